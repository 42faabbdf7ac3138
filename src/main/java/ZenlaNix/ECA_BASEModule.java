/*
 * Singleton module that sends print output to the log of the strategy returned by
 * ZenlaNix.getInstance().getStrategy().
 */
package ZenlaNix;

public class ECA_BASEModule extends IECA_BASEModule{

	private static ECA_BASEModule instance = new ECA_BASEModule();

	private ECA_BASEModule(){

	}

	public static ECA_BASEModule getInstance(){
		return instance;
	}

	@Override
	public void print(String info) {
		ZenlaNix.getInstance().getStrategy().log(info);
	}
}
