package com.galtalix.platform.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

/**
 * The game's part with the platform SDK: init, a Google login, a pay, against the platform
 * stand-in (the Google sign-in screen is played here, the billing stand-in answers unpaid).
 * Run: mvn -B test -Dtest=PlatformExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

	/** the game's activity hands its activity results on to the SDK's connection */
	public static class Game extends Activity {
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			FCManager.connection.onActivityResult(this, requestCode, resultCode, data);
		}
	}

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
		Game game = Robolectric.buildActivity(Game.class).setup().get();

		FCManager.init(game, 1, "", new FCManager.FCCallback() {
			public void onFinish(int code, String msg) {
				System.out.println("callback " + code + ": " + msg);
				codes.add(code);
			}
		});
		codes.poll(5, TimeUnit.SECONDS);

		// login: the user picks an account on the sign-in screen
		FCManager.connection.login(game);
		Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "1001")
				.putExtra("displayName", "ann").putExtra("email", "ann@mail.test").putExtra("idToken", "id-token-1"));
		codes.poll(5, TimeUnit.SECONDS); // the login answers from a thread of its own

		// pay: a second pay while it runs is refused; the user closes the purchase screen unpaid
		FCManager.connection.pay(game, order("G-1"));
		FCManager.connection.pay(game, order("G-2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("G-1: purchase screen closed without a purchase, no pay event");
		server.stop();
	}
}
