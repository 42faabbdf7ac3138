package cn.galtalix.pocketbaby;

import android.app.Activity;

/**
 * The lifecycle methods are called from the matching Activity callbacks. StartSimpleApplications
 * does light startup work such as showing views. StartApplications does the full load, ideally on
 * another thread. Implementations must handle onDisConnect, including the reconnect policy.
 */
public interface Fc_Applications {
	/**
	 * 在Activity onPause()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onPause();
	/**
	 * 在Activity onResume()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onResume();
	/**
	 * 在Activity onStart()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onStart();
	/**
	 * 在Activity onStop()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onStop();
	/**
	 * 在Activity onDestroy()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onDestroy();
	/**
	 * 在Activity onRestart()函数里面调用这个函数
	 * 直接嵌入，没有调用函数对象
	 */
	public void onRestart();
	/**
	 * 在Activity调用的这个函数只是启动游戏时进行简单化的操作
	 * 比如启动某些View或输出文本等等
	 */
	public void StartSimpleApplications(Activity startActivity,boolean isFullScreen);
	/**
	 * 在Activity调用的这个函数来正式启动游戏，建议是在另一个线程去完成这件事情
	 * 比如加载自己的资源或执行某些操作
	 */
	public void StartApplications(Activity startActivity,boolean isFullScreen);
	/**
	 * 设置sdk的路径
	 */
	public void SetAppPath(String sdkPath);
	
	//一定要实现这个方法
	/**
	 * 当和服务器断开连接时调用的函数，在这个函数里面首先要判断是否需要重连和
	 * 是否需要重连几次还是什么的
	 */
	public void onDisConnect();
	/**
	 * 连接服务器时调用的函数，这个函数里面是要设置ip和端口
	 */
	public void setLoginIpAndPort(String ip,Integer port);
	/**
	 * 平台相关的操作
	 */
	public void platformOp(Integer index);
	
	/**
	 * 设置sdk用的信息
	 */
	public void setSDKInfo(String info,Integer index);
	
	/**
	 * 自定义事件处理
	 */
	public void onCustomEvent(Integer keynum,String data);

	/**
	 * 晃动事件
	 */
	public void onShakeEvent();
}
