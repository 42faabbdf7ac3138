/*
 * Downloads a URL into a side file named after the target path plus ".temp", then copies it over
 * the target and deletes the side file. downloadFile drives the flow: it records the reported size
 * for getFileSize, writes the body to the temp file, and calls replaceFile only when the full
 * length arrived. Any status of 400 or above, or any exception, yields false.
 */
package net;

import ZenlaNix.ZenlaNix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileDownLoader {
	private long mfileSize = 0;
	private String mhttpVersion = "";
	private String mhttpStatus = "";
	private File mdownloadFile = null;
	private String filePath = "";
	
	public HttpFileDownLoader(String filepath)
	{
		// The temp path is fixed here, and filePath holds the final destination.
		mdownloadFile = new File(filepath + ".temp");
		filePath = filepath;
	}
	
	public long getFileSize() {
		return mfileSize;
	}
	
	public String getHttpVersion() {
		return mhttpVersion;
	}
	
	public String getHttpStatus() {
		return mhttpStatus;
	}
	
	private void replaceFile() throws Exception
	{
		FileInputStream input = new FileInputStream(mdownloadFile);
		BufferedInputStream inBuff = new BufferedInputStream(input);
		
		FileOutputStream output = new FileOutputStream(new File(filePath));
		BufferedOutputStream outBuff = new BufferedOutputStream(output);
		
		byte[] b = new byte[1024];
		int len;
		while((len = inBuff.read(b)) != -1){
			outBuff.write(b, 0, len);
		}

		outBuff.flush();
		
		inBuff.close();
		outBuff.close();
	
		output.close();
		input.close();
		
		// The temp file is removed only after the copy has finished without throwing.
		mdownloadFile.delete();
		filePath = "";
	}
	
	public boolean downloadFile(String sURL)
	{
		try{
			URL url = new URL(sURL);
			HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
		
			httpConnection.setRequestProperty("User-Agent", "YYY");
			
			int nResponseCode = httpConnection.getResponseCode();
			if(nResponseCode < 400)
			{
				int nStartPos = 0;
				
				// A missing Content-Length header makes parseLong throw, and the outer catch turns
				// that into a false return.
				mfileSize= Long.parseLong(httpConnection.getHeaderField("Content-Length"));
				
				long nEndPos = mfileSize;
				String logInfo =  "DownLoad File:" + mdownloadFile.getName() + " size:" + mfileSize;
				ZenlaNix.getInstance().getStrategy().log(logInfo);
				
				try {
					// The temp file is deleted first because RandomAccessFile in "rw" mode does
					// not truncate, so bytes left from an earlier, longer file would otherwise
					// remain.
					mdownloadFile.delete();
				} catch (Exception e) {
				}
				RandomAccessFile oSavedFile = new RandomAccessFile(mdownloadFile, "rw");
				InputStream input = httpConnection.getInputStream();
				byte[] b = new byte[1024];
				
				int nRead;
				// The read happens before the length test. With a Content-Length of 2500, chunks
				// of 1024, 1024 and 452 bring nStartPos to 2500, and the following check ends the
				// loop.
				while((nRead= input.read(b, 0, 1024)) > 0 && nStartPos < nEndPos)
				{
					oSavedFile.write(b, 0, nRead);
					nStartPos += nRead;
				}
				
				oSavedFile.close();
				// A stream that ends before Content-Length bytes fails and leaves the target as it was.
				if(nStartPos < nEndPos)
				{
					mdownloadFile.delete();
					httpConnection.disconnect();
					return false;
				}
				
				replaceFile();
				
				httpConnection.disconnect();
								
				ZenlaNix.getInstance().getStrategy().log("Download File Success!");
				return true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
}
