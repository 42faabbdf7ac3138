package cn.brivalio.common.thread;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.brivalio.common.util.ClientUtil;
import cn.brivalio.common.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 把已安装应用的包名连同用户与渠道发到统计队列.
 */
public class CollectAppsThread implements Runnable {
	private final Context context;
	private final Map<String, String> userMap;
	private final int channelId;

	public CollectAppsThread(Context context, Map<String, String> userMap, int channelId) {
		this.context = context;
		this.userMap = userMap;
		this.channelId = channelId;
	}

	@Override
	public void run() {
		StringBuilder apps = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (apps.length() > 0) {
				apps.append(',');
			}
			apps.append(info.packageName);
		}
		Map<String, String> params = new HashMap<String, String>(userMap);
		params.put("channelId", String.valueOf(channelId));
		params.put("apps", apps.toString());
		HttpUtil.getInstance().httpSynSend(ClientUtil.MESSAGE_CENTER_QUEUE_URL, "", "post", params);
	}
}
