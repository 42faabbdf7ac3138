package com.galtalix.platform.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.provider.Settings;

import cn.galtalix.FC_Launcher;

import com.android.vending.billing.util.IabHelper;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.web.ServiceException;
import com.galtalix.platform.core.web.WebApiImpl;
import com.galtalix.platform.stub.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

	/** an activity whose assets hold another 4iconfig.properties */
	public static class OtherConfig extends Activity {
		/**
		 * When set, replaces the assets so init reads another config; null keeps the activity's
		 * own.
		 */
		AssetManager assets;

		public AssetManager getAssets() {
			return assets != null ? assets : super.getAssets();
		}
	}

	PlatformServer server;
	FC_Launcher game;
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Application app = RuntimeEnvironment.getApplication();
		// ANDROID_ID becomes CommonData.uniqueKey, which p1 checks.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// the launcher starts and inits the SDK; the game, on the launcher's activity, inits it again with its callback
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		game = FC_Launcher.MyActivity;
		// The second init, on the launcher activity, is the one whose callback feeds events.
		init(game);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void init(Activity act) {
		FCManager.init(act, 1, "", new FCManager.FCCallback() {
			public void onFinish(int code, String msg) {
				// Each callback is queued as "code message", the form the tests compare.
				events.add(code + " " + msg);
			}
		});
	}

	String event() throws InterruptedException {
		// Waits up to 5 s; no event fails the test.
		String e = events.poll(5, TimeUnit.SECONDS);
		assertNotNull("no event", e);
		return e;
	}

	/** a config with the given area, as the assets of an activity */
	AssetManager config(String area) throws Exception {
		File apk = File.createTempFile("cfg", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/4iconfig.properties"));
			// area, together with MODE, picks the servers. coreId=3 replaces the value read
			// before.
			zip.write(("coreId=3\ngameId=9\narea=" + area + "\n17=k,c\n").getBytes());
		}
		AssetManager am = new AssetManager();
		// The zip acts as an apk whose assets this AssetManager serves.
		am.addAssetPath(apk.getPath());
		return am;
	}

	PlatformConnection conn() {
		return FCManager.getConnection();
	}

	/** the user on the sign-in screen: an account (name, token) or none */
	void signIn(int resultCode, String name, String token) {
		Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
		// A null result intent stands for a sign-in with no account.
		Intent account = name == null ? null : new Intent().putExtra("id", "1").putExtra("displayName", name).putExtra("idToken", token);
		shadowOf(game).receiveResult(signIn, resultCode, account);
	}

	PayInfo order(String no) {
		PayInfo p = new PayInfo();
		p.setGameOrderNO(no);
		p.setProductId("gems_60");
		p.setProductName("60 gems");
		p.setPrice(0.99);
		p.setAmount(60);
		return p;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** a pay that the billing answers unpaid: no event, not refused either */
	void payUnpaid(String no) {
		conn().pay(game, order(no));
		idle();
		// poll without waiting: after idle, any event would already be queued.
		assertNull(events.poll());
	}

	@Test
	public void l10_initReportsSuccessOrFailure() throws Exception {
		// The first event comes from setUp's init.
		assertEquals("100 sdk init success", event());
		assertEquals(17, conn().getId());
		OtherConfig other = Robolectric.buildActivity(OtherConfig.class).setup().get();
		// An empty AssetManager has no config, so init fails with 101 and names the file.
		other.assets = new AssetManager();
		init(other);
		assertEquals("101 4iconfig.properties", event());
	}

	@Test
	public void p1_configReadsAssetAndMode() throws Exception {
		event();
		assertEquals(1, CommonData.coreId);
		assertEquals("release", CommonData.mode);
		assertEquals("http://api-east.example:80", CommonData.url);
		assertEquals("http://log-b.example:81/1", CommonData.logurl);
		assertEquals("device-1", CommonData.uniqueKey);
	}

	@Test
	public void serversChosenByModeAndArea() throws Exception {
		String[][] rows = { { "debug", "na", "http://api-west.example:80", "http://203.0.113.12:81/9" },
				{ "debug", "xx", "http://203.0.113.11:80", "http://203.0.113.11:81/9" },
				{ "test", "asia", "http://203.0.113.13:80", "http://203.0.113.11:81/9" },
				{ "release", "kr", "http://api-east.example:80", "http://log-a.example:81/9" },
				{ "release", "xx", "http://203.0.113.10:80", "http://:81/9" } };
		OtherConfig other = Robolectric.buildActivity(OtherConfig.class).setup().get();
		for (String[] r : rows) {
			// MODE is read from the app's manifest metadata and changed before each
			// CommonData.init.
			shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData
					.putString("MODE", r[0]);
			other.assets = config(r[1]);
			CommonData.init(other);
			assertEquals(r[0] + " " + r[1], r[2] + " " + r[3], CommonData.url + " " + CommonData.logurl);
		}
		// coreId comes from the last config read.
		assertEquals(3, CommonData.coreId);
	}

	@Test
	public void p2_webApiPostsForms() throws Exception {
		event();
		JSONObject login = WebApiImpl.instance().loginVerify("", "ann", "tok", "", 17);
		assertEquals("17-ann", login.getString("userId"));
		UserSession.instance().setLoginInfo(new LoginInfo("17-ann", "ann", "t"));
		JSONObject o = WebApiImpl.instance().requestOrder(order("G-1"), 17, "");
		assertEquals("G-1", o.getString("gameOrderNO"));
		assertTrue(o.getString("orderNO").startsWith("P"));
		JSONObject paid = new JSONObject("{channelId:17,gameOrderNO:'G-1',sdkOrderNO:'S-1',productId:'gems_60',amount:60}");
		WebApiImpl.instance().rechargeForOrder(paid);
		// recharged maps the game order number to the SDK order number.
		assertEquals("S-1", server.recharged.get("G-1"));
	}

	@Test
	public void serviceExceptionCodes() throws Exception {
		event();
		try {
			WebApiImpl.instance().loginVerify("", "ann", "", "", 17);
			fail();
		} catch (ServiceException e) {
			assertEquals(1, e.getCode());
			assertEquals("missing sdkAccessToken", e.getMessage());
		}
		// With the server stopped, the shared CONNECT instance itself is thrown.
		server.stop();
		try {
			WebApiImpl.instance().loginVerify("", "ann", "tok", "", 17);
			fail();
		} catch (ServiceException e) {
			assertSame(ServiceException.CONNECT, e);
		}
	}

	@Test
	public void p3_googleLoginBindLogout() throws Exception {
		event();
		conn().login(game);
		signIn(Activity.RESULT_OK, "ann", "tok");
		assertTrue(event().startsWith("200 {\"userId\":\"17-ann\""));
		assertEquals("17-ann", UserSession.instance().getUserId());
		conn().bind(game);
		signIn(Activity.RESULT_OK, "bob", "tok");
		// bind reports 205 with the new account's name. logout reports only once the main looper
		// runs.
		assertEquals("205 bob", event());
		conn().logout(game);
		idle();
		assertEquals("204 logout success", event());
	}

	@Test
	public void signInFailuresEndInLoginEvents() throws Exception {
		event();
		conn().login(game);
		signIn(Activity.RESULT_CANCELED, null, null);
		assertEquals("203 login cancel", event());
		conn().login(game);
		signIn(Activity.RESULT_OK, null, null);
		// RESULT_OK with no account also fails, as 202.
		assertTrue(event().startsWith("202 "));
		conn().login(game);
		signIn(Activity.RESULT_OK, "ann", null);
		assertEquals("202 missing sdkAccessToken", event());
		server.stop();
		conn().login(game);
		signIn(Activity.RESULT_OK, "ann", "tok");
		assertEquals("202 network connect error", event());
	}

	@Test
	public void bindFailuresEndInBindEventsThenLoginIsALogin() throws Exception {
		event();
		conn().bind(game);
		signIn(Activity.RESULT_CANCELED, null, null);
		assertEquals("207 bind cancel", event());
		conn().bind(game);
		signIn(Activity.RESULT_OK, null, null);
		assertTrue(event().startsWith("206 "));
		// After failed binds, the next sign-in is handled as a login.
		conn().login(game);
		signIn(Activity.RESULT_OK, "ann", "tok");
		assertTrue(event().startsWith("200 "));
	}

	@Test
	public void p4_paidPurchaseIsRechargedAndReported() throws Exception {
		event();
		IabHelper.setPayNext(true);
		conn().pay(game, order("G-2"));
		// While G-2 runs, G-3 is refused at once with 208.
		conn().pay(game, order("G-3"));
		assertEquals("208 {\"gameOrderNO\":\"G-3\",\"message\":\"payment not finish\"}", event());
		idle();
		JSONObject paid = new JSONObject(event().substring(4));
		assertEquals("G-2", paid.getString("gameOrderNO"));
		// The recharge is sent from another thread; waits up to 5 s.
		for (int i = 0; i < 50 && server.recharged.isEmpty(); i++) Thread.sleep(100);
		assertEquals(paid.getString("sdkOrderNO"), server.recharged.get("G-2"));
	}

	@Test
	public void purchaseOfAnotherOrderIsNotCredited() throws Exception {
		event();
		IabHelper.setPayNext(true);
		PayInfo p = order("G-4");
		conn().pay(game, p);
		shadowOf(Looper.getMainLooper()).idle();
		// The order number changes after the purchase started. Neither number may be credited or
		// reported.
		p.setGameOrderNO("G-5");
		idle();
		assertNull(events.poll());
		// A later pay still works, so the first one released its state.
		payUnpaid("G-6");
		// Gives a late recharge 500 ms to show up.
		Thread.sleep(500);
		assertTrue(server.recharged.isEmpty());
	}

	@Test
	public void payStateReleasedOnFailures() throws Exception {
		event();
		payUnpaid("G-7");
		payUnpaid("G-8");
		// A null activity ends in 208 with an exception message, and the next pay is not refused.
		conn().pay(null, order("G-9"));
		assertTrue(event().startsWith("208 {\"gameOrderNO\":\"G-9\",\"message\":\"sdk logout with exception"));
		payUnpaid("G-10");
	}
}
