/*
 * Stand-in for the platform server of the platform SDK (com.galtalix.platform): a plain sign-in
 * and billing service on loopback. It answers the three forms WebApiImpl posts:
 *   /<channel>/login              needs appId, sdkUserId, sdkAccessToken; gives userId
 *                                 (<channel>-<sdkUserId>), sdkUserId and a new token
 *   /<channel>/order              needs appId, sdkUserId, gameOrderNO, productId, price; gives
 *                                 gameOrderNO and a new platform order number orderNO
 *   /<channel>/recharge/<coreId>  needs gameOrderNO, sdkOrderNO, productId, amount; keeps the
 *                                 order as recharged, gives both order numbers back
 * with code 0, or code 1 and a message naming the first field missing. The reply is URL-encoded
 * JSON, as WebApiImpl decodes it. CommonData names fixed hosts: runs reach this server through
 * the JVM's http.proxyHost/http.proxyPort, so requests carry absolute URIs.
 * On its own: java -cp <classes> com.galtalix.platform.stub.PlatformServer [port]
 */
package com.galtalix.platform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PlatformServer {

	/** recharged orders: game order number to SDK order number */
	public final Map<String, String> recharged = new ConcurrentHashMap<>();
	private final AtomicInteger orders = new AtomicInteger();
	private final HttpServer server;

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String[] p = path.split("/");
		String kind = p.length > 2 ? p[2] : "", reply;
		if (kind.equals("login")) {
			reply = answer(f, new String[] { "appId", "sdkUserId", "sdkAccessToken" }, "userId",
					p[1] + "-" + f.get("sdkUserId"), "sdkUserId", f.get("sdkUserId"), "token", UUID.randomUUID().toString());
		} else if (kind.equals("order")) {
			reply = answer(f, new String[] { "appId", "sdkUserId", "gameOrderNO", "productId", "price" },
					"gameOrderNO", f.get("gameOrderNO"), "orderNO", "P" + orders.incrementAndGet());
		} else if (kind.equals("recharge")) {
			reply = answer(f, new String[] { "gameOrderNO", "sdkOrderNO", "productId", "amount" },
					"gameOrderNO", f.get("gameOrderNO"), "sdkOrderNO", f.get("sdkOrderNO"));
			if (reply.startsWith("{\"code\":0")) recharged.put(f.get("gameOrderNO"), f.get("sdkOrderNO"));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		System.out.println("platform server: " + path + " -> " + reply);
		byte[] body = URLEncoder.encode(reply, "UTF-8").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** code 1 for the first needed field that is missing, else code 0 and the given fields */
	private static String answer(Map<String, String> f, String[] needed, String... fields) {
		for (String n : needed) {
			if (f.get(n) == null || f.get(n).isEmpty()) return "{\"code\":1,\"message\":\"missing " + n + "\"}";
		}
		StringBuilder s = new StringBuilder("{\"code\":0,\"message\":\"ok\"");
		for (int i = 0; i < fields.length; i += 2) s.append(",\"").append(fields[i]).append("\":").append(quote(fields[i + 1]));
		return s.append('}').toString();
	}

	private static String quote(String v) {
		return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> f = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	public static void main(String[] args) throws IOException {
		PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("platform server on 127.0.0.1:" + s.getPort()
				+ " (point http.proxyHost/http.proxyPort here)");
	}
}
