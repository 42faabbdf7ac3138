package cn.galtalix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.galtalix.stub.UpdateServer;

import com.ixvafen.sea.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the launcher under Robolectric. It plays only the device's and the user's part: the SD
 * card, the network, the storage permission, an OBB file in the obb folder, the update server on a
 * folder, and the answer to the mobile-data question. It prints what the screen shows as it
 * changes, until the game is started or an error dialog stays.
 *
 * mvn -B test -Dtest=LauncherStart -Dobb=FILE -Dserve=FOLDER [-Dnetwork=wifi|mobile|none]
 *     [-Dsdcard=mounted|removed] [-Dpermission=granted|denied] [-Danswer=yes|no]
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		// Permission is granted unless "denied", and the mobile-data answer is Yes unless "no".
		String obb = System.getProperty("obb"), serve = System.getProperty("serve");
		UpdateServer server = device(System.getProperty("sdcard", Environment.MEDIA_MOUNTED),
				System.getProperty("network", "wifi"), !"denied".equals(System.getProperty("permission")),
				obb == null ? null : new File(obb), serve == null ? null : new File(serve));
		try {
			Robolectric.buildActivity(FC_Launcher.class).setup();
			System.out.println("[launcher] " + run(!"no".equals(System.getProperty("answer")), 120000));
		} finally {
			if (server != null) server.stop();
		}
	}

	/** Sets up the device; starts the update server on the port that update_server names. */
	static UpdateServer device(String sdcard, String network, boolean permission, File obb, File serve)
			throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(sdcard);
		// Any network but "mobile" counts as Wi-Fi.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				"mobile".equals(network) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		// The type name is set as the network name upper-cased, e.g. "MOBILE".
		ReflectionHelpers.setField(info, "mTypeName", network.toUpperCase());
		// "none" means no active network at all, not a disconnected one.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo("none".equals(network) ? null : info);
		// Without permission, nothing is granted, READ_PHONE_STATE included.
		if (permission)
			shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		if (obb != null) {
			File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
			dir.mkdirs();
			// Replacing lets a test place the same OBB again.
			Files.copy(obb.toPath(), new File(dir, obb.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return serve == null ? null
				: new UpdateServer(serve, Uri.parse(app.getString(R.string.update_server)).getPort());
	}

	/**
	 * Idles the main looper while the background tasks run, printing the screen as it changes and
	 * answering the mobile-data question.
	 * @return "game started", the message of the error dialog that stays, or "timeout"
	 */
	static String run(boolean answerYes, long timeoutMillis) throws InterruptedException {
		String wifiTip = RuntimeEnvironment.getApplication().getString(R.string.wifi_tip);
		String shown = "";
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String screen = screen();
			// Prints only on change, so each screen appears once however often the loop turns.
			if (!screen.equals(shown))
				System.out.println("[screen] " + (screen.isEmpty() ? "(no dialog)" : screen));
			shown = screen;
			// Checked before dialogs, so a start that follows an earlier dialog still counts as
			// started.
			if (FC_Launcher.myApp != null)
				return "game started";
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog. It is excluded so that a running progress is never
			// taken as the final error.
			if (alert != null && alert.isShowing() && !(alert instanceof ProgressDialog)) {
				// Any other showing alert except the mobile-data question ends the run. That
				// question is answered each time it shows.
				if (!screen.equals(wifiTip))
					return screen;
				System.out.println("[user] " + (answerYes ? "Yes" : "No"));
				alert.getButton(answerYes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			}
			// Gives the background tasks time between idles.
			Thread.sleep(50);
		}
		return "timeout";
	}

	/** The message of the dialog on top, or the title and percent of a progress dialog. */
	static String screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return "";
		if (dialog instanceof ProgressDialog) {
			TextView title = dialog.findViewById(R.id.oaprogresstitle);
			TextView percent = dialog.findViewById(R.id.loading_percent);
			// trim drops the trailing space when the percent text is empty.
			return ("progress: " + title.getText() + " " + percent.getText()).trim();
		}
		// String.valueOf yields "null" for an alert without a message.
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}
}
