/*
 * Downloads an update package on the AsyncTask worker thread while a non-cancelable progress
 * dialog shows the percentage. The constructor builds and shows the dialog, and doInBackground
 * hands the URL and this task to AppFileDownLoader, which calls setProgress as bytes arrive.
 * publishProgress moves each value to onProgressUpdate on the UI thread. onPostExecute maps the 1
 * or 0 result to a version update or an error prompt, and closes the dialog in both cases.
 */
package Utility.AppUpdate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galtalix.FC_Launcher;
import cn.galtalix.FC_UpdateApplications;

import com.ixvafen.sea.R;

public class AppDownLoadAsyncTask extends AsyncTask<String, Integer, Long>{
	
	public static final int DOWNLOAD_TYPE_ICON = 1;
	public static final int DOWNLOAD_TYPE_APP = 2;     // 下载应用安装包
	public static final int DOWNLOAD_TYPE_TEN = 3;
	
	private String mfileName = null;			  // 下载文件的保存名
	
	private ProgressDialog mloadingProgress = null; // 进度条
	private TextView percentLabel;           	// 进度显示
	
	public AppDownLoadAsyncTask(String filename, Integer appid, int downtype, ProgressDialog bar) {
		mfileName = filename;
		// The dialog is shown from the constructor, so the task has to be created on the UI thread
		// before execute() is called.
		showProgressBar();
	}
	
	@Override
	protected Long doInBackground(String... params) {
		Long resultCode = 0L;
		// A null URL returns 0 without any network access, and onPostExecute then reports it as a
		// failed download.
		if(params[0] == "" || params[0] == null) return resultCode;
		
		AppFileDownLoader downloader = new AppFileDownLoader(mfileName);
		boolean downloadsuccess = downloader.downloadFile(params[0], this);

		// 1 only when the downloader returned true; HTTP errors, exceptions and a stream shorter
		// than the declared size all give 0.
		resultCode = downloadsuccess ? 1L : 0L;
		
		return resultCode;
	}
	
	public void showProgressBar()
	{
		String updating = FC_Launcher.MyActivity.getResources().getString(R.string.updating);
		
		View view = LayoutInflater.from(FC_Launcher.MyActivity).inflate(R.layout.testlist, null);
		
		TextView textView = (TextView) view.findViewById(R.id.oaprogresstitle);
		textView.setText(updating);
		//加粗
		TextPaint tp = textView.getPaint();
		tp.setFakeBoldText(true);
		
		percentLabel=(TextView)view.findViewById(R.id.loading_percent);
		percentLabel.setText("0%");
		TextPaint tp2 = percentLabel.getPaint();
		tp2.setFakeBoldText(true); 
		
		mloadingProgress = new ProgressDialog(FC_Launcher.MyActivity,R.style.new_circle_progress);
		mloadingProgress.setCancelable(false);
		mloadingProgress.show();
		mloadingProgress.setContentView(view); 
		
	}
	
	public void closePregressbar(){
		if(mloadingProgress != null){
			mloadingProgress.dismiss();
		}
	}
	
	public void setProgress(int values){
		publishProgress(values);
	}

	protected void onProgressUpdate(Integer... values) {
		if(mloadingProgress!=null){
			mloadingProgress.setProgress(values[0]);
			int percent =values[0];
			// Set number to percentLabel
			percentLabel.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		}
	}
	
	protected void onPostExecute(Long result) {
		if (result.equals(0L)) {
			closePregressbar();
    		FC_Launcher.promptError(FC_Launcher.MyActivity.getResources().getString(R.string.error_downloadFailed));
		}
		else{
			FC_UpdateApplications.getInstance().updateVersion();

			closePregressbar();
		}
	}
}
