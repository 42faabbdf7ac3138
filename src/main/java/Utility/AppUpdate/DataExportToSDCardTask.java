/*
 * Copies the newest .obb file from the app's folder under external storage /Android/obb into
 * FC_UpdateApplications.DATA_PATH as patch.jet, behind a non-cancelable progress dialog. The
 * constructor resolves the source folder and shows the dialog. doInBackground runs CopyObb and
 * returns 1 or 0, and onPostExecute either calls onExportFinish or prompts an error. CopyObb
 * publishes cumulative bytes through setProgress, and onProgressUpdate turns them into a
 * percentage of fileMaxCount. CopyAssets and calcFileCount read the APK's assets instead of the
 * obb folder.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galtalix.FC_Launcher;
import cn.galtalix.FC_UpdateApplications;

import com.ixvafen.sea.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataExportToSDCardTask extends AsyncTask<String, Integer, Integer>{
	
	/**
	 * Stays null until CopyObb finds an obb, then holds the source-folder path of the newest one
	 * seen, not the path of the copy.
	 */
	public static String S_unTarFilePath = null;
	
	/**
	 * Running byte total across every copy in this task; it is not reset between files.
	 */
	int curIdx = 0;
	int fileCount = 0;
	String curDoingInfo = null;

	private ProgressDialog mloadingProgress = null;   // 进度条
	private TextView percentLabel;       			// 进度显示
	/**
	 * Denominator for the percentage, set by setProgressMax: first to the asset entry count, later
	 * to a stream's available() value.
	 */
	int fileMaxCount = 0;
	private String m_copyFromPath = null;
	
	public DataExportToSDCardTask() {
		m_copyFromPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + FC_Launcher.MyActivity.getPackageName();
		
		showProgressBar();
	}
	
	@Override
	protected Integer doInBackground(String... params) {

		boolean bRet = CopyObb(FC_UpdateApplications.DATA_PATH);
		if (!bRet)
	    {
			return 0;
	    }
		return 1;
	}
	
	public void showProgressBar()
	{
		View view = LayoutInflater.from(FC_Launcher.MyActivity).inflate(R.layout.testlist, null);
		
		TextView textView = (TextView) view.findViewById(R.id.oaprogresstitle);
		textView.setText(FC_Launcher.MyActivity.getResources().getString(R.string.initLocalData));
		//加粗
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(true);
		
		percentLabel=(TextView)view.findViewById(R.id.loading_percent);
		percentLabel.setText("100%");
		TextPaint tp2 = percentLabel.getPaint();
		tp2.setFakeBoldText(true); 
		
		mloadingProgress = new ProgressDialog(FC_Launcher.MyActivity,R.style.new_circle_progress);
		mloadingProgress.setCancelable(false);
		mloadingProgress.show();
		mloadingProgress.setContentView(view); 
		
		// The asset entry count is only the first bar maximum; CopyObb replaces it with the obb
		// stream's available() value before copying.
		calcFileCount("data");
		setProgressMax(fileCount);
	}
	
	public void closePregressbar(){
		if(mloadingProgress != null){
			mloadingProgress.dismiss();
		}
	}
	
	public void setProgress(int values){
		publishProgress(values);
	}
	
	protected void setProgressMax(int maxProgress) {
		mloadingProgress.setMax(maxProgress);
		fileMaxCount = maxProgress;
		
	}

	protected void onProgressUpdate(Integer... values) {
		if(mloadingProgress!=null){
			mloadingProgress.setProgress(values[0]);

			// For example 3072 of 12288 gives 25. If fileMaxCount is 0, the float division yields
			// NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
			int percent = (int) (100.0f * ((float)values[0] / fileMaxCount));
			// Set number to percentLabel
			percentLabel.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		}
	}
	
	protected void onPostExecute(Integer result) {
		if (result.equals(0)) {
			closePregressbar();
			FC_Launcher.promptError(FC_Launcher.MyActivity.getResources().getString(R.string.error_exportDataFailed));
		}
		else {
			FC_UpdateApplications.getInstance().onExportFinish();
			closePregressbar();
		}
	}
	
	/**
     * 统计文件个数
     * @param assetDir apk内的目录
     */
	private void calcFileCount(String assetDir) {
		String[] files;

		try {
			files = FC_Launcher.MyActivity.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			
			Log.e("--CopyAssets--", e1.getMessage());
			return;
		}
		// Counts only the direct entries of assetDir and does not descend into subfolders; a
		// listing error leaves fileCount unchanged.
		for (int i = 0; i < files.length; i++) {
			fileCount++;
		}
		return;
	}
	
	/**
     * 复制apk内的资源
     * @param assetDir apk内的源地址
     * @param dir 复制到的目标地址
     * @return true or false
     */
	private boolean CopyAssets(String assetDir, String dir) {
		int bytesRead;
		String[] files;

		try {
			files = FC_Launcher.MyActivity.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			
			Log.e("--CopyAssets--", e1.getMessage());
			return false;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				Log.e("--CopyAssets--", "cannot create directory.");
				return false;
			}
		}
		
		for (int i = 0; i < files.length; i++) {
			try {
				final int BUFFER = 1024;
				String fileName = files[i];
				
				// Names containing a dot are copied as files; any other name is treated as a
				// subfolder and copied recursively.
				if (fileName.contains(".")) {

					curDoingInfo = "export: " + fileName;

					File outFile = new File(mWorkingPath, fileName);
					if (outFile.exists()) outFile.delete();
					
					InputStream in = null; 
					// An empty assetDir means the asset root, so no separator is put in front of
					// the name.
					if (assetDir.length() != 0) in = FC_Launcher.MyActivity.getAssets().open(assetDir + "/" + fileName);
					else in = FC_Launcher.MyActivity.getAssets().open(fileName);
					
					OutputStream out = new FileOutputStream(outFile);

					byte[] buf = new byte[BUFFER];
					
					setProgressMax(in.available());
					while ((bytesRead = in.read(buf)) > 0) {
						out.write(buf, 0, bytesRead);
						curIdx += bytesRead;
						setProgress(curIdx);	
					}
					
					in.close();
					out.close();
				} else {
					// The child path is built by plain concatenation, so dir must end with a
					// separator; an empty assetDir skips subfolders altogether.
					if (assetDir.length() != 0) CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	private boolean CopyObb(String dstDir) {
		Log.i("obbtest", "----------step2---------");
		Log.i("obbtest", "----------dstDir---------" + dstDir);
		int bytesRead;
		final int BUFFER = 1024;
		File[] files; 
		
		File mWorkingPath = new File(dstDir);
		Log.i("obbtest", "----------step3---------");
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) { 
			
			Log.i("obbtest", "----------mWorkingPath.exists()---------");
			if (!mWorkingPath.mkdirs()) {
				Log.e("--CopyObb--", "cannot create directory.");
				return false;
			}
		}
		
		try {
			Log.i("obbtest", "----------step4---------");

			File expPath = new File(m_copyFromPath);
			Log.i("obbtest", "----------m_copyFromPath---------" + m_copyFromPath);
			Log.i("obbtest", "----------step5---------");
			// A missing or non-directory source folder fails the export before any file is
			// touched.
			if(!expPath.isDirectory()){
				Log.i("obbtest", "----------fail---------");
				return false;
			}
			Log.i("obbtest", "----------step6---------");
			files = expPath.listFiles();
			if (files == null) return false;

		} catch (Exception e) {
			Log.i("obbtest", "----------step7failfail---------");
			Log.e("--CopyObb--", e.getMessage());
			return false;
		}
		boolean bRet = false;

		//find the newest obb
		Log.i("obbtest", "----------step8---------");	
		long modifyTime = 0;
		for (int i = 0; i < files.length; i++) {
			Log.i("obbtest", "----------step9---------" + i);
			try {
				Log.i("obbtest", "----------step9.5---------" + files[i].getName());
				String extensionName = MD5FileUtils.getExtensionName(files[i].getName());
				Log.i("obbtest", "----------step9.6---------" + extensionName);
				// Files are visited in listFiles order, and each obb newer than all the obb files
				// before it is copied over patch.jet, so the last copy is the newest. For example,
				// timestamps 100, 300, 200 copy the first two and skip the third.
				if (extensionName.equalsIgnoreCase("obb")) {
					
					long lastModified = files[i].lastModified();
					if(lastModified > modifyTime)
					{
						Log.i("obbtest", "----------step10.5---------");
						modifyTime = lastModified;
						S_unTarFilePath = m_copyFromPath + "/" + files[i].getName();
					}
					else continue; // an older obb than the one already copied
					Log.i("obbtest", "----------step11---------" + i);
					curDoingInfo = "export: " + files[i].getName();
					
					// Every chosen obb is written under the same fixed name, which is the file
					// DataUpdateUnTarTask counts under DATA_PATH.
					File outFile = new File(mWorkingPath, "patch.jet");
					if (outFile.exists()) outFile.delete();
					
					InputStream in = new FileInputStream(files[i]);
					OutputStream out = new FileOutputStream(outFile);

					byte[] buf = new byte[BUFFER];
					
					
					setProgressMax(in.available());
					while ((bytesRead = in.read(buf)) > 0) {
						out.write(buf, 0, bytesRead);
						
						curIdx += bytesRead;
						setProgress(curIdx);
					}
					
					in.close();
					out.close();
					bRet = true;

				}
				else
				{
					Log.i("obbtest", "----------step10---------" + i);
				}
			} catch (Exception e) {
				Log.i("obbtest", "----------step12fail---------");
				bRet = false;
				e.printStackTrace();
				return bRet;
			}
		}
		Log.i("obbtest", "----------step12---------");
		// Stays false when the folder holds no obb.
		return bRet;
	}
}
