package cn.brivalio.common.model;

/**
 * SDK资源: 文件名, 下载地址, 文件的MD5.
 */
public class ResourceTO {

	public enum ResourceType {
		Library(1), Resource(2);

		private final int type;

		private ResourceType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private String name;
	private String url;
	private String md5;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
