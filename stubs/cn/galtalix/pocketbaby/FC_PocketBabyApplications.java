/*
 * Stand-in for the game, which the launcher downloads inside mxm.jar and is not part of this
 * project: it prints every call the launcher makes on it, so a run shows that the game was
 * started and with what.
 */
package cn.galtalix.pocketbaby;

import android.app.Activity;

public class FC_PocketBabyApplications implements Fc_Applications {

	private static final FC_PocketBabyApplications instance = new FC_PocketBabyApplications();

	public static Fc_Applications getInstance() {
		return instance;
	}

	private static void print(String call) {
		System.out.println("[game] " + call);
	}

	public void onPause() { print("onPause"); }
	public void onResume() { print("onResume"); }
	public void onStart() { print("onStart"); }
	public void onStop() { print("onStop"); }
	public void onDestroy() { print("onDestroy"); }
	public void onRestart() { print("onRestart"); }
	public void StartSimpleApplications(Activity startActivity, boolean isFullScreen) {
		print("StartSimpleApplications " + startActivity.getClass().getName() + " fullScreen=" + isFullScreen);
	}
	public void StartApplications(Activity startActivity, boolean isFullScreen) {
		print("StartApplications " + startActivity.getClass().getName() + " fullScreen=" + isFullScreen);
	}
	public void SetAppPath(String sdkPath) { print("SetAppPath " + sdkPath); }
	public void onDisConnect() { print("onDisConnect"); }
	public void setLoginIpAndPort(String ip, Integer port) { print("setLoginIpAndPort " + ip + ":" + port); }
	public void platformOp(Integer index) { print("platformOp " + index); }
	public void setSDKInfo(String info, Integer index) { print("setSDKInfo " + info + " " + index); }
	public void onCustomEvent(Integer keynum, String data) { print("onCustomEvent " + keynum + " " + data); }
	public void onShakeEvent() { print("onShakeEvent"); }
}
