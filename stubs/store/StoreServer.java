// A small stand-in for the app store's details page, which no machine here reaches, written for
// this app's category lookup. It serves HTTPS on 127.0.0.1:443 with the key pair that the build
// makes for the store's host (target/store/server.p12); the test JVM's hosts file and trust store
// point that host at it. GET /store/apps/details?id=PKG answers a page holding
// <span itemprop="genre">GENRE</span> for each package listed in genres.txt beside this file, and
// a page without that span for any other package.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {

	static final char[] PASSWORD = "changeit".toCharArray();
	static HttpsServer server;

	/** Starts answering, unless it already does. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		final Map<String, String> genres = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get("stubs/store/genres.txt"), StandardCharsets.UTF_8)) {
			String[] columns = line.split("\t");
			if (columns.length == 2 && !line.startsWith("#"))
				genres.put(columns[0], columns[1]);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/store/server.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/store/apps/details", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String id = "";
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : query == null ? new String[0] : query.split("&"))
					if (pair.startsWith("id="))
						id = URLDecoder.decode(pair.substring(3), "UTF-8");
				String genre = genres.get(id);
				String page = "<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1>"
						+ (genre == null ? "" : "<div><span itemprop=\"genre\">" + genre + "</span></div>")
						+ "</body></html>\n";
				byte[] body = page.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	/** Stops answering; the port is free again. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}
}
