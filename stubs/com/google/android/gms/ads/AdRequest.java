// Stand-in for the ads library's request (ads are not rebuilt here): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		/**
		 * The device is ignored here, while the library's builder records it as a test device.
		 */
		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
