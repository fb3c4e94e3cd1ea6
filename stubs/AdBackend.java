/*
 * Stand-in for the ad back end. The real back end is not part of this library and is not
 * rebuilt: this JDK-only program only lets the library's code run against something. On
 * 127.0.0.1 it serves the files of a folder over HTTP (the promo icon and the APK placeholders
 * beside it) and prints every report request it gets (path and query), answering 200.
 *
 * Run from the project's folder:  java stubs/AdBackend.java [port] [folder]
 * (defaults: 8765 and stubs/files)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdBackend {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		final File folder = new File(args.length > 1 ? args[1] : "stubs/files");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				System.out.println("report " + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
				answer(exchange, 200, new byte[0]);
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				System.out.println("file " + exchange.getRequestURI().getPath());
				if (file.isFile()) {
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					answer(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
		System.out.println("ad back end stand-in on http://127.0.0.1:" + port + "/, serving " + folder);
	}

	static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
