/*
 * A plain stand-in for the game's server and the maker's web site. All data is made up.
 *
 * Run from the repository root (JDK only, no build):
 *     java stubs/server/GameServer.java [PORT]        (PORT defaults to 18080; binds 127.0.0.1)
 * Files are read from the folder of this source file (stubs/server/); when that is unknown,
 * from stubs/server/ under the working directory.
 *
 * - /kcsapi/<path> (any method): 200, Content-Type text/plain;charset=UTF-8,
 *   body "svdata=" + kcsapi/<path>.json; 404 when no file fits.
 *   The n-th call of the same path gets kcsapi/<path>.<k>.json for the largest k (2 <= k <= n)
 *   whose file exists, else kcsapi/<path>.json. So port.json answers the first port call,
 *   port.2.json the second, port.4.json the fourth and every later one (when port.3.json and
 *   port.4.json exist). Counts start at 0 with each start: restart before running play.sh again.
 * - /wp-content/fgfp.json: wp-content/fgfp.json as application/json (the update check; also
 *   when this server is used as the HTTP proxy of a request for another host).
 * - In every answer, the JSON string "@now+N" becomes the number now + N milliseconds, and
 *   "@nowstr+N" the string "yyyy-MM-dd HH:mm:ss" of that time (the game sends real times).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

	static Path base;
	static final Map<String, Integer> calls = new HashMap<>();
	static final Pattern NOW = Pattern.compile("\"@now(str)?\\+(\\d+)\"");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		String source = System.getProperty("jdk.launcher.sourcefile");
		base = source != null ? Paths.get(source).toAbsolutePath().getParent() : Paths.get("stubs", "server");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		System.out.println("GameServer on 127.0.0.1:" + port + ", files from " + base);
	}

	static void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/plain;charset=UTF-8";
		if (path.startsWith("/kcsapi/")) {
			Path file = pick(path.substring("/kcsapi/".length()));
			if (file != null) {
				body = ("svdata=" + fill(Files.readString(file, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.equals("/wp-content/fgfp.json")) {
			body = Files.readAllBytes(base.resolve("wp-content/fgfp.json"));
			type = "application/json;charset=UTF-8";
		}
		System.out.println(exchange.getRequestMethod() + " " + path + (body == null ? " 404" : " 200"));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// The file for the n-th call of this path (see the top comment), or null.
	static synchronized Path pick(String name) {
		if (name.contains("..")) {
			return null;
		}
		int n = calls.merge(name, 1, Integer::sum);
		for (int k = n; k >= 2; k--) {
			Path file = base.resolve("kcsapi/" + name + "." + k + ".json");
			if (Files.isRegularFile(file)) {
				return file;
			}
		}
		Path file = base.resolve("kcsapi/" + name + ".json");
		return Files.isRegularFile(file) ? file : null;
	}

	static String fill(String json) {
		Matcher m = NOW.matcher(json);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			long time = System.currentTimeMillis() + Long.parseLong(m.group(2));
			String value = m.group(1) == null ? String.valueOf(time)
				: "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)) + "\"";
			m.appendReplacement(sb, value);
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
