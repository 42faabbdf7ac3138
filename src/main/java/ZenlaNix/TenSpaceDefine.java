/*
 * Callbacks through which TenSpace has a space populated on init or reload and has its global
 * variables carried across a reload.
 */
package ZenlaNix;

public interface TenSpaceDefine {

	void onSpaceInit(TenSpace space) throws Exception;
	TenTrigger createTrigger(short triggerID, String name);
	void backupGlobalVar(TenSpace tenSpace);
	void reloadGlobalVar(TenSpace tenSpace);
}
