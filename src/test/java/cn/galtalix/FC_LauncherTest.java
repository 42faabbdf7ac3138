package cn.galtalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import cn.brivalio.middleware.util.ClientUtil;
import cn.galtalix.pocketbaby.FC_PocketBabyApplications;
import cn.galtalix.pocketbaby.Fc_Applications;
import cn.galtalix.stub.UpdateServer;

import com.ixvafen.sea.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FC_LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UpdateServer server;
	private String data;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@Before
	public void reset() {
		// Static state outlives one launch, and some tests call reset again midway.
		// LauncherStart.run reports "game started" as soon as myApp is non-null, so a leftover
		// myApp would end the next run at once.
		FC_Launcher.myApp = null;
		FC_Launcher.curLoginIp = null;
		FC_Launcher.curLoginPort = null;
		// Clears the singleton so the next launch builds a fresh instance after DATA_PATH is set
		// below.
		ReflectionHelpers.setStaticField(FC_UpdateApplications.class, "mInstance", null);
		// Points the data folder at the shadowed external storage, so read() looks where the
		// launcher writes.
		data = FC_UpdateApplications.DATA_PATH = Environment.getExternalStorageDirectory() + "/galtalix/MXM_OS/assets/";
		// The game stub prints "[game] ..." lines to System.out. Tests search this captured text
		// for them. reset does not clear it, so earlier output stays.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void stop() {
		System.setOut(stdout);
		if (server != null) server.stop();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A tar of name/content pairs; a name ending in "/" is a folder. */
	private File tar(String name, String... entries) throws IOException {
		File file = new File(tmp.getRoot(), name);
		try (TarOutputStream tar = new TarOutputStream(new FileOutputStream(file))) {
			// Entries come in name/content pairs. An odd count would make entries[i + 1] throw.
			for (int i = 0; i < entries.length; i += 2) {
				byte[] body = entries[i + 1].getBytes(StandardCharsets.UTF_8);
				boolean dir = entries[i].endsWith("/");
				// A folder gets size 0 and an empty body. Every entry gets mode 0644.
				tar.putNextEntry(new TarEntry(TarHeader.createHeader(entries[i], dir ? 0 : body.length, 0, dir, 0644)));
				tar.write(body);
			}
		}
		return file;
	}

	/** An update-server folder with mxmver.txt and the given files. */
	private File serve(String mxmver, File... files) throws IOException {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "mxmver.txt").toPath(), mxmver.getBytes(StandardCharsets.UTF_8));
		// Files.copy refuses an existing target, so no file may be named mxmver.txt or repeat a
		// name.
		for (File f : files) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		return dir;
	}

	private File obb() throws IOException {
		return tar("main.1.com.ixvafen.sea.obb", "mxm.jar", "game v1", "db/", "", "db/lang.db", "lang v1");
	}

	private String launch(String network, File obb, File serve) throws Exception {
		// Every UpdateServer listens on the port update_server names, so the previous one must
		// stop before another binds it.
		if (server != null) server.stop();
		server = LauncherStart.device(Environment.MEDIA_MOUNTED, network, true, obb, serve);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		return LauncherStart.run(true, 60000);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	private void clickOn(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutStoragePermissionAnErrorFinishes() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "wifi", false, null, null);
		FC_Launcher activity = Robolectric.buildActivity(FC_Launcher.class).setup().get();
		assertEquals(str(R.string.error_permissionNotGiven), LauncherStart.run(true, 5000));
		clickOn(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noSdCardOrNoNetworkShowItsError() throws Exception {
		LauncherStart.device(Environment.MEDIA_REMOVED, "wifi", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		assertEquals(str(R.string.error_NO_SDCard), LauncherStart.run(true, 5000));
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		assertEquals(str(R.string.error_NO_Network), LauncherStart.run(true, 5000));
	}

	@Test
	public void firstRunUnpacksTheObbThenChecksAndStartsTheGame() throws Exception {
		assertEquals("game started", launch("wifi", obb(), serve("1\n127.0.0.1,10001\n")));
		assertEquals("game v1", read("mxm.jar"));
		assertEquals("lang v1", read("db/lang.db"));
		assertEquals("1", read("verinfo.txt"));
		assertTrue(out.toString().contains("[game] setLoginIpAndPort 127.0.0.1:10001"));
	}

	@Test
	public void noObbIsAnExportError() throws Exception {
		assertEquals(str(R.string.error_exportDataFailed), launch("wifi", null, serve("1\n")));
	}

	@Test
	public void versionComparisonExportsOnlyWhenTheCardIsOlder() throws Exception {
		// a card version newer than dataVer skips the export, so no OBB is needed
		new File(data).mkdirs();
		Files.write(new File(data, "verinfo.txt").toPath(), "2".getBytes());
		assertEquals("game started", launch("wifi", null, serve("2\n")));
		// an older one exports again
		reset();
		new File(data).mkdirs();
		Files.write(new File(data, "verinfo.txt").toPath(), "0".getBytes());
		assertEquals(str(R.string.error_exportDataFailed), launch("wifi", null, serve("2\n")));
	}

	@Test
	public void onMobileDataANewerVersionAsksFirst() throws Exception {
		server = LauncherStart.device(Environment.MEDIA_MOUNTED, "mobile", true, obb(),
				serve("2\n127.0.0.1,10002\n", tar("patch_1.tar", "level2.dat", "v2")));
		Robolectric.buildActivity(FC_Launcher.class).setup();
		long end = System.currentTimeMillis() + 30000;
		// Waits up to 30 s for the mobile-data question. This loop does not fail on timeout; the
		// asserts below do.
		while (!str(R.string.wifi_tip).equals(LauncherStart.screen()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Nothing is downloaded before the question is answered.
		assertFalse(new File(data, "level2.dat").exists());
		// run answers Yes, which lets the download go on.
		assertEquals("game started", LauncherStart.run(true, 30000));
		assertEquals("v2", read("level2.dat"));
	}

	@Test
	public void unreachableServerIsACheckError() throws Exception {
		assertEquals(str(R.string.error_checkingVer), launch("wifi", obb(), null));
	}

	@Test
	public void patchIsDownloadedUnpackedInsideTheDataFolderAndTheCacheCleared() throws Exception {
		// The "../escaped.txt" entry checks that no entry is written outside the data folder. The
		// "-shm" file must be gone afterwards.
		File patch = tar("patch_1.tar", "db/", "", "db/lang.db", "lang v2", "db/lang.db-shm", "stale",
				"../escaped.txt", "out");
		assertEquals("game started", launch("wifi", obb(), serve("2\n127.0.0.1,10002\n", patch)));
		assertEquals("lang v2", read("db/lang.db"));
		assertEquals("2", read("verinfo.txt"));
		assertFalse(new File(data, "db/lang.db-shm").exists());
		assertFalse(new File(data, "../escaped.txt").exists());
		assertFalse(new File(data, "updating.mxm").exists());
	}

	@Test
	public void missingOrBrokenPatchShowsItsError() throws Exception {
		// No patch_1.tar is served, so the download fails.
		assertEquals(str(R.string.error_downloadFailed), launch("wifi", obb(), serve("2\n")));
		reset();
		// a file whose folder the patch does not hold cannot be written
		File broken = tar("patch_1.tar", "maps/level3.dat", "v2");
		assertEquals(str(R.string.error_exportUpdateFailed), launch("wifi", obb(), serve("2\n", broken)));
	}

	@Test
	public void gameGetsTheDefaultLoginServerAndTheChannel() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "wifi", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		FC_Launcher.startGame();
		assertTrue(FC_Launcher.myApp instanceof FC_PocketBabyApplications);
		String game = out.toString();
		assertTrue(game.contains("[game] SetAppPath mxm_os"));
		// startGame is called directly, so the login server comes from the gameserver_ip and
		// gameserver_port resources.
		assertTrue(game.contains("[game] setLoginIpAndPort " + str(R.string.gameserver_ip) + ":" + str(R.string.gameserver_port)));
		assertTrue(game.contains("[game] StartApplications cn.galtalix.FC_Launcher"));
		assertTrue(game.contains("[game] setSDKInfo " + cn.brivalio.middleware.util.PropUtil.getStringValue("PROMPT_CHANNEL") + " 0"));
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		FC_Launcher activity = Robolectric.buildActivity(FC_Launcher.class).setup().get();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(str(R.string.quit_tip), LauncherStart.screen());
		clickOn(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickOn(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callsAndResultsAreHandedOnToTheGame() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		ActivityController<FC_Launcher> controller = Robolectric.buildActivity(FC_Launcher.class).setup();
		List<String> calls = new ArrayList<>();
		// Records every call as its name plus its arguments. It returns null, so only void or
		// object-returning methods can be called on it.
		Fc_Applications game = (Fc_Applications) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Fc_Applications.class}, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
					return null;
				});
		FC_Launcher.myApp = game;
		controller.pause().resume();
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Two readings far apart. The expected list below holds a single onShakeEvent for them.
		controller.get().onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {14, 0, 0}).build());
		controller.get().onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, -15, 0}).build());
		// A 1010 result with code 1 reaches the game as userid and ticket with 1 and 2, then
		// platformOp(0). The ticket is also kept in ClientUtil.
		shadowOf(controller.get()).callOnActivityResult(1010, 0, new Intent().putExtra("code", 1)
				.putExtra("userid", "u7").putExtra("ticket", "t7"));
		assertEquals(List.of("onPause", "onResume", "onShakeEvent", "setSDKInfo[u7, 1]", "setSDKInfo[t7, 2]",
				"platformOp[0]"), calls.subList(0, 6));
		assertEquals("t7", ClientUtil.getTicket());

		// restartGame destroys the current game and builds a new one.
		controller.newIntent(new Intent().putExtra("type", "restartGame"));
		assertTrue(calls.contains("onDestroy"));
		assertNotSame(game, FC_Launcher.myApp);
		// Code 0 finishes the activity.
		shadowOf(controller.get()).callOnActivityResult(1010, 0, new Intent().putExtra("code", 0));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void restartSchedulesTheLauncherAndEndsTheProcess() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		FC_Launcher.restartApp();
		assertEquals("game restart in 3 seconds", ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The process dies only after the 3 s that the toast announces.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void sdkStartIsReported() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		assertTrue(out.toString().contains("sdk init success"));
	}

	@Test
	public void grantedPermissionIsCheckedWithoutSleeping() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		FC_Launcher activity = Robolectric.buildActivity(FC_Launcher.class).setup().get();
		long start = System.currentTimeMillis();
		assertTrue(FC_Launcher.checkMyAppPermissions(activity));
		// Under a second shows the granted case returns without a wait.
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	public void resultWithoutExtrasIsHandedOnWithoutCrash() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		FC_Launcher activity = Robolectric.buildActivity(FC_Launcher.class).setup().get();
		shadowOf(activity).callOnActivityResult(10003, 0, new Intent());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void copyingAMissingJarFails() throws Exception {
		LauncherStart.device(Environment.MEDIA_MOUNTED, "none", true, null, null);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		assertFalse(FC_UpdateApplications.getInstance().copyMxMJar());
	}

	@Test
	public void theNewestOfTwoObbsIsUnpacked() throws Exception {
		// Both calls copy into the same obb folder, so it holds two OBBs.
		LauncherStart.device(Environment.MEDIA_MOUNTED, "wifi", true, obb(), null);
		server = LauncherStart.device(Environment.MEDIA_MOUNTED, "wifi", true,
				tar("main.2.com.ixvafen.sea.obb", "mxm.jar", "game v2"), serve("1\n"));
		// the newest listed first, so that copying each obb in turn would end with the older one
		File[] obbs = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ixvafen.sea").listFiles();
		// Makes the second listed file a minute older, so obbs[0] is the newest whatever the
		// listing order.
		obbs[1].setLastModified(obbs[0].lastModified() - 60000);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		assertEquals("game started", LauncherStart.run(true, 60000));
		// "main." is five characters, so charAt(5) is the version digit, e.g. '2' in
		// "main.2.com.ixvafen.sea.obb".
		assertEquals("game v" + obbs[0].getName().charAt(5), read("mxm.jar"));
	}

	/** An update server on a folder that sends each file with its length plus extra, or without a length for -1. */
	private HttpServer lengthServer(File dir, long extra) throws IOException {
		// The launches using this pass no serve folder, so this server must be the one on
		// update_server's port.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
		http.createContext("/", ex -> {
			File file = new File(dir, ex.getRequestURI().getPath());
			// With the JDK server, a length of 0 sends the body chunked, with no length header.
			// With extra 100, a 2048-byte tar is announced as 2148 bytes.
			ex.sendResponseHeaders(200, extra < 0 ? 0 : file.length() + extra);
			try (OutputStream body = ex.getResponseBody()) {
				Files.copy(file.toPath(), body); // a body shorter than its length throws: the server closes
			}
		});
		http.start();
		return http;
	}

	private boolean progressShows() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void patchWithoutLengthIsDownloaded() throws Exception {
		HttpServer http = lengthServer(serve("2\n", tar("patch_1.tar", "lang.db", "lang v2")), -1);
		try {
			assertEquals("game started", launch("wifi", obb(), null));
		} finally {
			// Port 18080 is fixed, so it must be freed before the next test.
			http.stop(0);
		}
		assertEquals("lang v2", read("lang.db"));
	}

	@Test
	public void failedExportOrDownloadClosesItsProgress() throws Exception {
		// an obb folder without an obb file
		assertEquals(str(R.string.error_exportDataFailed), launch("wifi", tmp.newFile("readme.txt"), null));
		assertFalse(progressShows());
		// a patch that ends before its announced length
		reset();
		HttpServer http = lengthServer(serve("2\n", tar("patch_1.tar", "lang.db", "lang v2")), 100);
		try {
			assertEquals(str(R.string.error_downloadFailed), launch("wifi", obb(), null));
		} finally {
			http.stop(0);
		}
		assertFalse(progressShows());
		// A cut-off download leaves no partly written file behind.
		assertFalse(new File(data, "lang.db").exists());
	}
}
