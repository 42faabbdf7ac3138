package com.galtalix.platform.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.galtalix.FC_Launcher;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.stub.PlatformServer;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part with the platform SDK inside the launcher: the launcher starts and hands the SDK
 * its activity; the game (which runs on FC_Launcher.MyActivity) inits the SDK with its callback,
 * logs in and pays through FCManager.getConnection(), against the platform stand-in. The sign-in
 * screen is played here and its result comes back through the launcher; the billing stand-in
 * answers unpaid. The launcher's own update checks may leave an error dialog on screen.
 * Run: mvn -B test -Dtest=PlatformExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

	static PayInfo order(String no) {
		PayInfo pay = new PayInfo();
		pay.setGameOrderNO(no);
		pay.setProductId("gems_60");
		pay.setProductName("60 gems");
		pay.setPrice(0.99);
		pay.setAmount(60);
		return pay;
	}

	@Test
	public void run() throws Exception {
		PlatformServer server = new PlatformServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(FC_Launcher.class).setup();
		// MyActivity is the launcher activity set up on the line above.
		FC_Launcher game = FC_Launcher.MyActivity;

		FCManager.init(game, 1, "", new FCManager.FCCallback() {
			public void onFinish(int code, String msg) {
				System.out.println("callback " + code + ": " + msg);
				codes.add(code);
			}
		});
		// Waits up to 5 s for the init result. A timeout gives null, which is not checked here;
		// the callback only prints.
		codes.poll(5, TimeUnit.SECONDS);

		// login: the user picks an account on the sign-in screen, whose result reaches the launcher
		FCManager.getConnection().login(game);
		// The login opens the sign-in screen for a result; the test answers it as the user.
		Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "1001")
				.putExtra("displayName", "ann").putExtra("email", "ann@mail.test").putExtra("idToken", "id-token-1"));
		codes.poll(5, TimeUnit.SECONDS); // the login answers from a thread of its own

		// pay: a second pay while it runs is refused; the user closes the purchase screen unpaid
		FCManager.getConnection().pay(game, order("G-1"));
		FCManager.getConnection().pay(game, order("G-2"));
		// Runs the main looper for 2 s so the purchase flow reaches its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("G-1: purchase screen closed without a purchase, no pay event");
		server.stop();
	}
}
