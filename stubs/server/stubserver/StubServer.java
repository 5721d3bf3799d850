/*
 * The stub server: stands in, in the tests and the start, for the web services the app reads
 * (the dictionaries m.slovnik.seznam.cz, online.ectaco.co.uk, www.langtolang.com and
 * www.lingvozone.com, the Microsoft translator api.microsofttranslator.com, the Google AJAX
 * translate API ajax.googleapis.com and the Google spelling service www.google.com/tbproxy/spell).
 * It listens on a free loopback port and is used as the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort), so the app keeps its URLs; it answers by host and path, computing each answer
 * from the word list stubs/server/words.txt (see WordList and Sites).
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private static HttpServer server;
	private static WordList words;
	private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
	private static final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

	/** Starts the server on 127.0.0.1 and a free port (once; later calls return the same port). */
	public static synchronized int start() throws IOException {
		if (server != null)
			return port();
		// Maven runs the tests and the start in the project's folder.
		words = WordList.load(Paths.get("stubs/server/words.txt"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return port();
	}

	/** Starts the server and makes it the JVM's HTTP proxy. Returns the port. */
	public static synchronized int startAsProxy() throws IOException {
		int port = start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static synchronized int port() {
		return server.getAddress().getPort();
	}

	/** Every request to the host (e.g. "www.lingvozone.com") answers this HTTP status from now on. */
	public static void failWith(String host, int status) {
		failures.put(host.toLowerCase(Locale.ROOT), status);
	}

	/** Forgets all failWith calls and zeroes the request counts. */
	public static void clearFailures() {
		failures.clear();
		counts.clear();
	}

	/** Requests received for the host since the start or the last clearFailures(). */
	public static int requestCount(String host) {
		AtomicInteger n = counts.get(host.toLowerCase(Locale.ROOT));
		return n == null ? 0 : n.get();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] requestBody;
			try (InputStream in = ex.getRequestBody()) {
				requestBody = in.readAllBytes();
			}
			URI uri = ex.getRequestURI();
			// A proxy gets the absolute URI of the request.
			String host = uri.getHost().toLowerCase(Locale.ROOT);
			counts.computeIfAbsent(host, h -> new AtomicInteger()).incrementAndGet();
			Integer failure = failures.get(host);
			if (failure != null) {
				send(ex, failure, new Sites.Answer(Sites.HTML,
						"<html><body><h1>" + failure + "</h1>Service temporarily unavailable</body></html>\n"));
				return;
			}
			Map<String, String> q = params(uri.getRawQuery());
			String body = new String(requestBody, StandardCharsets.UTF_8);
			String route = host + uri.getPath();
			Sites.Answer answer;
			try {
				if (route.equals("m.slovnik.seznam.cz/search"))
					answer = Sites.seznam(words, q);
				else if (route.equals("online.ectaco.co.uk/main.jsp"))
					answer = Sites.ectaco(words, q);
				else if (route.equals("www.langtolang.com/index.php"))
					answer = Sites.langToLang(words, q);
				else if (route.equals("www.lingvozone.com/onlineforms/dictionary_online_form.jsp"))
					answer = Sites.lingvozone(words, q);
				else if (route.equals("api.microsofttranslator.com/V2/Ajax.svc/Translate")) {
					q.putAll(params(body)); // an empty-bodied POST from Android, or form fields
					answer = Sites.microsoft(words, q);
				} else if (route.equals("ajax.googleapis.com/ajax/services/language/translate")) {
					q.putAll(params(body));
					answer = Sites.google(words, q);
				} else if (route.equals("www.google.com/tbproxy/spell"))
					answer = Sites.spell(words, q, body);
				else {
					// Only the routes above are imitated; any other host or path gets 404 here,
					// whatever the real service would answer.
					send(ex, 404, new Sites.Answer(Sites.HTML, "<html><body>Not found: " + route + "</body></html>\n"));
					return;
				}
			} catch (IllegalArgumentException e) {
				send(ex, 400, new Sites.Answer(Sites.HTML, "<html><body>Bad request: " + e + "</body></html>\n"));
				return;
			}
			send(ex, 200, answer);
		} finally {
			ex.close();
		}
	}

	/** application/x-www-form-urlencoded, UTF-8; an empty name (Ectaco's "&=de") is kept as "". */
	private static Map<String, String> params(String query) {
		Map<String, String> q = new LinkedHashMap<>();
		if (query == null || query.isEmpty())
			return q;
		for (String part : query.split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			q.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, Sites.Answer answer) throws IOException {
		byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer.contentType());
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
