package cn.brivalio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.brivalio.common.YunCallbackException;
import cn.brivalio.common.YunCallbackHandler;
import cn.brivalio.common.YunOpParams;
import cn.brivalio.common.model.OtherOrderTO;
import cn.brivalio.common.model.PayChannelType;
import cn.brivalio.common.model.PromptChannelTO;
import cn.brivalio.common.model.ResponseTO;
import cn.brivalio.common.model.UserTO;
import cn.brivalio.common.service.OpenApiService;
import cn.brivalio.common.thread.CheckPromptChannelThread;
import cn.brivalio.common.thread.CheckUpdateThread;
import cn.brivalio.common.util.AccountUtil;
import cn.brivalio.common.util.Base64;
import cn.brivalio.common.util.ClientUtil;
import cn.brivalio.common.util.CommonUtil;
import cn.brivalio.common.util.HttpUtil;
import cn.brivalio.common.util.JsonUtil;
import cn.brivalio.common.view.BrivaLioActivity;
import cn.brivalio.middleware.service.HeartbeatService;
import cn.brivalio.stub.MiddlewareServer;
import cn.brivalio.stub.MiddlewareServer.Request;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The middleware SDK against its stand-in server (reached through the JVM's http proxy setting). */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareTest {
	/**
	 * Hosts the SDK names; the proxy routes them to the local server.
	 */
	private static final String SERVICE = "http://service.globalplay.example/smartngcore/service/";
	private static final String PAY = "http://billing.globalplay.example/service/";
	private MiddlewareServer server;
	private File folder;
	private Activity activity;
	private OpenApiService api;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("middleware").toFile();
		// The port actually used is read back with getPort for the proxy setting.
		server = new MiddlewareServer(folder, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		api = OpenApiService.getInstance(activity);
		// The SDK keeps its state in statics, so the previous test's dialog, ticket and config are
		// cleared. setConfigMap merges into the live map, so clear() has to come first.
		CommonUtil.closeLodingDialog();
		ClientUtil.setTicket("");
		ClientUtil.getConfigMap().clear();
		ClientUtil.setConfigMap(new YunOpParams());
	}

	@After
	public void tearDown() {
		server.stop();
		// Later tests in the same JVM would otherwise still go through a proxy that no longer
		// listens.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void clientConfig() throws Exception {
		String ticket = "TICKET_FROM_XML_0123456789";
		ClientUtil.setCongifXML("<config><cpId>7</cpId><promptChannel>5</promptChannel>"
				+ "<action>action_login_view</action><ticket>" + ticket + "</ticket></config>");
		YunOpParams config = ClientUtil.getConfigMap();
		assertEquals("7", config.getValue("cpId"));
		assertEquals("YOUR_SECRET_KEY", config.getValue("secretKey")); // not in the XML: from the map
		assertEquals(ticket, ClientUtil.getTicket());
		assertTrue(ClientUtil.isLogin());
		ClientUtil.setTicket("T2");
		assertTrue(ClientUtil.getConfigXML().contains("<ticket>T2</ticket>"));
		assertFalse(ClientUtil.isLogin()); // a ticket of 20 characters or fewer is no login
		// the fixed attributes win over the caller's, a given promptChannel stays
		YunOpParams params = new YunOpParams();
		params.add("cpId", "99");
		params.add("serverSeq", "3");
		ClientUtil.setConfigMap(params);
		// cpId 99 is overwritten by the fixed 101, serverSeq 3 passes through, and promptChannel
		// keeps 5 from the XML.
		assertEquals("101 3 5", config.getValue("cpId") + " " + config.getValue("serverSeq") + " " + config.getValue("promptChannel"));
		// The fixed attributes come first in the JSON, in this order.
		assertTrue(JsonUtil.Object2Json(config).startsWith("{\"cpId\":\"101\",\"gameSeq\":\"2\",\"secretKey\":"));
		ClientUtil.setTicket("");
		// An empty ticket removes the key instead of storing "".
		assertNull(config.getValue("ticket"));
		ClientUtil.setTicket("T3");
		ClientUtil.logout(activity, null);
		// logout finishes asynchronously; the config is empty only once the looper has run.
		idleUntil(() -> ClientUtil.getConfigMap().size() == 0);
		assertNull(ClientUtil.getConfigXML());
		assertEquals("GET", req("logoutserver.html").method);
		assertEquals("T3", req("logout.html").params.get("ticket"));
	}

	@Test
	public void accounts() throws Exception {
		// Longer than 20 characters, so isLogin is true before the rejected inputs.
		ClientUtil.setTicket("OLD_TICKET_0123456789_");
		// A bad account, a short password and mismatched passwords each show a dialog and send
		// nothing.
		api.login("x", "secret1", null);
		api.login("player01", "123", null);
		api.register("player01", "secret1", "secret2", null);
		assertEquals("[请输入正确的账号！, 请输入正确的密码！, 两次输入的密码不一致，请核对！]", dialogs().toString());
		assertTrue(server.requests.isEmpty());
		assertTrue(ClientUtil.isLogin()); // a rejected input keeps the session
		ResponseTO<UserTO> login = parse(await(h -> api.login("player01", "secret1", h)));
		assertEquals(32, login.getTicket().length());
		assertEquals("player01", login.getBusinessResult().getName());
		Request sent = req("login.html");
		assertEquals(Arrays.asList("POST", SERVICE + "login.html"), Arrays.asList(sent.method, sent.url));
		assertEquals("{account=player01, cpId=101, gameSeq=2, password=secret1, promptChannel=1, ua=robolectric}",
				new TreeMap<>(sent.params).toString()); // no old ticket
		assertTrue(await(h -> api.register("a@b.cn", "secret1", "secret1", h)).contains("\"name\":\"a@b.cn\""));
		await(h -> api.qihooLogin("tok", h));
		assertEquals("tok", req("thirduser/qihoologin.html").params.get("code"));
		// xiaomiLogin returns the reply body directly; parse strips an ok: prefix only when one is
		// there.
		assertEquals("x1", parse(api.xiaomiLogin("x1", "s1")).getBusinessResult().getName());
		assertEquals("s1", req("xiaomilogin.html").params.get("sessionid"));
	}

	@Test
	public void accountChecks() {
		assertEquals(AccountUtil.AccountType.MOBILE, AccountUtil.getAccountType("13812345678"));
		assertEquals(AccountUtil.AccountType.EMAIL, AccountUtil.getAccountType("a.b@mail.cn"));
		assertEquals(AccountUtil.AccountType.NAME, AccountUtil.getAccountType("p_01"));
		// null and empty input give null rather than throwing.
		for (String bad : new String[] { null, "", "p01", "1381234567", "9player", "a@b", "a_very_long_name_of_21" })
			assertNull(bad, AccountUtil.getAccountType(bad));
		// Six characters pass; 5 or 21 characters and a space are refused.
		assertTrue(AccountUtil.isAvailablePassword("a!3456"));
		for (String bad : new String[] { null, "12345", "abc 123", "123456789012345678901" })
			assertFalse(bad, AccountUtil.isAvailablePassword(bad));
	}

	@Test
	public void gameServerSession() throws Exception {
		Map<String, String> role = new HashMap<>();
		role.put("roleId", "r1");
		api.loginSyncService(5L, role);
		Request sent = server.last();
		assertEquals(Arrays.asList("POST", SERVICE + "loginserver.html"), Arrays.asList(sent.method, sent.url));
		assertEquals("r1", sent.params.get("roleId"));
		assertEquals("", sent.params.get("roleGrade")); // missing role data is sent empty
		api.loginService(6L);
		// loginService sends asynchronously, so the wait lasts until a request carries
		// gameserverid 6.
		idleUntil(() -> "6".equals(server.last().params.get("gameserverid")));
		// heartbeat: renews a ticket the server issued, keeps it when the server refuses it
		api.heartBeat();
		assertEquals(2, server.requests.size()); // no ticket, no beat
		String ticket = parse(api.xiaomiLogin("x1", "s1")).getTicket();
		ClientUtil.setTicket(ticket);
		api.heartBeat();
		// The ticket comes first in the query, before the config attributes.
		assertEquals(SERVICE + "heartbeat.html?ticket=" + ticket + "&cpId=101&gameSeq=2&promptChannel=1", server.last().url);
		assertNotEquals(ticket, ClientUtil.getTicket());
		ClientUtil.setTicket(ticket);
		api.heartBeat();
		assertEquals(ticket, ClientUtil.getTicket());
		// the service beats from its start
		String ticket2 = parse(api.xiaomiLogin("x1", "s1")).getTicket();
		ClientUtil.setTicket(ticket2);
		ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class).create();
		// Creating the service is enough for a beat; no heartBeat call is made here.
		idleUntil(() -> !ClientUtil.getTicket().equals(ticket2));
		service.destroy();
		// logout: game server and account; nothing without a config
		api.logout(null);
		req("logout.html");
		req("logoutserver.html");
		// With an empty config logout sends nothing. The fixed sleep leaves time for a late
		// request to show up.
		ClientUtil.getConfigMap().clear();
		int sent2 = server.requests.size();
		api.logout(null);
		Thread.sleep(200);
		assertEquals(sent2, server.requests.size());
	}

	@Test
	public void payments() throws Exception {
		OtherOrderTO order = new OtherOrderTO();
		order.setExtInfo("abc,12,x");
		order.setSpId(4);
		order.setGameServerId(9L);
		order.setAmount(30);
		assertTrue(await(h -> api.createOtherOrder(order, h)).contains("\"orderNo\":\"M1\""));
		Request sent = req("order/create.html");
		assertEquals(Arrays.asList("POST", PAY + "order/create.html"), Arrays.asList(sent.method, sent.url));
		// From abc,12,x the part before the first comma is extinfo and the second is orderlength.
		assertEquals("abc 12 4 9 30", String.join(" ", sent.params.get("extinfo"), sent.params.get("orderlength"),
				sent.params.get("spid"), sent.params.get("serverid"), sent.params.get("amount")));
		// A trailing comma gives an empty orderlength; no comma leaves the key out.
		order.setExtInfo("abc,");
		await(h -> api.createOtherOrder(order, h));
		assertEquals("", server.last().params.get("orderlength"));
		order.setExtInfo("abc");
		await(h -> api.createOtherOrder(order, h));
		assertEquals("abc", server.last().params.get("extinfo"));
		assertFalse(server.last().params.containsKey("orderlength"));
		await(h -> api.duokuCreateOtherOrder(order, h));
		assertEquals(PAY + "duoku/createorder.html", server.last().url);
		// card pay: checks, then a loading dialog until the result dialog
		api.payWithCard(PayChannelType.SHENZHOUFU, 50, "", "p", 9L, "e");
		api.payWithCard(PayChannelType.SHENZHOUFU, 50, "c", null, 9L, "e");
		api.payWithCard(PayChannelType.SHENZHOUFU, 50, "c", "p", 9L, "");
		assertEquals("[请输入充值卡卡号！, 请输入充值卡密码！, 参数错误，扩展字段为空！]", dialogs().toString());
		int sent3 = server.requests.size();
		// A null server id leaves serverid out of the params.
		api.payWithCard(PayChannelType.SHENZHOUFU, 50, "c1", "p1", null, "e1");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		// Done when the loading dialog is closed and a different alert is the latest.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading && !loading.isShowing());
		assertTrue(dialogs().get(0).startsWith("充值卡已提交"));
		assertEquals(sent3 + 1, server.requests.size());
		assertEquals(PAY + "szf/dopay.html", server.last().url);
		// pid is 3 for SHENZHOUFU here and 2 for TENPAY_MOBILE below.
		assertEquals("{amount=50, cardno=c1, cardpwd=p1, cpId=101, extinfo=e1, gameSeq=2, pid=3, promptChannel=1}",
				new TreeMap<>(server.last().params).toString());
		// wap pay URL
		ClientUtil.setTicket("T4");
		String url = api.getWapPayUrl(PayChannelType.TENPAY_MOBILE, 10, 9L, "e 1");
		assertTrue(url, url.startsWith(PAY + "tenpay/dopay.html?"));
		// extinfo is form-encoded: the space in "e 1" becomes +.
		assertEquals("[amount=10, cpId=101, extinfo=e+1, gameSeq=2, pid=2, promptChannel=1, serverid=9, ticket=T4]",
				sorted(url.substring(url.indexOf('?') + 1).split("&")));
		assertTrue(api.getWapPayUrl(PayChannelType.ALIPAY, 10, null, null).startsWith(PAY + "alipay/dopay.html?"));
		assertNull(api.getWapPayUrl(PayChannelType.ALIPAY, 0, null, null));
		// This call and the zero-amount URL above each show the amount dialog, hence two entries.
		api.getAliPayOrderInfo(PayChannelType.ALIPAY, null, null, null, null);
		assertEquals("[请输入大于0元的金额！, 请输入大于0元的金额！]", dialogs().toString());
		await(h -> api.getAliPayOrderInfo(PayChannelType.ALIPAY, 10, null, "e", h));
		assertEquals(PAY + "alipay/paywithplugin.html", server.last().url);
		// confirmations: unpaid until the order is paid
		Map<String, String> google = new HashMap<>();
		google.put("orderId", "G1");
		assertFalse(parse(await(h -> api.googleConfirmOrder(google, h))).isSuccess());
		// Marks the order paid on the server; the confirmation before it fails.
		server.pay("G1");
		assertTrue(parse(await(h -> api.googleConfirmOrder(google, h))).isSuccess());
		// A failed confirmation carries its text in getErrorCode().getMsg().
		assertEquals("订单未支付", parse(await(h -> api.tstoreConfirm("a", "t", "G2", "s", h))).getErrorCode().getMsg());
	}

	@Test
	public void channelAndResources() throws Exception {
		// checkRepair takes only the handler, so it passes as a method reference.
		assertTrue(await(api::checkRepair).contains("\"businessResult\":false"));
		assertEquals("http://service.globalplay.example/smartngcore/common/checkrepair.html?cpId=101&gameSeq=2&promptChannel=1",
				server.last().url);
		server.setPrompt("请下载正式版");
		// Synchronous: returns the parsed reply, or null when the request fails.
		ResponseTO<PromptChannelTO> prompt = api.checkPromptChannelStatus();
		assertTrue(prompt.getBusinessResult().isPrompt());
		// run() on the test thread shows the prompt as a dialog.
		new CheckPromptChannelThread(activity).run();
		assertEquals("[请下载正式版]", dialogs().toString());
		// the CDN prompt file, sent as it is
		File txt = new File(folder, "game/yyysdk/101/2/1.txt");
		txt.getParentFile().mkdirs();
		Files.write(txt.toPath(), "prompt".getBytes());
		assertEquals("ok:prompt", await(api::checkPromptChannel));
		assertEquals("http://cdn.globalplay.example/game/yyysdk/101/2/1.txt", server.last().url);
		await(h -> api.checkDownloadPromptChannel(null, h));
		assertEquals("google 1002", server.last().params.get("market") + " " + server.last().params.get("gid"));
		// app collection, unless the SDK is used
		UserTO user = JsonUtil.Json2Object("{\"id\":3,\"name\":\"p\"}", new TypeReference<UserTO>() {});
		api.updateCollectionApp(user);
		// App collection goes to its own host and port.
		Request apps = req("?action=put");
		assertEquals("http://stats.globalplay.example:10060/?action=put", apps.url);
		assertEquals("3 p 1 com.ixvafen.sea", String.join(" ", apps.params.get("userid"), apps.params.get("username"),
				apps.params.get("channelId"), apps.params.get("apps")));
		// With useSDK true the second call sends nothing, so only one put is counted after the
		// wait.
		ClientUtil.getConfigMap().add("useSDK", "true");
		api.updateCollectionApp(user);
		Thread.sleep(200);
		assertEquals(1, server.requests.stream().filter(r -> r.url.contains("action=put")).count());
		// SDK resources: new or changed files are downloaded, unchanged ones are not
		File lib = new File(folder, "sdk/library/core.jar");
		lib.getParentFile().mkdirs();
		Files.write(lib.toPath(), "v1".getBytes());
		// Files under sdk/library are listed as resources.
		assertEquals("core.jar", api.getSDKResources(1).get(0).getName());
		CheckUpdateThread update = new CheckUpdateThread(activity, 1);
		update.run();
		File local = new File(activity.getFilesDir(), "core.jar");
		assertEquals("v1", new String(Files.readAllBytes(local.toPath())));
		Files.write(lib.toPath(), "v2".getBytes());
		// The second run downloads v2; the third finds the file unchanged, so there are two
		// downloads in all.
		update.run();
		assertEquals("v2", new String(Files.readAllBytes(local.toPath())));
		update.run();
		assertEquals(2, server.requests.stream().filter(r -> r.url.endsWith("core.jar")).count());
		assertTrue(await(h -> api.getSDKResources(2, h)).contains("\"businessResult\":[]"));
		assertTrue(server.last().url.startsWith(SERVICE + "sdkresources.html?"));
	}

	/** Plays the login SDK: opens its login view for a result. */
	public static class LoginSdk extends BrivaLioActivity {
		/**
		 * Static so the test can read it after setup; each new LoginSdk overwrites it.
		 */
		static String started;

		@Override
		public void checkSdkPlatform(Context ctx, Intent myIntent, int platformId, String dexpath, String appdir,
				String action) {
			started = platformId + " " + dexpath + " " + action;
			// Opens a plain activity for a result, so the test can answer in place of the login
			// view with receiveResult.
			startActivityForResult(new Intent(ctx, Activity.class), 1);
		}

		void show(String apk) {
			showSdkActivity(this, apk, getFilesDir().getPath(), "login");
		}
	}

	@Test
	public void brivaLioActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The platform id is stored Base64-encoded and comes back as platformId 7.
		app.getSharedPreferences("brivalio_sdk", 0).edit().putString("proid", Base64.encode("7".getBytes())).commit();
		ClientUtil.getConfigMap().add("action", "action_login_view");
		LoginSdk sdk = Robolectric.buildActivity(LoginSdk.class, new Intent()).setup().get();
		// dexpath is the files folder with a trailing slash.
		assertEquals("7 " + sdk.getFilesDir() + "/ action_login_view", LoginSdk.started);
		assertEquals("Loading…", message(ShadowDialog.getLatestDialog()));
		// A loading dialog was created but no longer shows once setup ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Starting the activity also requests the SDK library list and the prompt channel.
		req("sdklibrarys.html");
		req("promptchannel.html");
		// the SDK's start activity, named in the SDK's manifest
		File manifest = new File(folder, "AndroidManifest.xml"), apk = new File(sdk.getFilesDir(), "sdk.apk");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"cn.brivalio.sdk\">"
				+ "<application><activity android:name=\"cn.brivalio.activity.StartupActivity\"/></application></manifest>").getBytes());
		// aapt builds an apk holding only this manifest, from which showSdkActivity reads the
		// start activity. The framework-res path must exist on the machine.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
		sdk.show(apk.getPath());
		// The action and the config as JSON arrive in the brivalio.createView property.
		assertTrue(System.getProperty("brivalio.createView").startsWith("login {\"cpId\":\"101\","));
		// the login view's result: ticket kept, every activity ends, the heartbeat stops
		Intent data = new Intent().putExtra("ticket", "LOGIN_TICKET_0123456789").putExtra("userid", "u1");
		// Answers the activity started in checkSdkPlatform.
		shadowOf(sdk).receiveResult(shadowOf(sdk).getNextStartedActivity(), Activity.RESULT_OK, data);
		assertEquals("LOGIN_TICKET_0123456789", ClientUtil.getTicket());
		// The result code passed on is 1, not RESULT_OK.
		assertEquals(1, shadowOf(sdk).getResultCode());
		assertEquals("u1", shadowOf(sdk).getResultIntent().getStringExtra("userid"));
		assertTrue(sdk.isFinishing());
		assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		app.getSharedPreferences("brivalio_sdk", 0).edit().clear().commit();
		LoginSdk back = Robolectric.buildActivity(LoginSdk.class, new Intent()).setup().get();
		assertTrue(LoginSdk.started.startsWith("0 ")); // no platform id stored yet
		back.onBackPressed();
		// Going back without a login answers RESULT_OK with code 1004.
		assertEquals(1004, shadowOf(back).getResultIntent().getIntExtra("code", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key text is 15 bytes, so copyOf pads it with one zero byte to 16 for AES-128 in ECB
		// mode.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_SECRET_KEY".getBytes(), 16), "AES"));
		// encryptionData returns that ciphertext in Base64.
		assertEquals("role=1", new String(aes.doFinal(Base64.decode(sdk.encryptionData("role=1")))));
	}

	@Test
	public void middlewareLoginService() throws Exception {
		assertNotNull(cn.brivalio.middleware.util.ClientUtil.loginService(8L));
		assertEquals("8", req("loginserver.html").params.get("gameserverid"));
		assertNull(HttpUtil.getContext()); // getInstance(null) drops the context
		assertEquals(1, Integer.parseInt(cn.brivalio.middleware.util.PropUtil.getStringValue("PROMPT_CHANNEL")));
	}

	@Test
	public void failuresReachOnFailure() throws Exception {
		// A 404 reaches onFailure with the status in the message.
		assertEquals("fail:网络请求失败: HTTP 404 Not Found", await(h -> HttpUtil.getInstance()
				.httpAsynDirectSend("http://cdn.globalplay.example/none.txt", "", "get", "", h)));
		server.stop();
		// With the server stopped, the proxy port refuses connections.
		assertTrue(await(h -> api.login("player01", "secret1", h)).startsWith("fail:网络请求失败: Connection refused"));
		// Synchronous calls return null on failure instead of calling back.
		assertNull(api.xiaomiLogin("x1", "s1"));
		ClientUtil.setTicket("T5");
		api.heartBeat(); // a failed beat keeps the ticket
		assertEquals("T5", ClientUtil.getTicket());
		assertNull(api.checkPromptChannelStatus());
	}

	@Test
	public void unparsableReplies() throws Exception {
		// A server whose body is not JSON; port 0 lets the system pick a free port.
		HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bad.createContext("/", x -> {
			// Length 6 matches the bytes of "<html>".
			x.sendResponseHeaders(200, 6);
			x.getResponseBody().write("<html>".getBytes());
			x.close();
		});
		bad.start();
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		try {
			ClientUtil.setTicket("T6");
			api.heartBeat(); // a failed beat keeps the ticket
			assertEquals("T6", ClientUtil.getTicket());
			api.payWithCard(PayChannelType.SHENZHOUFU, 50, "c1", "p1", null, "e1");
			Dialog loading = ShadowDialog.getLatestDialog();
			idleUntil(() -> !loading.isShowing());
			assertEquals("[服务器应答无法解析！]", dialogs().toString());
		} finally {
			// tearDown stops only the other server, so this one is stopped here.
			bad.stop(0);
		}
	}

	// ---- helpers

	private static ResponseTO<UserTO> parse(String json) {
		return JsonUtil.Json2Object(json.replaceFirst("^ok:", ""), new TypeReference<ResponseTO<UserTO>>() {});
	}

	/** Runs an SDK call, idling the main looper until its handler answers (on the main thread): "ok:body" or "fail:why". */
	private static String await(Consumer<YunCallbackHandler> call) throws InterruptedException {
		final String[] answer = new String[1];
		call.accept(new YunCallbackHandler() {
			public void onSuccess(String rspContent, int statusCode) {
				// A reply off the main thread is marked "off main:", which fails every check that
				// expects ok: or fail:.
				answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "ok:" : "off main:") + rspContent;
			}

			public void onFailure(YunCallbackException exp) {
				answer[0] = (Looper.myLooper() == Looper.getMainLooper() ? "fail:" : "off main:") + exp.getErrorMessage();
			}
		});
		idleUntil(() -> answer[0] != null);
		return answer[0];
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Ten seconds at most. Idling the main looper each round runs the callbacks posted to it.
		for (long end = System.currentTimeMillis() + 10000;; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** The first request whose URL contains the text, once it came. */
	private Request req(String text) throws InterruptedException {
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.url.contains(text)));
		// The first match, so later requests with the same text are not returned.
		return server.requests.stream().filter(r -> r.url.contains(text)).findFirst().get();
	}

	/** The messages of the alert dialogs shown since the last call. */
	private static java.util.List<String> dialogs() {
		shadowOf(Looper.getMainLooper()).idle();
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				shown.add(message(d));
		// Reset so the next call sees only newer dialogs.
		ShadowDialog.reset();
		return shown;
	}

	private static String message(Dialog dialog) {
		return dialog instanceof ProgressDialog ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage())
				: String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	private static String sorted(String[] parts) {
		// Sorting the query parts makes the comparison independent of their order.
		Arrays.sort(parts);
		return Arrays.toString(parts);
	}
}
