package Utility.AppUpdate;

public class MD5FileUtils {

	/**
	 * 取文件扩展名
	 * @param fileName 文件名
	 * @return 最后一个点之后的部分，没有点时为""
	 */
	public static String getExtensionName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
