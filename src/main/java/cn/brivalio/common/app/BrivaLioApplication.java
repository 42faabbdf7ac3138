package cn.brivalio.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brivalio.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK打开的界面与服务, 退出时一起结束.
 */
public class BrivaLioApplication {
	private static final BrivaLioApplication instance = new BrivaLioApplication();

	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<Intent> services = new ArrayList<Intent>();
	private Context context;

	public static BrivaLioApplication getInstance() {
		return instance;
	}

	public void addActivity(String name, Activity activity) {
		Logger.debug("addActivity " + name + " " + activity);
		context = activity.getApplicationContext();
		activities.add(activity);
	}

	public void addIntentService(Intent intent) {
		services.add(intent);
	}

	/**
	 * 停止服务, 结束界面.
	 */
	public void exit() {
		for (Intent intent : services) {
			context.stopService(intent);
		}
		for (Activity activity : activities) {
			activity.finish();
		}
		services.clear();
		activities.clear();
	}
}
