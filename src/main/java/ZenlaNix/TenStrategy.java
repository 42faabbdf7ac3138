/*
 * Default configuration and logging reached through ZenlaNix.getInstance().getStrategy(): script
 * paths, network settings, client limit and permission flags. certifcate grants every flag to any
 * user.
 */
package ZenlaNix;

public class TenStrategy {

	/**
	 * Each permission is a separate bit, so they combine with OR: TEN_LOGIN | TEN_QUERY is 0x03,
	 * and TEN_ALL sets all of the low 16 bits.
	 */
	public static final int TEN_LOGIN = 0x01;
	public static final int TEN_QUERY = 0x02;
	public static final int TEN_DOWNLOAD = 0x04;
	public static final int TEN_UPLOAD = 0x08;
	public static final int TEN_RELOAD = 0x10;
	public static final int TEN_ALL = 0xFFFF;

	public int certifcate (String user, String psw) {
		return TEN_ALL;
	}

	public String getBaseSciptPath(){
		return "c:/";
	}
	
	/**
	 * With the default base this gives "c:/TenScript.lst", the file TenScriptManager loads and
	 * saves.
	 */
	public String getSciptConfigPath(){
		return getBaseSciptPath()+"TenScript.lst";
	}
	
	public int getMaxTriggerEditorClientCount(){
		return 10;
	}
	
	public String getServiceIP(){
		return "127.0.0.1";
	}
	
	public int getServicePort(){
		return 9101;
	}
	
	public int getNetRunMode(){
		return 0;
	}
	
	public void log(String info){
		System.out.println(info);
	}
	
	public boolean haveNetModule(){
		return true;
	}
}
