/*
 * Builds a one-line address from a geocoding-style JSON reply. It takes the first entry in
 * "results" whose first type is "street_address", collects five named parts from that entry's
 * address_components and joins the non-empty ones in a fixed order. Any exception makes it return
 * null instead.
 */
package com.selvonix.android.components;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	private final String TAG = getClass().getSimpleName();

	public String parseJsonResponse(String jsonResponse) {

		try {

			String formatted_address = "";

			JSONObject jsonObj = new JSONObject(jsonResponse);

			JSONArray result_array = jsonObj.getJSONArray("results");
			int streetAddressSlot = -1;

			// Only the first type of each result is checked, and the first match ends the search.
			for (int ii = 0; ii < result_array.length(); ii++) {

				JSONArray types = result_array.getJSONObject(ii).getJSONArray(
						"types");

				String typesType = types.getString(0);

				if (typesType.equals("street_address")) {
					streetAddressSlot = ii;
					break;
				}
			}

			JSONArray address_components = null;

			if (streetAddressSlot != -1) {
				address_components = result_array.getJSONObject(streetAddressSlot)
						.getJSONArray("address_components");
			}

			String streetNumber = "";
			String route = "";
			String cityLocality = "";
			String country = "";
			String postalCode = "";

			// With no street_address result this stays null, the loop is skipped and an empty
			// string is returned; if a part type repeats, its last long_name wins.
			if (address_components != null) {

				for (int ii = 0; ii < address_components.length(); ii++) {

					JSONObject innerObject = address_components.getJSONObject(ii);

					JSONArray innerType = innerObject.getJSONArray("types");

					if (innerType.getString(0).equals("route")) {
						route = innerObject.getString("long_name");
					}

					if (innerType.getString(0).equals("street_number")) {
						streetNumber = innerObject.getString("long_name");

					}

					if (innerType.getString(0).equals("locality")) {
						cityLocality = innerObject.getString("long_name");
					}

					if (innerType.getString(0).equals("country")) {
						country = innerObject.getString("long_name");
					}

					if (innerType.getString(0).equals("postal_code")) {
						postalCode = innerObject.getString("long_name");
					}
				}
			}

			// Parts R, N, P, C and K for route, number, postal code, city and country give "R, N,
			// P C, K"; with no route the text starts with ", N".
			if (!TextUtils.isEmpty(route)) {
				formatted_address = route;
			}
			if (!TextUtils.isEmpty(streetNumber)) {
				formatted_address += ", " + streetNumber;
			}
			if (!TextUtils.isEmpty(postalCode)) {
				formatted_address += ", " + postalCode;
			}
			if (!TextUtils.isEmpty(cityLocality)) {
				formatted_address += " " + cityLocality;
			}
			if (!TextUtils.isEmpty(country)) {
				formatted_address += ", " + country;
			}

			return formatted_address;

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Reached only after an exception, such as null or malformed input, a missing key or an
		// empty types array.
		return null;

	}

}
