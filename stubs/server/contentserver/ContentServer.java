/*
 * Stand-in content server: serves sample content for the app on 127.0.0.1:8765, in place of the
 * real content server. At start it builds the content package /files.zip from the readable
 * sources beside this file (content.sql, Help.html, Credits.html; placeholder images and map
 * tiles drawn here), and it serves the RSS feed /rss.xml, the catalog page /catalog.html and
 * the reverse-geocoding answers of GeocodeHandler.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ContentServer {

	public static final int PORT = 8765;

	// app_customization_name, app_customization_db_file and app_customization_map_file
	static final String NAME = "sicilia";
	static final String DB_FILE = "content.sqlite";
	static final String MAP_FILE = "map.mbtiles";

	// DatabaseHelper.copyDatabase copies <NAME>/<lang>.lproj/<DB_FILE> for each of these
	static final String[] LANGUAGES = { "en", "it", "fr", "de", "es", "da", "ru" };

	// path_lang_prefix: WebViewFragment reads <NAME>/<PAGES>/Help.html and Credits.html
	static final String PAGES = "en";

	// map tiles around Taormina
	static final double LATITUDE = 37.852;
	static final double LONGITUDE = 15.287;
	static final int MIN_ZOOM = 8;
	static final int MAX_ZOOM = 16;

	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			// another process, or another Robolectric sandbox of this one, serves the content already
			return;
		}
		System.setProperty("java.awt.headless", "true");
		byte[] files = buildPackage();
		serve("/files.zip", "application/zip", files);
		serve("/rss.xml", "application/rss+xml; charset=utf-8", read("rss.xml"));
		serve("/catalog.html", "text/html; charset=utf-8", read("catalog.html"));
		server.createContext("/maps/api/geocode/json", new GeocodeHandler());
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Content server on http://127.0.0.1:" + PORT + "/");
	}

	private static void serve(String path, final String type, final byte[] body) {
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
	}

	/**
	 * The zip SplashActivity downloads: folder entries first (DecompressPhotoFiles creates only
	 * those), then the map, the media, the database for each language and the local pages.
	 */
	private static byte[] buildPackage() throws Exception {
		File dir = Files.createTempDirectory("contentserver").toFile();
		File db = new File(dir, DB_FILE);
		File map = new File(dir, MAP_FILE);
		List<String> media = new ArrayList<String>();

		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
		Statement statement = connection.createStatement();
		statement.executeUpdate(new String(read("content.sql"), "UTF-8"));
		ResultSet names = statement.executeQuery("SELECT ZMEDIANAME FROM ZMEDIA WHERE ZMEDIATYPE = 1");
		while (names.next())
			media.add(names.getString(1));
		connection.close();
		buildMap(map);
		byte[] content = Files.readAllBytes(db.toPath());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		add(zip, NAME + "/", null);
		add(zip, NAME + "/media/", null);
		add(zip, NAME + "/" + PAGES + "/", null);
		for (String lang : LANGUAGES)
			add(zip, NAME + "/" + lang + ".lproj/", null);
		add(zip, NAME + "/" + MAP_FILE, Files.readAllBytes(map.toPath()));
		for (String name : media) {
			int dot = name.lastIndexOf('.');
			String base = NAME + "/media/" + name.substring(0, dot);
			String format = name.substring(dot + 1);
			int color = name.hashCode() & 0xffffff;
			add(zip, base + "." + format, image(320, 240, color, format));
			add(zip, base + "@2x." + format, image(640, 480, color, format));
			add(zip, base + "_gallery@2x." + format, image(200, 200, color, format));
		}
		for (String lang : LANGUAGES)
			add(zip, NAME + "/" + lang + ".lproj/" + DB_FILE, content);
		add(zip, NAME + "/" + PAGES + "/Help.html", read("Help.html"));
		add(zip, NAME + "/" + PAGES + "/Credits.html", read("Credits.html"));
		zip.close();

		db.delete();
		map.delete();
		dir.delete();
		return bytes.toByteArray();
	}

	/**
	 * An MBTiles file as MappaFragment reads it: a 3 by 3 block of plain tiles around the town
	 * for each zoom, tile_row counted from the bottom.
	 */
	private static void buildMap(File map) throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + map.getAbsolutePath());
		connection.createStatement().executeUpdate("CREATE TABLE metadata (name TEXT, value TEXT);"
				+ "CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB);"
				+ "CREATE UNIQUE INDEX tile_index ON tiles (zoom_level, tile_column, tile_row)");
		connection.setAutoCommit(false);

		String[][] metadata = { { "name", "Taormina" }, { "type", "baselayer" }, { "version", "1" },
				{ "description", "Plain sample tiles" }, { "format", "png" },
				{ "minzoom", String.valueOf(MIN_ZOOM) }, { "maxzoom", String.valueOf(MAX_ZOOM) } };
		PreparedStatement insertMetadata = connection.prepareStatement("INSERT INTO metadata (name, value) VALUES (?, ?)");
		for (String[] row : metadata) {
			insertMetadata.setString(1, row[0]);
			insertMetadata.setString(2, row[1]);
			insertMetadata.executeUpdate();
		}

		byte[] tile = image(256, 256, 0xe8e4d8, "png");
		PreparedStatement insertTile = connection.prepareStatement("INSERT INTO tiles (zoom_level, tile_column, tile_row, tile_data) VALUES (?, ?, ?, ?)");
		double latitude = Math.toRadians(LATITUDE);
		for (int zoom = MIN_ZOOM; zoom <= MAX_ZOOM; zoom++) {
			int n = 1 << zoom;
			int x = (int) ((LONGITUDE + 180) / 360 * n);
			int y = (int) ((1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * n);
			for (int column = x - 1; column <= x + 1; column++) {
				for (int row = y - 1; row <= y + 1; row++) {
					insertTile.setInt(1, zoom);
					insertTile.setInt(2, column);
					insertTile.setInt(3, n - 1 - row);
					insertTile.setBytes(4, tile);
					insertTile.executeUpdate();
				}
			}
		}
		connection.commit();
		connection.close();
	}

	private static byte[] image(int width, int height, int color, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, color);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	private static void add(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		if (data != null)
			zip.write(data);
		zip.closeEntry();
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = ContentServer.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}
}
