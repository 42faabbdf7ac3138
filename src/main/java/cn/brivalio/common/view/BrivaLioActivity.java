/*
 * Base activity that shows a loading dialog when created and posts a message to its own handler;
 * the handler reads the stored platform id and calls executeAction once onCreate has returned.
 * executeAction may start the heartbeat service, then hands off to the subclass's
 * checkSdkPlatform, which can use showSdkActivity to load an entry class from a dex archive by
 * reflection. The first creation in a process also starts update and prompt-channel check threads.
 * Results reach the caller through myIntent: a ticket from a child activity, or code 1004 on back
 * press.
 */
package cn.brivalio.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.brivalio.common.app.BrivaLioApplication;
import cn.brivalio.common.model.ResourceTO;
import cn.brivalio.common.thread.CheckPromptChannelThread;
import cn.brivalio.common.thread.CheckUpdateThread;
import cn.brivalio.common.util.Base64;
import cn.brivalio.common.util.ClientUtil;
import cn.brivalio.common.util.CommonUtil;
import cn.brivalio.common.util.JsonUtil;
import cn.brivalio.common.util.Logger;
import cn.brivalio.common.util.SharePreferencesEditor;
import cn.brivalio.middleware.service.HeartbeatService;
import cn.brivalio.middleware.util.YunLibraryHelper;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public abstract class BrivaLioActivity extends Activity{

	protected Context ctx;
	/**
	 * Intent that started this activity; extras are added to it and it is returned as the result
	 * in onActivityResult and onBackPressed.
	 */
	protected Intent myIntent;
	protected SharePreferencesEditor editor;
	
	private String appdir;
	
	private String brivaLioSDKName = "";
	private String startMethodName = "createView";
	private static final int DOWNLOAD_COMPLETE = 1;
	/**
	 * Static, so the check threads in onCreate start only for the first instance created in the
	 * process.
	 */
	private static boolean isFirstRun= true;
	
	/**
	 * Built with the activity on the main thread, so its messages run on the main looper after the
	 * current lifecycle callback finishes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWNLOAD_COMPLETE:
				// The stored id is Base64 text of a decimal number; the default encodes "0", so
				// with nothing stored platformId is 0, and non-numeric text makes Integer.valueOf
				// throw.
				String spId = editor.get("proid", 
						Base64.encode("0".getBytes()));
				executeAction(ctx, myIntent, Integer.valueOf(new String((Base64.decode(spId)))),appdir);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = BrivaLioActivity.this;
		editor = new SharePreferencesEditor(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		Logger.debug("brivalio middle sdk version=2.0.0");
		
		BrivaLioApplication.getInstance().addActivity("", BrivaLioActivity.this);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		String loadingTxt = ctx.getString(
				CommonUtil.getResourceId(ctx, 
				"string", "loading_txt"));
		CommonUtil.showLoadingDialog(ctx, loadingTxt);
		myIntent = getIntent();
		// Only queued here; it is handled after onCreate returns, by which time appdir on the next
		// line is set.
		handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
		appdir = this.getApplicationContext().getFilesDir().getAbsolutePath();
		if (isFirstRun){
			Thread thread = new Thread(new CheckUpdateThread(ctx, ResourceTO.ResourceType.Library.getType()));
			thread.start();
			Thread promptThread =new Thread(new CheckPromptChannelThread(ctx));
			promptThread.start();
			isFirstRun= false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(data !=null){
			Bundle mBundle = data.getExtras();
			
			if(mBundle != null){
				String ticket = mBundle.getString("ticket");
				ClientUtil.setTicket(ticket);
				myIntent.putExtras(mBundle);
			}
			// Result code 1 is set only when data came back; BrivaLioApplication.exit is called
			// whether or not it did.
			setResult(1, myIntent);
		}
		BrivaLioApplication.getInstance().exit();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = myIntent.getExtras();
		if(bundle == null)
			bundle = new Bundle();
		// Code 1004 in the extras, together with RESULT_OK, marks a back-press exit for the
		// caller.
		bundle.putInt("code", 1004);
		myIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK, myIntent);
		super.onBackPressed();
	}

	// Loads the SDK's startup activity from the dex archive and invokes its entry method via reflection.
	protected void showSdkActivity(Context ctx,String dexpath,String dexoutputpath,String selectui){
		// The parent is the system class loader, so classes in the archive resolve against
		// platform classes rather than this app's own classes.
		DexClassLoader dLoader = new DexClassLoader(dexpath,dexoutputpath,
					null, ClassLoader.getSystemClassLoader());
		try{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(dexpath, 
					PackageManager.GET_ACTIVITIES);
			// If packageInfo is null or no activity name matches, the resulting exception is
			// caught below and nothing is invoked.
			if(packageInfo.activities != null && packageInfo.activities.length > 0){
				String activityname = null;
				for (ActivityInfo actInfo : packageInfo.activities) {
					if("cn.brivalio.activity.StartupActivity".equals(actInfo.name)){
						activityname = actInfo.name;
						break;
					}
				}
				
				Logger.debug("activityname = " + activityname);
				
				Class<?> activityClass = dLoader.loadClass(activityname);          
		        Constructor<?> constructor = activityClass.getConstructor();                  
		        Object   instance   = constructor.newInstance();                      
		        
		        Logger.debug("instance = " + instance);

		        Method[] methods = activityClass.getDeclaredMethods();          
		        Class[] paramClass = null;                   
		        // Takes the parameter types of the first declared method named createView; the
		        // invoke below passes the context, selectui and the config map as JSON.
		        for(Method m : methods){                           
		        	if(m.getName().equals(startMethodName)){        	
		        		paramClass = m.getParameterTypes();          
		        		break;                   
		        	}               
		        }                
		        
		        Method  startMethod = activityClass.getDeclaredMethod(startMethodName, paramClass);                
		        startMethod.setAccessible(true);                
		        startMethod.invoke(instance,ctx,selectui,
		        		JsonUtil.Object2Json(ClientUtil.getConfigMap()));
			}
		} catch (Exception ex) {  
			ex.printStackTrace();
		}
	}

	protected void executeAction(Context ctx,Intent myIntent,int platformId,String appdir) {
		// action comes from the shared config map; only action_login_view starts HeartbeatService,
		// which is then registered with the application.
		String action = ClientUtil.getConfigMap().getValue("action");
		Logger.debug("come to executeaction");
		Activity activity = (Activity) ctx;
		if("action_login_view".equals(action)){
			Intent serviceIntent = new Intent(ctx, HeartbeatService.class);
			ctx.startService(serviceIntent);
			BrivaLioApplication.getInstance().addIntentService(serviceIntent);
		}
		String dexpath = appdir + "/" + brivaLioSDKName;
		checkSdkPlatform(activity,myIntent,platformId,dexpath,appdir,action);
		// The loading dialog shown in onCreate is closed only after checkSdkPlatform returns.
		CommonUtil.closeLodingDialog();
	}

	/**
	 * Subclasses decide what to launch for the given platform id, for example by calling
	 * showSdkActivity with dexpath.
	 */
	public abstract void checkSdkPlatform(Context ctx,Intent myIntent,int platformId,
			String dexpath,String appdir,String action);
	
	public void setTicket(String ticket){
		Logger.debug(ticket);
		ClientUtil.setTicket(ticket);
	}
	
	/**
	 * Returns null if the encryption call throws.
	 */
	public String encryptionData(String data){
		String encrypted = null;
		try {
			encrypted= YunLibraryHelper.getInstance().encryption(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
}
