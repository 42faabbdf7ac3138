package cn.brivalio.common.thread;

import android.content.Context;

import cn.brivalio.common.model.ResourceTO;
import cn.brivalio.common.service.OpenApiService;
import cn.brivalio.common.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.List;

/**
 * 取该类型的SDK资源列表, 把本地没有或MD5不同的文件下载到应用的files目录.
 */
public class CheckUpdateThread implements Runnable {
	private final Context context;
	private final int type;

	public CheckUpdateThread(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			List<ResourceTO> resources = OpenApiService.getInstance(context).getSDKResources(type);
			if (resources == null) {
				return;
			}
			for (ResourceTO resource : resources) {
				File file = new File(context.getFilesDir(), resource.getName());
				if (!file.exists() || !resource.getMd5().equalsIgnoreCase(md5(file))) {
					File tmp = new File(file.getPath() + ".tmp");
					try (InputStream in = new URL(resource.getUrl()).openStream()) {
						Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					Logger.debug("downloaded " + resource.getName());
				}
			}
		} catch (Exception e) {
			Logger.error("check update failed: " + e);
		}
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
