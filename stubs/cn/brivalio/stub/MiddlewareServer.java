/*
 * Stand-in for the middleware's server, a sign-in and billing service: accounts and third-party
 * logins, the game-server session and its heartbeat, orders and pay confirmations, channel checks,
 * the SDK resources. It runs on loopback; the SDK reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so requests carry absolute URIs naming the SDK's fixed hosts,
 * which are never called. Each .html URL (and the stats queue, action=put) gets a ResponseTO-shaped
 * JSON made from the request: logins and the heartbeat a fresh ticket (the heartbeat only for a
 * ticket it issued), orders their fields back with an order number, pay confirmations "unpaid"
 * unless a test's own call to pay(orderId) paid that order, the SDK lists the files under
 * sdk/library and sdk/resource of its folder with their URLs and MD5. Other paths are files of its
 * folder (the CDN prompt file game/yyysdk/<cpId>/<gameSeq>/<channel>.txt, the SDK files); a
 * missing one is a 404. Run on its own: java cn.brivalio.stub.MiddlewareServer <folder> [port]
 */
package cn.brivalio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.map.ObjectMapper;

public class MiddlewareServer {

	/** A request as received: method, URL (with its query), parameters of query and form. */
	public static class Request {
		public final String method, url;
		public final Map<String, String> params;

		Request(String method, String url, Map<String, String> params) {
			this.method = method;
			this.url = url;
			this.params = params;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Set<String> tickets = ConcurrentHashMap.newKeySet();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final Map<String, Long> users = new ConcurrentHashMap<>();
	private final AtomicLong orders = new AtomicLong();
	private final ObjectMapper json = new ObjectMapper();
	private final File folder;
	private final HttpServer server;
	private volatile String prompt;

	public MiddlewareServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The prompt-channel message the server answers (null: no prompt). */
	public void setPrompt(String message) {
		prompt = message;
	}

	/** A test's own call: the order counts as paid for the pay confirmations. */
	public void pay(String orderId) {
		paid.add(orderId);
	}

	public Request last() {
		return requests.get(requests.size() - 1);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> params = parse(uri.getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String origin = uri.isAbsolute() ? uri.getScheme() + "://" + uri.getRawAuthority()
				: "http://" + exchange.getRequestHeaders().getFirst("Host");
		requests.add(new Request(exchange.getRequestMethod(),
				origin + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()), params));
		byte[] body = null;
		String shown;
		if (path.endsWith(".html") || "put".equals(params.get("action"))) {
			shown = json.writeValueAsString(reply(path, params, origin));
			body = shown.getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(folder, path);
			shown = file.isFile() ? file.length() + " bytes" : "404";
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
		}
		System.out.println("[middleware server] " + exchange.getRequestMethod() + " " + origin + path + " " + params
				+ " -> " + shown);
		try (OutputStream out = exchange.getResponseBody()) {
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				out.write(body);
		}
	}

	private Map<String, Object> reply(String path, Map<String, String> p, String origin) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, Object> result = new LinkedHashMap<>(p);
		if (path.contains("/thirduser/") || name.equals("login.html") || name.equals("register.html")) {
			String user = first(p, "account", "nickname", "dkUsername", "tid", "wandoujia_uid", "oppoid", "sid", "SID");
			user = user != null ? user : name.replace(".html", "") + "_user";
			Map<String, Object> to = new LinkedHashMap<>();
			to.put("id", users.computeIfAbsent(user, u -> users.size() + 1L));
			to.put("name", user);
			return ok(issue(), to);
		}
		switch (name) {
		case "heartbeat.html":
			return tickets.remove(p.getOrDefault("ticket", "")) ? ok(issue(), "ok") : fail("票据无效或已过期");
		case "logout.html":
			tickets.remove(p.getOrDefault("ticket", ""));
			return ok(null, "ok");
		case "sdklibrarys.html":
		case "sdkresources.html":
			String dir = name.equals("sdklibrarys.html") ? "sdk/library" : "sdk/resource";
			List<Map<String, Object>> list = new ArrayList<>();
			File[] files = new File(folder, dir).listFiles();
			for (File file : files == null ? new File[0] : files) {
				Map<String, Object> res = new LinkedHashMap<>();
				res.put("name", file.getName());
				res.put("url", origin + "/" + dir + "/" + file.getName());
				res.put("md5", md5(file));
				list.add(res);
			}
			return ok(null, list);
		case "promptchannel.html":
			result.put("prompt", prompt != null);
			result.put("message", prompt);
			return ok(null, result);
		case "checkrepair.html":
			return ok(null, false);
		case "confirm.html":
		case "billingupdateandverify.html":
			return paid.contains(p.getOrDefault("orderId", "")) ? ok(null, result) : fail("订单未支付");
		}
		if (path.startsWith("/service/")) {
			String orderNo = "M" + orders.incrementAndGet();
			if (path.endsWith("/szf/dopay.html"))
				return ok(null, "充值卡已提交, 订单" + orderNo + "等待确认");
			result.put("orderNo", orderNo);
		}
		return ok(null, result);
	}

	private String issue() {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.add(ticket);
		return ticket;
	}

	private static Map<String, Object> ok(String ticket, Object businessResult) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("success", true);
		r.put("ticket", ticket);
		r.put("businessResult", businessResult);
		return r;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("success", false);
		r.put("errorCode", Map.of("code", 1, "msg", msg));
		return r;
	}

	private static String first(Map<String, String> p, String... keys) {
		return Arrays.stream(keys).map(p::get).filter(v -> v != null && !v.isEmpty()).findFirst().orElse(null);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
		new MiddlewareServer(new File(args[0]), port);
		System.out.println("[middleware server] serving " + args[0] + " on 127.0.0.1:" + port);
	}
}
