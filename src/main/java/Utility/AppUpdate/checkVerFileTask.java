/*
 * Checks the app version against a remote version file in the background and decides whether to
 * download an update or start the game. A non-cancelable progress dialog appears as soon as the
 * task is created. doInBackground calls downLoadFile, which reads the file, picks a random login
 * server, compares versions and stores its decision in needDownload. Status text travels to the UI
 * thread through curDoingInfo and publishProgress. The background thread then waits on msgFinish
 * until onProgressUpdate flips it, and onPostExecute acts on the stored decision.
 */
package Utility.AppUpdate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galtalix.FC_Launcher;
import cn.galtalix.FC_UpdateApplications;

import com.ixvafen.sea.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class checkVerFileTask extends AsyncTask<String, Integer, Integer>  {
	private TextView titleLabel;
	/**
	 * Decision read by onPostExecute and written only by downLoadFile: "YES" to update over Wi-Fi,
	 * "CHOOSE" to ask first on another network, "NO" when already current.
	 */
	private String needDownload = null;
	private ProgressDialog mloadingProgress = null;
	/**
	 * Status text set on the background thread just before publishing; onProgressUpdate copies it
	 * into titleLabel on the UI thread.
	 */
	String curDoingInfo = null;
	
	public checkVerFileTask(){
		showProgressBar();
		Log.i("启动测试","checkVerFileTask 初始化完成");
	}
	
	public void showProgressBar(){
		View panel = LayoutInflater.from(FC_Launcher.MyActivity).inflate(R.layout.testlist, null);
		titleLabel = (TextView)panel.findViewById(R.id.oaprogresstitle);

		titleLabel.setText(R.string.checkingVer);
		titleLabel.setTextSize(16);
		titleLabel.setTextColor(0xFFFFFFFF);
		TextPaint tp = titleLabel.getPaint(); 
		tp.setFakeBoldText(true); 
		
		// The dialog is not cancelable, so it stays until onPostExecute dismisses it;
		// setContentView comes after show so the inflated panel replaces the dialog's own content.
		mloadingProgress = new ProgressDialog(FC_Launcher.MyActivity,R.style.new_circle_progress);
		mloadingProgress.setCancelable(false);
		mloadingProgress.show();
		mloadingProgress.setContentView(panel); 
	}
	
	public void closePregressbar(){
		if(mloadingProgress != null){
			mloadingProgress.dismiss();	
		}
	}
	 
	
	/**
	 * The value is passed along, but onProgressUpdate ignores it and only shows curDoingInfo.
	 */
	public void setProgress(int values){
		publishProgress(values);
	}
	
	/**
	 * Three-state handshake: null before any wait, false while downLoadFile polls, true once
	 * onProgressUpdate has run; volatile so the polling loop sees the UI thread's write.
	 */
	private volatile Boolean msgFinish = null;
	
	protected void onProgressUpdate(Integer... progress) {	
		Log.i("autopatch", "----------step 9.1----------");	
		if(mloadingProgress != null){
			Log.i("autopatch", "----------step 9.2----------");
			titleLabel.setText(curDoingInfo);
		}
		
		// Only the false state is acted on, so progress published before the wait leaves the flag
		// alone.
		if(msgFinish != null && !msgFinish){
			Log.i("autopatch", "----------step 9.3----------");
			synchronized (checkVerFileTask.class) {
				msgFinish = true;
			}
			Log.i("autopatch", "----------step 9.4----------");
		}
	}
	
	public void setProgress(){
		publishProgress(0);	
	}
	
	/**
	 * Returns 1 when downLoadFile returns true, and 0 when it returns false or throws (for example
	 * on a network or parse error).
	 */
	@Override
	protected Integer doInBackground(String... params) {
		Log.i("autopatch", "----------step----------");
		boolean isFinish = false;
		try {			
			isFinish = downLoadFile();
			if(isFinish){
				Log.i("autopatch", "----------step 10----------");
				return 1;
			}
		} catch (Exception e) {
			Log.i("autopatch", "----------step 20----------");
			e.printStackTrace();
		}
		
		Log.i("autopatch", "----------step 10.5----------");
		return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		Log.i("autopatch", "----------step 11----------");
		Log.i("启动测试", "checkVerFileTask 完成，开始下载或启动游戏");
        setProgress();
        if (mloadingProgress != null) {
             mloadingProgress.dismiss();   
        }
        
        
        // Result 0 means no version was read; the only button of promptError finishes the
        // activity.
        if (result.equals(0)) {
        	Log.i("autopatch", "----------step 12----------");
        	String strpromptInfo = FC_Launcher.MyActivity.getResources().getString(R.string.error_checkingVer);
        	FC_Launcher.promptError(strpromptInfo);
        } else {
        	Log.i("autopatch", "----------step 13----------");
        	// check if need download here
        	if(needDownload.equals("YES")){        		
        		FC_UpdateApplications.getInstance().startDownload(FC_UpdateApplications.getInstance().targetVer);	
        	}	
        	else if(needDownload.equals("CHOOSE")){
        		// On a non-Wi-Fi network the user decides: Yes starts the same download as the YES
        		// case, No ends the whole process.
        		final String wifi =  FC_Launcher.MyActivity.getResources().getString(R.string.wifi_tip);
        		final String strYes = FC_Launcher.MyActivity.getResources().getString(R.string.strYes);
				final String strNo = FC_Launcher.MyActivity.getResources().getString(R.string.strNo);
				AlertDialog	dlg = new AlertDialog.Builder(FC_Launcher.MyActivity)
				.setMessage(wifi)
				.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {       
						FC_UpdateApplications.getInstance().startDownload(FC_UpdateApplications.getInstance().targetVer);	
					}
				})
				.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {                    
						System.exit(0);
					}
				})
				.create();
				dlg.show();
        	}
        	else if (needDownload.equals("NO")){
        		FC_Launcher.startGame();
        	}
        }
	}
	
	// get service address from remote server
	public boolean downLoadFile() throws Exception {
		// if updating in last time, refresh ver
		File updatingFile = new File(FC_UpdateApplications.DATA_PATH + "updating.mxm");
		// If a leftover updating.mxm exists, curVer becomes "0", so any server version other than
		// "0" compares unequal below and the update runs again.
		if(updatingFile.exists()){
			FC_UpdateApplications.getInstance().curVer = "0";
		}
		
		String patchTarget = FC_Launcher.patch_addr + "mxmver.txt";
		URL url = new URL(patchTarget);		
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStreamReader inputReader = new InputStreamReader(urlConn.getInputStream());
		BufferedReader buffer = new BufferedReader(inputReader);
		String inputLine = null;
		String resultData = null;
		Vector<String> servers = new Vector<String>();   
		int lineNo = 0;
	    while (((inputLine = buffer.readLine()) != null)){   
	    	if(lineNo == 0){
	    		resultData = inputLine;
	    		String info = FC_Launcher.MyActivity.getResources().getString(R.string.getVer_OK);
	    		info += inputLine;
	    		Log.i("autopatch", info);
	    		curDoingInfo = info;
	    		setProgress();
	    		lineNo++;
	    	}
	    	else{
	    		Log.i("autopatch", "----------step 0----------");
	    		servers.add(inputLine);
	    		lineNo++;
	    	}
	    }
	    Log.i("autopatch", "----------step 1----------");
	    
	    // get login ip and port here
	    if(servers.size() > 0){
	    	Log.i("autopatch", "----------step 2----------");
		    // Math.random lies in [0, 1), so the index runs from 0 to size minus 1; with 3
		    // entries, a draw of 0.7 gives 2.1 and index 2. Field 0 of the entry is the IP and
		    // field 1 is the port.
		    double randomno = Math.random() * servers.size();
		    int idx = (int)randomno;
		    String serverinfo = servers.get(idx);
		    String[] infos = serverinfo.split(",");
		    FC_Launcher.curLoginIp = infos[0];
		    FC_Launcher.curLoginPort = Integer.valueOf(infos[1]);
	    }
	    
	    Log.i("autopatch", "----------step 3----------");
	    inputReader.close();	// close stream
        urlConn.disconnect();	// close connection
		
    	// Both fields get the first line; it is null only for an empty file, which leads to return
    	// false and the error prompt.
    	FC_UpdateApplications.getInstance().targetVer = resultData;
    	FC_UpdateApplications.getInstance().serverVer = resultData;
    	Log.i("autopatch", "----------step 4----------");
		if(FC_UpdateApplications.getInstance().targetVer != null){
			Log.i("autopatch", "----------step 5----------");
			// Plain string equality, so any difference, newer or older, counts as needing an
			// update.
			String text = FC_UpdateApplications.getInstance().targetVer;
			// 判断当前版本是否一致，不同，则下载更新
			if(!text.equals(FC_UpdateApplications.getInstance().curVer)){
				Log.i("autopatch", "----------step 6----------");
	    		// 判断网络状态，wifi和其它网络状态不同下载提示
	    		ConnectivityManager connManager = (ConnectivityManager) FC_Launcher.MyActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    		NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();		
	    		String typeName = activeNetwork.getTypeName();
	    		
	    		if(!typeName.equals("WIFI")){
	    			needDownload = "CHOOSE";		    				
	    		}	
	    		else{
	    			needDownload = "YES";
	    		}
			}
			else{
				Log.i("autopatch", "----------step 7----------");
				Log.i("autopatch","已经是最新版本");
				
				String tipInfo = FC_Launcher.MyActivity.getResources().getString(R.string.needNotUpdate);
				curDoingInfo = tipInfo;
				setProgress();
				needDownload = "NO";
			}
			
			// Set false, publish, then poll every 300 ms until onProgressUpdate flips the flag, so
			// the method returns only after the UI thread has handled an update.
			synchronized (checkVerFileTask.class){
				msgFinish = false;
			}
			setProgress();
			Log.i("autopatch", "----------step 9----------");
			while(!msgFinish){
				Thread.sleep(300);
			}
			
			Log.i("autopatch", "----------step 9.5----------");
			return true;
		}	
		Log.i("autopatch", "----------step 8----------");
		return false;
	}
}
