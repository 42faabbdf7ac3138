/*
 * Fetches a URL into a local file with HttpURLConnection and reports percentage progress to an
 * AppDownLoadAsyncTask. downloadFile first opens a connection only to check the status code and
 * read Content-Length into mfileSize. It then opens a second connection with a Range header from
 * byte 0 and streams 1 KB chunks into a truncated RandomAccessFile. It blocks on network I/O and
 * is called from the task's worker thread.
 */
package Utility.AppUpdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppFileDownLoader {

	private long mfileSize = 0;                      // 下载文件的大小
	private String mhttpVersion = "";                // http 版本
	private String mhttpStatus = "";                 // http 状态
	private File mdownloadFile = null;               // 下载文件的保存路径
	
	/**
	 * 构造函数
	 */
	public AppFileDownLoader(String filepath)
	{
		mdownloadFile = new File(filepath);
	}
	
	/**
	 *获得文件大小
	 *@return 文件大小
	 */
	public long getFileSize() {
		// 0 before downloadFile runs, and -1 when the server sent no Content-Length.
		return mfileSize;
	}

	/**
	 * 获得HTTP版本信息
	 * @return http版本
	 */
	public String getHttpVersion() {
		return mhttpVersion;
	}

	/**
	 * 获得HTTP状态信息
	 * @return http状态
	 */
	public String getHttpStatus() {
		return mhttpStatus;
	}

	/**
	 * 下载文件
	 * @param sURL 下载地址
	 * @return 下载成功:true; 其他: false
	 */
	public boolean downloadFile(String sURL, AppDownLoadAsyncTask task) {
		int nStartPos = 0;
		long nEndPos = 0;
		
		try {
			URL url = new URL(sURL); // 建立一个远程连接句柄，此时尚未真正连接。
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection(); // 打开一个HttpURLConnection连接
			httpConnection.setRequestProperty("User-Agent", "YYY");
			
			// Any 4xx or 5xx status fails at once, before the output file is opened.
			if (httpConnection.getResponseCode() >= 400) {
				httpConnection.disconnect();
				return false;
			}

			// 设定文件大小（没有 Content-Length 时为 -1，读到流结束）
			mfileSize = httpConnection.getContentLengthLong();
			nEndPos = mfileSize;
			
			httpConnection.disconnect();  // 断开连接
			httpConnection = (HttpURLConnection) url.openConnection();
			
			int nRead = 0;
			
			RandomAccessFile oSavedFile = new RandomAccessFile(mdownloadFile, "rw");
			// Truncating first keeps stale bytes of a longer earlier file from trailing the new
			// data.
			oSavedFile.setLength(0);

			httpConnection.setRequestProperty("User-Agent", "YYY");
			String sProperty = "bytes=" + nStartPos + "-";
			httpConnection.setRequestProperty("RANGE", sProperty);
			
			InputStream input = httpConnection.getInputStream();

			byte[] b = new byte[1024];

			while (nRead >= 0) {
				// 读取输入流信息
				nRead = input.read(b, 0, 1024);	
				// With a known size, reading stops once nStartPos reaches it; with -1, only the
				// end of the stream stops the loop.
				if(nRead <= 0 || (mfileSize >= 0 && nStartPos >= nEndPos)) break;
				
				// 写入文件
				oSavedFile.write(b, 0, nRead);	
					
				nStartPos += nRead;
				
				// 进度显示
				if(task == null || mfileSize <= 0) continue;
				// For example 512000 of 2048000 bytes gives 0.25 * 100 = 25.
				int percent = (int)( ((float)nStartPos/mfileSize) * 100.0);
				
				task.setProgress(percent);
			}
			httpConnection.disconnect();
			input.close();
			oSavedFile.close();
			if (nStartPos < mfileSize) return false; // 连接在文件结束前断开
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
