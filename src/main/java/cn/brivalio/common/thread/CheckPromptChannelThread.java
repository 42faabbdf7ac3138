package cn.brivalio.common.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brivalio.common.model.PromptChannelTO;
import cn.brivalio.common.model.ResponseTO;
import cn.brivalio.common.service.OpenApiService;
import cn.brivalio.common.util.CommonUtil;

/**
 * 查询提示渠道状态, 需要提示时在主线程显示提示信息.
 */
public class CheckPromptChannelThread implements Runnable {
	private final Context context;

	public CheckPromptChannelThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ResponseTO<PromptChannelTO> res = OpenApiService.getInstance(context).checkPromptChannelStatus();
		if (res != null && res.isSuccess() && res.getBusinessResult() != null && res.getBusinessResult().isPrompt()) {
			final String message = res.getBusinessResult().getMessage();
			new Handler(Looper.getMainLooper()).post(() -> CommonUtil.showAlertDialog(context, message));
		}
	}
}
