/*
 * Stand-in for the gather server, which can't be had here: it listens on loopback, answers each
 * GET with 200, prints one line a hit (the path, each query parameter decoded, the User-Agent)
 * and keeps the hits in `hits`. Run it alone with `java stubs/GatherServer.java PORT`.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GatherServer {

	/** One GET as it arrived: the raw path and query, its parameters decoded, the User-Agent. */
	public static class Hit {
		public final String uri;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final String userAgent;

		Hit(String uri, String query, String userAgent) {
			this.uri = uri;
			this.userAgent = userAgent;
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	public final List<Hit> hits = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;

	public GatherServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::receive);
		server.start();
	}

	private void receive(HttpExchange exchange) throws IOException {
		Hit hit = new Hit(exchange.getRequestURI().toString(), exchange.getRequestURI().getRawQuery(),
				exchange.getRequestHeaders().getFirst("User-Agent"));
		hits.add(hit);
		System.out.println("hit " + exchange.getRequestURI().getPath() + " " + hit.params + " User-Agent: " + hit.userAgent);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new GatherServer(Integer.parseInt(args[0]));
		System.out.println("gather stand-in on 127.0.0.1:" + args[0]);
	}
}
