/*
 * Eager singleton whose print forwards each message to the logging strategy held by the ZenlaNix
 * instance.
 */
package ZenlaNix;

public class tinybinaryModule extends IECA_BASEModule {
	private static tinybinaryModule instance = new tinybinaryModule();
	
	private tinybinaryModule(){}
	
	public static tinybinaryModule getInstance() {
		return instance;
	}
	
	@Override
	public void print(String info) {
		ZenlaNix.getInstance().getStrategy().log(info);
	}


}
