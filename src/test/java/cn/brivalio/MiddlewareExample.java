package cn.brivalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import cn.brivalio.common.YunCallbackException;
import cn.brivalio.common.YunCallbackHandler;
import cn.brivalio.common.YunOpParams;
import cn.brivalio.common.model.OtherOrderTO;
import cn.brivalio.common.model.ResponseTO;
import cn.brivalio.common.model.UserTO;
import cn.brivalio.common.service.OpenApiService;
import cn.brivalio.common.util.ClientUtil;
import cn.brivalio.common.util.JsonUtil;
import cn.brivalio.stub.MiddlewareServer;

import java.nio.file.Files;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The middleware SDK as a game calls it, under Robolectric: sets the config, logs in and keeps the
 * ticket, sends a heartbeat, creates an order, printing what comes back. The server is the stand-in
 * cn.brivalio.stub.MiddlewareServer, reached through the JVM's http.proxyHost/http.proxyPort.
 *
 * mvn -B test -Dtest=MiddlewareExample [-Daccount=player01] [-Dpassword=secret1] [-DextInfo=role9,12]
 *     [-Dserver=none]
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlewareExample {
	/**
	 * One slot the callback writes and await reads, both on the main looper.
	 */
	private final String[] answer = new String[1];

	@Test
	public void run() throws Exception {
		MiddlewareServer server = new MiddlewareServer(Files.createTempDirectory("middleware").toFile(), 0);
		// Every http call of the SDK goes through this proxy, so it reaches the local server
		// whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// -Dserver=none shows what the game sees with no server answering: failures or dialogs.
		if ("none".equals(System.getProperty("server")))
			server.stop(); // nothing listens on that port any more
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		OpenApiService api = OpenApiService.getInstance(game);

		YunOpParams config = new YunOpParams();
		config.add("action", "action_login_view");
		config.add("serverSeq", "1");
		// setConfigMap adds the fixed attributes, so the printed config holds more than these two
		// keys.
		ClientUtil.setConfigMap(config);
		System.out.println("[game] config: " + JsonUtil.Object2Json(ClientUtil.getConfigMap()));

		api.login(System.getProperty("account", "player01"), System.getProperty("password", "secret1"), handler());
		String reply = await();
		System.out.println("[game] login: " + reply);
		ResponseTO<UserTO> login = JsonUtil.Json2Object(reply, new TypeReference<ResponseTO<UserTO>>() {});
		// Without a successful login there is no ticket, and the heartbeat and the order need one.
		if (login == null || !login.isSuccess())
			return;
		// isLogin is true only for a ticket longer than 20 characters.
		ClientUtil.setTicket(login.getTicket());
		System.out.println("[game] user " + login.getBusinessResult().getId() + " " + login.getBusinessResult().getName()
				+ ", ticket " + ClientUtil.getTicket() + ", logged in: " + ClientUtil.isLogin());

		// The server may answer the beat with a new ticket, which replaces the old one.
		api.heartBeat();
		System.out.println("[game] heartbeat, ticket now " + ClientUtil.getTicket());

		OtherOrderTO order = new OtherOrderTO();
		// extInfo is comma-separated; its second part is sent as orderlength.
		order.setExtInfo(System.getProperty("extInfo", "role9,12"));
		order.setSpId(1);
		order.setGameServerId(1L);
		order.setAmount(30);
		api.createOtherOrder(order, handler());
		System.out.println("[game] order: " + await());
		server.stop();
	}

	private YunCallbackHandler handler() {
		return new YunCallbackHandler() {
			public void onSuccess(String rspContent, int statusCode) {
				answer[0] = rspContent;
			}

			public void onFailure(YunCallbackException exp) {
				answer[0] = "failure: " + exp.getErrorMessage();
			}
		};
	}

	/** Idles the main looper until the handler answers or the SDK shows a dialog instead. */
	private String await() throws InterruptedException {
		// answer is cleared first so a reply from an earlier call is not returned.
		for (answer[0] = null;; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Input checks show a dialog instead of calling the handler, so a dialog also ends the
			// wait.
			if (dialog != null && dialog.isShowing())
				return "dialog: " + shadowOf(dialog).getMessage();
			if (answer[0] != null)
				return answer[0];
		}
	}
}
