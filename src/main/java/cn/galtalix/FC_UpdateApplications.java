/*
 * Runs the startup data check. It confirms that external storage is mounted and a network is
 * active, then compares the version in verinfo.txt under DATA_PATH with the bundled dataVer
 * resource. It then either exports the bundled data or asks the update server for a patch. Export,
 * download and untar each run as an async task, and onExportFinish, updateVersion and
 * onFinishUpdate pick the sequence up again. The state between steps lives in curVer, targetVer
 * and serverVer on the single shared instance.
 */
package cn.galtalix;

import Utility.AppUpdate.AppDownLoadAsyncTask;
import Utility.AppUpdate.DataExportToSDCardTask;
import Utility.AppUpdate.DataUpdateUnTarTask;
import Utility.AppUpdate.checkVerFileTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import com.ixvafen.sea.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public class FC_UpdateApplications {
	 /**
	  * The path ends with "/", so file names such as "verinfo.txt" are appended directly.
	  */
	 public static String  	DATA_PATH=Environment.getExternalStorageDirectory()
	 +"/galtalix/MXM_OS/assets/";
	 public Activity	MyActivity=null;
	 Intent             mNetServiceIntent=null;
	 private Vibrator 	vibrator=null;
	 private SensorManager mSensorManager=null;
	 /**
	  * "0" means no recorded local data; readSDVerInfo also falls back to "0" when verinfo.txt is
	  * missing.
	  */
	 public String		curVer="0";
	 /**
	  * The version being applied; onFinishUpdate copies it into curVer and writes it to
	  * verinfo.txt.
	  */
	 public String		targetVer=null;
	 /**
	  * While this is null, onFinishUpdate checks the server again instead of starting the game.
	  */
	 public String		serverVer=null;
	 public static String 	   _ten_path;
	 
	 public void setTenPath(String path){
		 _ten_path=path;
	 }
	 public Vibrator getVibrator(){
		    return vibrator;
	    }
	public SensorManager getSensorManager(){
		return mSensorManager;
	}
	public Activity getActitviy(){
			return MyActivity;
	}
	/**实例化一次*/      
	private static FC_UpdateApplications mInstance=null;
	/**
	 * Every step reaches the shared version fields through this one instance.
	 */
	public static FC_UpdateApplications getInstance(){  
	    if(mInstance==null){  
	         mInstance= new FC_UpdateApplications();  
	    }  
	    return mInstance;  
	}  
    public void initData() throws IOException{
		 // Each error branch only prompts, so no task starts and the update sequence ends there.
		 if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))    
         {   
			 FC_Launcher.promptError(FC_Launcher.MyActivity.getResources()
					 .getString(R.string.error_NO_SDCard));

         }
         else
         {
        	 
        	 ConnectivityManager manager = (ConnectivityManager)FC_Launcher.
        			 MyActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        	 NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        	 if(networkinfo==null||!networkinfo.isAvailable()){
        		 FC_Launcher.promptError(FC_Launcher.MyActivity.getResources()
    					 .getString(R.string.error_NO_Network));
        	 }else{
        		 // Export is chosen when verinfo.txt is missing or unreadable, or when the SD
        		 // version is older than the bundled one.
        		 boolean _isExport=false;
        		 //获取需要解压的版本号
 				if(!readSDVerInfo())
 					_isExport=true;
 			 	//检查本地版本数据没有解压的需要先解压
 			 	String localVer=FC_Launcher.MyActivity.getResources().getString(R.string.dataVer);
 			 	// Versions are compared part by part as integers. For example, SD "1.2" against
 			 	// bundled "1.3" gives 2<3 at i=1, so the data is exported. SD "1.4" breaks out
 			 	// without export. SD "1.2" against "1.2.1" ends the loop with i=2, equal to the SD
 			 	// length, so the shorter version counts as older. A non-numeric part makes
 			 	// parseInt throw NumberFormatException, which is not caught here.
 			 	String []sdVers=curVer.split("\\.");
 			 	String []localVers=localVer.split("\\.");
 			 	int i=0;
 			 	for(;i<sdVers.length&&i<localVers.length;++i){
 			 		Integer iSD=Integer.parseInt(sdVers[i]);
 			 		Integer iLocal=Integer.parseInt(localVers[i]);
 			 		if(iSD<iLocal)
 			 		{_isExport = true;break;}
 			 		if(iSD>iLocal)
 			 			break;
 			 	}
 			 	if(i==sdVers.length&&i<localVers.length)
 			 		_isExport = true;
 			 
 			 	Log.i("启动测试", "initData 检查完成，开始导出数据或检查更新");
 			 
        		 // MyActivity is set here, before either path starts a task.
        		 MyActivity = FC_Launcher.MyActivity;
        		 if(_isExport)
        			 exportDatas();//先导出数据，等数据都导出完成后再检查是否更新
        		 else
        			 checkUpdate();
        	 }
         }

	} 
	public void checkUpdate(){
		 String patch_addr=FC_Launcher.MyActivity.getResources().getString(R.string.update_server);
		 // The server base is stored on FC_Launcher because startDownload builds the patch URL
		 // from it.
		 FC_Launcher.patch_addr=patch_addr;
		 Log.i("启动测试", "checkUpdate 创建checkVerFileTask线程");
		 checkVerFileTask task=new checkVerFileTask();
		 task.execute();
	}
	public void startDownload(String ver){
		targetVer=ver;
		// The URL is named after the current version, not after ver. For example, curVer "1.2"
		// requests base + "patch_1.2.tar". An old patch.jet is deleted first so the download
		// starts from an empty file.
		String updateServer = FC_Launcher.patch_addr+"patch_";
		String urlAddress = updateServer+curVer+".tar";
		File delFile=new File(DATA_PATH+"patch.jet");
		if(delFile.exists()){
			delFile.delete();
			Log.i("autopatch","清除patch.jet");
		}

		AppDownLoadAsyncTask downloadFiles = new AppDownLoadAsyncTask(DATA_PATH+"patch.jet",new Integer(0),3,null);
		downloadFiles.execute(urlAddress);
		String info=FC_Launcher.MyActivity.getResources().getString(R.string.needUpdate);
		info+=urlAddress;
		Log.i("autopatch",info);
	}
	public void updateVersion(){
		Log.i("autopatch", "patch包下载完毕,开始解压");
		DataUpdateUnTarTask unTarTask=new DataUpdateUnTarTask(DATA_PATH+"patch.jet");
		unTarTask.execute();
		
	}
	public void exportDatas(){
		DataExportToSDCardTask exportDatatask = new DataExportToSDCardTask();
		exportDatatask.execute();
	}
	public void onExportFinish(){
 		// A bundled version of "0" means there is nothing to unpack, so only the server is
 		// checked; otherwise patch.jet is unpacked.
 		targetVer = FC_Launcher.MyActivity.getResources().getString(R.string.dataVer);
 		if(targetVer.equals("0"))checkUpdate();
 		else{
 			DataUpdateUnTarTask unTarTask=new DataUpdateUnTarTask(DATA_PATH+"patch.jet");
			unTarTask.execute();	
 		}
	}
	public void onFinishUpdate(){
		Log.i("autopatch","解压完成");
		// The version is recorded only after unpacking finishes, and only then is the updating.mxm
		// flag file removed.
		curVer=targetVer;
		updateSDVer(targetVer); 					
		File delFile=new File(DATA_PATH+"updating.mxm");
		if(delFile.exists()){
			delFile.delete();
			Log.i("autopatch","更新完成，清除正在更新标志文件");
		}
		if(serverVer==null)
			checkUpdate();//再次检查
		else{
			deleteDBCache();
			FC_Launcher.startGame();
		}
	}
	/**
	 * Deleting the SQLite shared-memory and write-ahead-log files makes lang.db open without
	 * leftover journal state from before the update.
	 */
	private void deleteDBCache(){
		File shmFile=new File(DATA_PATH+"db/lang.db-shm");
		File walFile=new File(DATA_PATH+"db/lang.db-wal");
		if(shmFile.exists()){
			shmFile.delete();
		}else{
			Log.i("deleteDBCache",DATA_PATH+"db/lang.db-shm"+" not exists");
		}
		
		if(walFile.exists()){
			walFile.delete();
		}else{
			Log.i("deleteDBCache",DATA_PATH+"db/lang.db-wal"+" not exists");
		}
	}
	public   boolean                  copyMxMJar(){
		String fileSource=DATA_PATH+"mxm.jar";
		// The target is the app's private directory, /data/data/<package>/mxm.jar.
		String fileTarget=new StringBuilder(""+Environment.getDataDirectory().getAbsolutePath())
				.append("/data").append("/").append(FC_Launcher.MyActivity.getPackageName())
				.append("/mxm.jar").toString();
		return copyFile(new File(fileSource), fileTarget);
	}
	public   boolean                  copyTenData(){
		String fileSource=Environment.getExternalStorageDirectory()
				+"/"+_ten_path;
		String fileTarget=new StringBuilder(""+Environment.getDataDirectory().getAbsolutePath())
				.append("/data").append("/").append(FC_Launcher.MyActivity.getPackageName())
				.append("/GaltaLix/tendata/").toString();
		File _in = new File(fileSource);
		File _out = new File(fileTarget);
		if (!_in.exists()) {
			return false;
		}
		if (!_out.exists()) {
			_out.mkdirs();
		}
		File[] file = _in.listFiles();
        // Only regular files are copied, so subdirectories are skipped. The loop stops at the
        // first failed copy, and files copied before it stay in place.
        for (int i = 0; i < file.length; i++) {
			if (file[i].isFile() && !copyFile(file[i], fileTarget+"/"+file[i].getName())) {
				return false;
			}
		}
		return true;
	}
	/** 复制一个文件，打不开或复制出错时返回 false */
	private boolean copyFile(File source, String target){
		FileInputStream  fin = null;  
        FileOutputStream fout = null;  
        File f;  
        try {  
            fin = new FileInputStream(source);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            return false;
        }  
        try {  
            f = new File(target);  
            fout = new FileOutputStream(f);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            try { fin.close(); } catch (IOException e1) {}
            return false;
        }  
        // The copy runs in 5120-byte chunks and overwrites any existing target. Each failure path
        // closes the streams opened so far and returns false.
        byte[] b = new byte[5120];  
        int c = -1;  
        try {  
            while( (c = fin.read(b)) != -1 ) {  
                fout.write(b, 0, c);  
            }  
            fin.close();  
            fout.flush();  
            fout.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
            try { fin.close(); fout.close(); } catch (IOException e1) {}
            return false;
        }  
        return true;
	}
	/**
	 * 读取纯文本文件
	 * @param fileName
	 * @return 返回字符串数组
	 * @throws IOException
	 */
	public Vector<String> readFile(String fileName) throws IOException {
		Vector<String> res = new Vector<String>();
		StringBuffer buffer = new StringBuffer();
		InputStream is = new FileInputStream(fileName);
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		Reader in = new BufferedReader(isr);

		int ch;
		try {
			// The whole file is read as UTF-8 one char at a time before being split.
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
		} finally {
			in.close();
		}

		// Lines split only on CRLF, so a file using LF endings stays one element. Trailing empty
		// lines are dropped, but an empty file still yields one empty string.
		String []lines=buffer.toString().split("\r\n");
		for(int idx=0;idx<lines.length;++idx)
			res.add(lines[idx]);
		
		return res;
	}
	public boolean readSDVerInfo(){
			boolean _res=false;
		    File file=new File(DATA_PATH+"verinfo.txt");
		    if(file.exists()){
			    try {
					curVer=readFile(DATA_PATH+"verinfo.txt").get(0);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			    String info="读取本地版本号成功 : ";
			    info+=curVer;
			    Log.i("autopatch",info);
			    _res= true;
		    }else{
		    	// Returning false here forces initData to export the bundled data.
		    	curVer="0";//如果本地没有文件就设置版本号为0
		    	_res=false;
		    }
		    return _res;
	}
	public void updateSDVer(String ver){
		curVer=ver;
		String filePath = DATA_PATH+"verinfo.txt";
		try {
			

			File file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
				Log.i("autopatch",filePath+"已创建！");
			}
			// FileWriter truncates the file, and the version is written with no line ending. An
			// IOException is only printed, and curVer keeps the new value in memory.
			FileWriter fw = new FileWriter(filePath);
			try {
				fw.write(curVer, 0, curVer.length());
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		}	
}
