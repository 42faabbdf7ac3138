/*
 * Singleton pool that accepts trigger-editor connections, creating one TriggerEditorClient per
 * connection; start reads the client limit, listen address and run mode from the strategy before
 * starting the base pool.
 */
package net;

import ZenlaNix.ZenlaNix;
import ZenlaNix.TenStrategy;

import com.Galtalix.net.SocketNetServer;
import com.Galtalix.net.SocketNetServerPool;

public class TriggerEditorPool extends SocketNetServerPool {

	private static TriggerEditorPool instance = new TriggerEditorPool();
	
	private TriggerEditorPool(){}
	
	public static TriggerEditorPool getInstance()
	{
		return instance;
	}
	@Override
	public SocketNetServer createServer() {
		return new TriggerEditorClient();
	}
	
	@Override
	public int start()
	{
		TenStrategy strategy = ZenlaNix.getInstance().getStrategy();
		super.SetMaxServerCount(strategy.getMaxTriggerEditorClientCount());
		super.SetListenIP(strategy.getServiceIP(), strategy.getServicePort());
		super.setRunMode(strategy.getNetRunMode());
		return super.start();
	}

}
