/*
 * Stub server: a small working replacement for the app's server, which can't be had here. Plain
 * Java on the JDK alone, on loopback. It reads data.txt beside it (or the file given) on every
 * request, computes each answer of the app's contract from it and draws icons and ad images as
 * small solid PNG files.
 *
 * Start: java stubs/server/StubServer.java [port] [data file]    (defaults: 8780, stubs/server/data.txt)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	private static final Pattern IMAGE = Pattern.compile("(?:icon/(category|area|shop)|(ad))/([^/]+)\\.png");

	private final Path data;
	/** The push ids that devices have registered, in the order they came. */
	private final Set<String> devices = new LinkedHashSet<String>();

	private StubServer(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
		start(port, data);
		System.out.println("Stub server at http://127.0.0.1:" + port + "/ serving " + data.toAbsolutePath());
	}

	public static HttpServer start(int port, Path data) throws IOException {
		final StubServer stub = new StubServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> stub.handle(exchange));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		Map<String, List<String[]>> records = records();
		List<String[]> categories = records.get("category"), areas = records.get("area");
		List<String[]> shops = records.get("shop"), ads = records.get("ad");
		String text;
		Matcher image = IMAGE.matcher(path);
		if (image.matches()) {
			String kind = image.group(1) != null ? image.group(1) : image.group(2);
			if (find(records.get(kind), image.group(3)) == null) {
				send(exchange, 404, "text/plain", "no " + kind + " " + image.group(3));
			} else {
				send(exchange, 200, "image/png", png(path, "ad".equals(kind) ? 240 : 48, "ad".equals(kind) ? 320 : 48));
			}
			return;
		} else if (path.equals("category")) {
			List<String> rows = new ArrayList<String>();
			for (String[] c : categories) {
				rows.add(object("catid", c[1], "name", c[2], "description", c[3], "flow", c[4], "icon", "icon/category/" + c[1] + ".png"));
			}
			text = "{\"category\":" + rows + "}";
		} else if (path.equals("cat_count")) {
			text = String.valueOf(categories.size());
		} else if (path.equals("all_area")) {
			List<String> rows = new ArrayList<String>();
			for (String[] a : areas) {
				rows.add(object("areaid", a[1], "name", a[2], "description", a[3], "icon", "icon/area/" + a[1] + ".png"));
			}
			text = "{\"area\":" + rows + "}";
		} else if (path.equals("area_count")) {
			text = String.valueOf(areas.size());
		} else if (path.equals("area")) {
			// the areas that have a shop or an ad of the category
			Set<String> ids = new LinkedHashSet<String>();
			for (String[] s : shops) {
				if (s[2].equals(query.get("catid"))) ids.add(s[3]);
			}
			for (String[] ad : ads) {
				if (ad[2].equals(query.get("catid"))) ids.add(ad[3]);
			}
			List<String> rows = new ArrayList<String>();
			for (String[] a : areas) {
				if (ids.contains(a[1])) rows.add(object("areaid", a[1], "name", a[2], "icon", "icon/area/" + a[1] + ".png"));
			}
			text = answer("area", rows);
		} else if (path.equals("shop")) {
			List<String> rows = new ArrayList<String>();
			for (String[] s : shops) {
				if (s[2].equals(query.get("catid")) && s[3].equals(query.get("areaid"))) {
					rows.add(object("shopid", s[1], "name", s[4], "description", s[5], "icon", "icon/shop/" + s[1] + ".png"));
				}
			}
			text = answer("shop", rows);
		} else if (path.equals("ads")) {
			// flow 2 matches the category, flow 3 the category and area, flow 1 all three
			String flow = query.get("flow");
			int fields = "2".equals(flow) ? 1 : "3".equals(flow) ? 2 : 3;
			String[] wanted = {query.get("catid"), query.get("areaid"), query.get("shopid")};
			List<String> rows = new ArrayList<String>();
			for (String[] ad : ads) {
				boolean match = true;
				for (int i = 0; i < fields; i++) {
					match &= ad[2 + i].equals(wanted[i]);
				}
				if (match) rows.add(object("addid", ad[1], "name", ad[5], "address", ad[6]));
			}
			text = answer("add", rows);
		} else if (path.equals("gcm_reg")) {
			synchronized (devices) {
				String id = query.get("regid");
				if (id != null && id.length() > 0 && devices.add(id)) {
					System.out.println("device registered: " + id);
				}
				text = String.join("\n", devices);
			}
		} else {
			send(exchange, 404, "text/plain", "unknown path " + path);
			return;
		}
		send(exchange, 200, path.endsWith("count") || path.equals("gcm_reg") ? "text/plain" : "application/json", text);
	}

	/** The data file's records by kind, each split at '|' with its kind as field 0. */
	private Map<String, List<String[]>> records() throws IOException {
		Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();
		for (String kind : new String[] {"category", "area", "shop", "ad"}) {
			records.put(kind, new ArrayList<String[]>());
		}
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s*\\|\\s*", -1);
			List<String[]> ofKind = records.get(fields[0]);
			if (ofKind != null) ofKind.add(fields);
		}
		return records;
	}

	private static String[] find(List<String[]> records, String id) {
		for (String[] r : records) {
			if (r[1].equals(id)) return r;
		}
		return null;
	}

	private static String answer(String key, List<String> rows) {
		return rows.isEmpty() ? "{\"success\":\"0\"}" : "{\"success\":\"1\",\"" + key + "\":" + rows + "}";
	}

	private static String object(String... keysAndValues) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
		}
		return json.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') q.append('\\').append(c);
			else if (c < ' ') q.append(String.format("\\u%04x", (int) c));
			else q.append(c);
		}
		return q.append('"').toString();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	/** A solid image whose colour follows from its path, so each icon and ad looks its own. */
	private static byte[] png(String path, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
