/*
 * Stand-in for the server behind link_adhan, which can't be had here: a static file server on
 * localhost:8089 that serves the project's own recordings from stubs/audio. Start it from the
 * project's folder with `java stubs/adhanserver/AudioServer.java`; tests start it with start().
 */
package adhanserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AudioServer {

	public static final int PORT = 8089;
	public static final File ROOT = new File("stubs/audio");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", exchange -> {
			File file = new File(ROOT, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Serving " + ROOT + " on http://localhost:" + PORT + "/");
	}
}
