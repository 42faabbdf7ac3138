/*
 * Launcher activity for the app. It checks storage permission, initialises the platform SDK and
 * the update data, and keeps itself in a static field used for context, resources and dialogs.
 * startGame loads the game implementation from mxm.jar by reflection, sets its login server from
 * the version check or from fallback values, and starts it. Lifecycle callbacks, activity results
 * and accelerometer shakes are forwarded to FCManager and to the loaded game instance once it
 * exists.
 */
package cn.galtalix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.galtalix.pocketbaby.Fc_Applications;
import cn.brivalio.middleware.util.ClientUtil;
import cn.brivalio.middleware.util.PropUtil;

import com.galtalix.platform.core.FCManager;
import com.ixvafen.sea.R;

import dalvik.system.DexClassLoader;

import java.io.IOException;

@SuppressLint("UseValueOf")
public class FC_Launcher extends Activity implements SensorEventListener {
	
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 3;
	/**
	 * All three permissions are requested together whenever write permission is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE};


	/**
	 * Set in onCreate on both the granted and the denied path; static helpers here and in the
	 * version-check task need it set before they run.
	 */
	public static FC_Launcher MyActivity;
	/**
	 * Game instance loaded from mxm.jar; it stays null until startGame succeeds, and every
	 * forwarding call checks for null first.
	 */
	public static Fc_Applications myApp = null;
	/**
	 * Compared with the absolute acceleration on each axis; accelerometer values are in m/s², so a
	 * device at rest (about 9.8 on one axis) stays under 14.
	 */
	public static Integer minShakeDis = 14;
	
	/**
	 * Filled by the version check from a random server entry; startGame uses the pair only when
	 * both are non-null.
	 */
	public static String curLoginIp = null;
	public static Integer curLoginPort = null;
	
	/**
	 * Read from the PROMPT_CHANNEL property in startGame and parsed as an integer in
	 * onActivityResult.
	 */
	private static String channelID = null;
	/**
	 * Base address prefixed to mxmver.txt by the version check; no code in this class assigns it.
	 */
	public static String patch_addr;


    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The request may show a system prompt asynchronously, and checkMyAppPermissions then
        // polls for the outcome.
        verifyStoragePermissions(this);
		
		if(checkMyAppPermissions(this)){
        // An instance started with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once without
        // initialising anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
           this.finish();
        }else{
        
			// permitAll lifts StrictMode's main-thread checks, such as those on network and disk
			// access.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
        
        MyActivity = this;	
        setContentView(R.layout.update);
         
        
    	MyActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		// The SDK is initialised before initData; an IOException from initData is only printed,
		// and the activity stays open.
		FC_Launcher.init(this);
		
    	try{
    		FC_UpdateApplications.getInstance().initData();
    	}catch (IOException e) {
			e.printStackTrace();
		} 
		
    	
        }
		}else{
			// MyActivity is set here too because promptError builds its dialog from it.
			MyActivity = this;
			String strpromptInfo = MyActivity.getResources().getString(R.string.error_permissionNotGiven);
			promptError(strpromptInfo);
		}
    }
    

	/**
	 * Returning true consumes the back key, so leaving only happens through the quit dialog.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		closeTheApp();
    		return true;
    	}	
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Yes finishes the activity; No has an empty handler and only closes the dialog.
     */
    private static void closeTheApp(){
    	final String strEndGame = MyActivity.getResources().getString(R.string.quit_tip);
    	final String strYes = MyActivity.getResources().getString(R.string.strYes);
		final String strNo = MyActivity.getResources().getString(R.string.strNo);
		AlertDialog	dlg = new AlertDialog.Builder(MyActivity)
		.setMessage(strEndGame)
		.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {                    
				MyActivity.finish();
			}
		})
		.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {                    
				
			}
		})
		.create();
		dlg.show();
    }
	

	/**
	 * An RTC alarm fires the launch intent once, 3000 ms from now, and a handler kills this
	 * process after the same delay, so the alarm starts a fresh process.
	 */
	public  static void restartApp(){
		Toast.makeText(MyActivity, "game restart in 3 seconds", Toast.LENGTH_LONG).show();
		Intent i = MyActivity.getPackageManager().getLaunchIntentForPackage(MyActivity.getPackageName());  
	    PendingIntent restartIntent = PendingIntent.getActivity(MyActivity.getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);  
	    AlarmManager mgr = (AlarmManager)MyActivity.getSystemService(Context.ALARM_SERVICE);  
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000,restartIntent); 
	    
			// new Handler() binds to the calling thread's Looper, so restartApp must run on a
			// thread that has one, such as the UI thread.
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable(){
	        @Override
	        public void run() {
					// kill the process
					Process.killProcess(Process.myPid());
	        	}
	        }, 3*1000);

	}


	/**
	 * The dialog has a single quit button that finishes the activity.
	 */
	public static void promptError(String errorInfo){
			AlertDialog	dlg = new AlertDialog.Builder(MyActivity)
			.setMessage(errorInfo)
			.setPositiveButton(MyActivity.getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {    
					Intent homeIntent = new Intent();
					MyActivity.finish();
				}
			})
			.create();
			dlg.show();
	}
	
	public void onStart() {
		super.onStart();
		FCManager.onStart(this);
	}
	
	public void onResume() {
        super.onResume();
        FCManager.onResume(this);
        if(myApp != null){
        	myApp.onResume();
        }
    }
	
	public void onPause() {
		super.onPause();
		FCManager.onPause(this);
		
		if(myApp != null){
        	myApp.onPause();
        }
    }
	
	public void onStop() {
        super.onStop();
        FCManager.onStop(this);
        
        if(myApp != null){
        	myApp.onStop();
        }
    }
	
	public void onRestart() {
		super.onRestart();
		FCManager.onRestart(this);
	}
	
	public void onDestroy() {
		super.onDestroy();		
		FCManager.onDestroy(this);
		if(myApp != null){		
			myApp.onDestroy();
		}
	}
	
	
	/**
	 * setIntent makes getIntent return this newest intent; an extra "type" equal to "restartGame"
	 * reloads the game.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		FCManager.onNewIntent(intent);
		setIntent(intent);
		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String type = "";
			type = bundle.getString("type");

			if ("restartGame".equals(type)) {
				startGame();
			}
		}

	}
	

	
	/**
	 * Any earlier game instance is destroyed before a new one is loaded, so repeated calls replace
	 * it.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void startGame(){
		if(myApp != null){		
			myApp.onDestroy();
		}
		//定义DexClassLoader
        //第一个参数：是dex压缩文件的路径
        //第二个参数：是dex解压缩后存放的目录
        //第三个参数：是C/C++依赖的本地库文件目录,可以为null
        //第四个参数：ADEX所走的ClassLoader
		 	
		String dexPath = Environment.getDataDirectory().getAbsolutePath() + "/data" + "/" + 
				FC_Launcher.MyActivity.getPackageName() + "/mxm.jar";		
		String dexOutputDir = Environment.getDataDirectory().getAbsolutePath() + "/data" +
				"/" + FC_Launcher.MyActivity.getPackageName();
		
        
        try {
        	channelID = PropUtil.getStringValue("PROMPT_CHANNEL");
        	// The static getInstance is invoked reflectively with a null receiver. Optimised dex
        	// output goes to the app's private "dex" directory, and the launcher's class loader is
        	// the parent, so Fc_Applications resolves to the same class and the cast can succeed.
        	myApp = (Fc_Applications) new DexClassLoader(FC_UpdateApplications.DATA_PATH + "mxm.jar", MyActivity.getDir("dex", 0).getAbsolutePath(), null,MyActivity.getClassLoader()).loadClass("cn.galtalix.pocketbaby.FC_PocketBabyApplications")
			.getDeclaredMethod("getInstance", null)
			.invoke(null, null);	
        	
        		myApp.SetAppPath("mxm_os");
        		// The server from the version check wins; otherwise resource values are used, and
        		// a non-numeric port string throws NumberFormatException into the catch below.
        		if(curLoginIp != null && curLoginPort!= null)
        			myApp.setLoginIpAndPort(curLoginIp, curLoginPort);
        		else{
        			final String ip = MyActivity.getResources().getString(R.string.gameserver_ip);
        			final String port_s = MyActivity.getResources().getString(R.string.gameserver_port);
        			Integer port = new Integer(port_s);
        			myApp.setLoginIpAndPort(ip, port);
        		}
        		
    			myApp.StartApplications(MyActivity, true);			
    			myApp.setSDKInfo(channelID, 0); 
			
			
		} catch (Exception e) {
			// The fallback repeats the load, using a fixed address and port 10007 when no server
			// was picked, then reruns initData; a second failure only shows its message in a
			// toast.
			try {
				
				Log.e("Test~~~", "是不是报错了，走到这了？", e);
				
				myApp = (Fc_Applications) new DexClassLoader(FC_UpdateApplications.DATA_PATH + "mxm.jar", MyActivity.getDir("dex", 0).getAbsolutePath(), null,MyActivity.getClassLoader()).loadClass("cn.galtalix.pocketbaby.FC_PocketBabyApplications")
				.getDeclaredMethod("getInstance", null)
				.invoke(null, null);	
				
				myApp.SetAppPath("mxm_os");
				if(curLoginIp != null && curLoginPort!= null)
	    			myApp.setLoginIpAndPort(curLoginIp, curLoginPort);
	    		else
	    			myApp.setLoginIpAndPort("203.0.113.10", 10007);
	    		
				myApp.StartApplications(MyActivity, true);
				
				myApp.setSDKInfo(channelID, 0);
				
				try {
					FC_UpdateApplications.getInstance().initData();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		        
			} catch (Exception e1) {
				Toast.makeText(MyActivity, e1.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		}
        
        SharedPreferences configInfo = PreferenceManager.getDefaultSharedPreferences(MyActivity);
			
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * A shake fires when any axis exceeds the threshold; for example, values (3, 15.2, 9.8)
	 * trigger it because 15.2 > 14.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > minShakeDis || Math.abs(values[1]) > minShakeDis || Math.abs(values[2]) > minShakeDis)
				&& myApp != null) {
				myApp.onShakeEvent();
				}
		}
	}
	

	
	   /**
	    * FCManager sees every result first; extras are then read only when present.
	    */
	   @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("FC_Launcher", "activityResult,requestCode:" + requestCode + "resultCode:" + resultCode + "data:" + data);
			FCManager.onActivityResult(this, requestCode, resultCode, data);
			if (data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				// Bundle.getInt returns 0 when "code" is absent, which falls into the finish
				// branch for request 1010.
				int code = bundle.getInt("code");
				switch (requestCode) {
				// The user id and ticket go to ClientUtil and into SDK info slots 1 and 2 before
				// the code is checked. Code 1 calls platformOp(0), codes 1004 and 0 finish, and
				// 1000 finishes only when channelID parses to 847.
				case 1010:
					String userid = bundle.getString("userid");
					String ticket = bundle.getString("ticket");				
					ClientUtil.setTicket(ticket);
					myApp.setSDKInfo(userid, 1);
					myApp.setSDKInfo(ticket, 2);	

					if(code == 1){						
						myApp.platformOp(0);				
					}else if(code == 1004){
						finish();					
					}else if(code == 1000){
						Integer type = new Integer(channelID);
						if(type.intValue() == 847)
							finish();
						
					}else if (code == 0){					
						finish();			
					}
					
					break;
			
				}
			}
		}
	   
	   
	/**
	 * Initialisation errors are only printed, so onCreate continues even if FCManager.init throws.
	 */
	public static void init(Activity _activity) {
			System.out.println("++++++++initFCSDK+++++++++++");
			Log.d("GooglePay", "GooglePay init");

			try {
				FCManager.init(_activity, 1, "",new FCManager.FCCallback() {
					public void onFinish(int code, String msg) {
						
						System.out.println("FinishedToClient start thread out+++++++++++++++++");			
						// 200 and 201 do nothing, 100 and 101 are only logged, and 400 ends the
						// whole process.
						if(200 == code || 201 == code){	
						}else if(100 == code){
							System.out.println("sdk init success");
						}else if(101 == code){
							System.out.println("sdk init fail");
						}else if(400 == code){
							System.exit(0);
						}
					}
				});

			} catch(Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Only write permission is checked, but a missing grant requests all three entries of
	 * PERMISSIONS_STORAGE.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have read or write permission
		int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (writePermission != PackageManager.PERMISSION_GRANTED){
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}
	
	/**
	 * Polls write permission up to 11 times, counting 0 to 10, sleeping one second before every
	 * check after the first, so it waits about ten seconds at most and returns true at the first
	 * grant.
	 */
	public static boolean checkMyAppPermissions(Activity activity){
		boolean isGranted = false;
		int permissionCheck = 0;
		while(permissionCheck <= 10){
			try {
				if(permissionCheck > 0)
					Thread.sleep(1000);
				int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(writePermission == PackageManager.PERMISSION_GRANTED){
					isGranted = true;
					break;
				}
				else{
					permissionCheck++;
					continue;
				}
			} catch (InterruptedException e) {
				// An interrupted sleep leaves the counter unchanged, so that attempt is simply
				// retried.
				e.printStackTrace();
			}
		}
		
		return isGranted;
	}
}
