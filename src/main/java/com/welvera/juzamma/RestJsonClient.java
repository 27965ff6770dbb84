/*
 * Downloads a URL's whole body, decodes it as UTF-8 and parses it into a JSONArray; I/O failures
 * yield an empty array, while parse failures reach the caller.
 */
package com.welvera.juzamma;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches a URL and reads its body as a JSON array. An unreachable server gives an empty array,
 * so callers store nothing; a body that is not a JSON array throws JSONException.
 */
public class RestJsonClient {

	public static JSONArray connect(String url) throws JSONException {
		String body;
		try {
			InputStream in = new URL(url).openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
				body = out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// MalformedURLException is also an IOException, so a bad url string also ends here
			// with an empty array.
			return new JSONArray();
		}
		return new JSONArray(body);
	}
}
