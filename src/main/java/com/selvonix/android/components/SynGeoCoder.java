package com.selvonix.android.components;

import android.content.Context;

import com.selvonix.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the address of a point with the reverse geocoding service whose address is the
 * geocoding_url setting.
 */
public class SynGeoCoder {

	/**
	 * Blocking: call it off the UI thread. Returns what JsonParser makes of the service's answer:
	 * the address, "" when there is no street address, null when the answer cannot be parsed.
	 */
	public static String reverseGeoCode(Context pContext, double lat, double lng) throws IOException {
		URL url = new URL(pContext.getString(R.string.geocoding_url) + "?latlng=" + lat + "," + lng);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			return new JsonParser().parseJsonResponse(response.toString());
		} finally {
			connection.disconnect();
		}
	}

}
