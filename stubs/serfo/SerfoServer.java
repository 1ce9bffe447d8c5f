package serfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Stand-in for the web server's upload script (the serfo) used in HTTP mode. Listens on 127.0.0.1:
 * GET /serfo?size=path answers the stored size (-1 when absent); POST /serfo?file=path&amp;offset=n&amp;save=b
 * truncates the stored file to offset, appends the body and answers "OK newsize".
 */
public class SerfoServer {

	private HttpServer server;
	private File folder;

	public static SerfoServer start(int port, File folder) throws IOException {
		SerfoServer serfo = new SerfoServer();
		serfo.folder = folder;
		serfo.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serfo.server.createContext("/serfo", serfo::handle);
		serfo.server.start();
		return serfo;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0]), new File(args[1])).getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/serfo";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Hashtable query = new Hashtable();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		boolean post = exchange.getRequestMethod().equals("POST");
		String path = (String) query.get(post ? "file" : "size");
		if (path == null || ("/" + path.replace('\\', '/') + "/").contains("/../")) {
			reply(exchange, 400, "bad path");
			return;
		}
		File file = new File(folder, path.replaceFirst("^/+", ""));
		if (!post) {
			reply(exchange, 200, String.valueOf(file.isFile() ? file.length() : -1));
			return;
		}
		long offset = Long.parseLong((String) query.getOrDefault("offset", "0"));
		file.getAbsoluteFile().getParentFile().mkdirs();
		long size;
		try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = exchange.getRequestBody()) {
			out.setLength(offset);
			out.seek(offset);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			size = out.length();
		}
		System.out.println("serfo: stored " + path + " from " + offset + " save=" + query.get("save") + ", size " + size);
		reply(exchange, 200, "OK " + size);
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
