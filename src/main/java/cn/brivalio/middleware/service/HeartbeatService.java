package cn.brivalio.middleware.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.brivalio.common.service.OpenApiService;
import cn.brivalio.common.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 运行期间按间隔发送心跳(续票据).
 */
public class HeartbeatService extends Service {
	// 心跳间隔(毫秒)
	private static final long INTERVAL = 60 * 1000;
	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer("heartbeat", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 不替换对话框所用的context
				OpenApiService.getInstance(HttpUtil.getContext()).heartBeat();
			}
		}, 0, INTERVAL);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
