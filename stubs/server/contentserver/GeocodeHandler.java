/*
 * Stand-in for Google's reverse geocoding service (JSON form, /maps/api/geocode/json?latlng=
 * <lat>,<lng>), which SynGeoCoder calls: answers with the sample street address below nearest to
 * the point, as one street_address result.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

public class GeocodeHandler implements HttpHandler {

	// route, street number, postal code, locality, latitude, longitude
	static final String[][] STREETS = {
			{ "Corso Umberto", "120", "98039", "Taormina", "37.8518", "15.2873" },
			{ "Piazza IX Aprile", "7", "98039", "Taormina", "37.8523", "15.2866" },
			{ "Via Teatro Greco", "2", "98039", "Taormina", "37.8521", "15.2910" },
			{ "Via Luigi Pirandello", "31", "98039", "Taormina", "37.8540", "15.2895" },
			{ "Via Roma", "9", "98039", "Taormina", "37.8507", "15.2882" },
			{ "Via Bagnoli Croce", "40", "98039", "Taormina", "37.8504", "15.2858" },
			{ "Via Circonvallazione", "11", "98039", "Taormina", "37.8534", "15.2843" },
			{ "Piazza Sant'Antonio", "1", "98030", "Castelmola", "37.8580", "15.2767" },
			{ "Lungomare Schisò", "24", "98035", "Giardini-Naxos", "37.8270", "15.2660" } };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String latlng = null;
		String query = exchange.getRequestURI().getQuery();
		if (query != null)
			for (String parameter : query.split("&"))
				if (parameter.startsWith("latlng="))
					latlng = parameter.substring("latlng=".length());

		String json;
		if (latlng == null || latlng.split(",").length != 2) {
			json = "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		} else {
			// Unlike Google's service, which can answer ZERO_RESULTS or several results of
			// different types, this always gives exactly one street_address result with status OK:
			// the nearest sample street, however far away the point is.
			String[] point = latlng.split(",");
			json = "{\"results\":[" + result(nearest(Double.parseDouble(point[0].trim()),
					Double.parseDouble(point[1].trim()))) + "],\"status\":\"OK\"}";
		}

		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The sample street nearest to the point, on a plane scaled by the cosine of the latitude.
	 */
	static String[] nearest(double latitude, double longitude) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		double scale = Math.cos(Math.toRadians(latitude));
		for (String[] street : STREETS) {
			double dLat = Double.parseDouble(street[4]) - latitude;
			double dLng = (Double.parseDouble(street[5]) - longitude) * scale;
			double distance = dLat * dLat + dLng * dLng;
			if (distance < best) {
				best = distance;
				nearest = street;
			}
		}
		return nearest;
	}

	static String result(String[] street) {
		return "{\"address_components\":["
				+ component(street[1], "\"street_number\"")
				+ "," + component(street[0], "\"route\"")
				+ "," + component(street[3], "\"locality\",\"political\"")
				+ "," + component("Provincia di Messina", "\"administrative_area_level_2\",\"political\"")
				+ "," + component("Sicilia", "\"administrative_area_level_1\",\"political\"")
				+ "," + component("Italia", "\"country\",\"political\"")
				+ "," + component(street[2], "\"postal_code\"") + "],"
				+ "\"formatted_address\":\"" + street[0] + ", " + street[1] + ", " + street[2] + " "
				+ street[3] + " ME, Italia\","
				+ "\"geometry\":{\"location\":{\"lat\":" + street[4] + ",\"lng\":" + street[5]
				+ "},\"location_type\":\"ROOFTOP\"},"
				+ "\"types\":[\"street_address\"]}";
	}

	static String component(String name, String types) {
		return "{\"long_name\":\"" + name + "\",\"short_name\":\"" + name + "\",\"types\":[" + types + "]}";
	}
}
