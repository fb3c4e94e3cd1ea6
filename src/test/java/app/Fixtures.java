/*
 * Shared test support: a local HTTP back end, a wait for library threads, and a fresh PageStore
 * for each test.
 */
package app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cache.PageStore;

/**
 * For the tests: an ad back end on 127.0.0.1 that the test starts itself (serves /icon.png and
 * /promo.apk, records the query of each /report), a wait for the threads that the library
 * starts, and a fresh PageStore for each test.
 */
public class Fixtures {

	/**
	 * Body served for /promo.apk, so tests can compare a downloaded file with it.
	 */
	public static final byte[] APK = "apk bytes".getBytes();

	/**
	 * Synchronized because the server thread adds entries while the test thread reads them.
	 */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** Run when /promo.apk is asked for, while the download is in progress. */
	public volatile Runnable onApk;
	private final HttpServer server;

	public Fixtures() throws IOException {
		// Port 0 takes any free port; url() reads back the one that was bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = null;
				if (path.equals("/report")) {
					reports.add(exchange.getRequestURI().getQuery());
					body = new byte[0];
				} else if (path.equals("/icon.png")) {
					body = "icon bytes".getBytes();
				} else if (path.equals("/promo.apk")) {
					if (onApk != null) {
						// Runs on the server thread before any byte is sent, so a test can act
						// while the download is in progress.
						onApk.run();
					}
					body = APK;
				}
				// Unknown paths such as /missing.png and /other.png get 404; a length of -1 tells
				// the server there is no body, used for 404 and the empty /report answer.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
				if (body != null && body.length > 0) {
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public static Set<Thread> threads() {
		// A copy of the live threads, taken before the code under test starts, so joinNew can pick
		// out the new ones.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** Waits for the plain threads started since {@code before}: downloads and reports. */
	public static void joinNew(Set<Thread> before) throws InterruptedException {
		for (Thread t : threads()) {
			// Only threads with the default "Thread-" name, such as the unnamed download threads,
			// are joined, each for at most 20 seconds; threads started after this snapshot are not
			// waited for.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(20000);
			}
		}
	}

	/** PageStore keeps its first helper; each test gets a store in its own application. */
	public static void resetStore() throws Exception {
		// Reads PageStore's private static field through reflection, closes any store held there,
		// then sets the field to null.
		Field instance = PageStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((PageStore) instance.get(null)).close();
		}
		instance.set(null, null);
	}
}
