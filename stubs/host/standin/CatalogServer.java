package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the catalog and ad servers (hosts *.example) that the toolbox talks to; they are
 * not rebuilt. Reached as the JVM's http proxy, it answers any host from files under a data
 * folder: the request's path, plus "-" and the value of its "code" parameter where there is one
 * (customConfig.do?code=x is the file customConfig.do-x). A missing file is a 404. A POST body is
 * appended to the file beside the reply, named with ".posted", so a run can read what was sent.
 */
public final class CatalogServer implements HttpHandler {

	private final File dataDir;
	private final HttpServer server;

	private CatalogServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on a free loopback port and points the JVM's http proxy at it. */
	public static CatalogServer start(File dataDir) throws IOException {
		CatalogServer catalog = new CatalogServer(dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(catalog.server.getAddress().getPort()));
		return catalog;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The file a request for this path and code is answered from. */
	public File file(String path, String code) {
		return new File(dataDir, code == null ? path : path + "-" + code);
	}

	/** Writes the reply for this path and code. */
	public void put(String path, String code, byte[] data) throws IOException {
		File reply = file(path, code);
		reply.getParentFile().mkdirs();
		Files.write(reply.toPath(), data);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String code = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("code=")) {
					code = pair.substring(5);
				}
			}
		}
		File reply = file(exchange.getRequestURI().getPath(), code);
		byte[] body = readAll(exchange.getRequestBody());
		if ("POST".equals(exchange.getRequestMethod())) {
			reply.getParentFile().mkdirs();
			OutputStream posted = new FileOutputStream(reply.getPath() + ".posted", true);
			posted.write(body);
			posted.close();
		}
		if (reply.isFile()) {
			byte[] data = Files.readAllBytes(reply.toPath());
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
