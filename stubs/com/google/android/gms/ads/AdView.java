// Stand-in for the ads library's banner view (ads are not rebuilt here): a view that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** No ad server here: the request fails at once, as it would with no network. */
	public void loadAd(AdRequest request) {
		// The failure is reported inside loadAd itself, whereas the library reports load results
		// later, on the main thread.
		if (listener != null)
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}
}
