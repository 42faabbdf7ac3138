/*
 * Stand-in for the game's update (patch) server: serves the static files of one folder on
 * loopback (mxmver.txt, patch_<version>.tar), with their Content-Length; a missing file is a 404.
 * Run on its own: java cn.galtalix.stub.UpdateServer <folder> [port]
 */
package cn.galtalix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	private final HttpServer server;

	public UpdateServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(folder, exchange));
		server.start();
	}

	private static void serve(File folder, HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
		try (OutputStream out = exchange.getResponseBody()) {
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			Files.copy(file.toPath(), out);
		} catch (IOException e) {
			// the launcher closes its first connection after reading the headers
		}
		System.out.println("[update server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ " -> " + exchange.getResponseCode());
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		new UpdateServer(new File(args[0]), port);
		System.out.println("[update server] serving " + args[0] + " on 127.0.0.1:" + port);
	}
}
