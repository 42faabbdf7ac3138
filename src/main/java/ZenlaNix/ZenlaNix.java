package ZenlaNix;

import net.TriggerEditorPool;

public class ZenlaNix {

		private static ZenlaNix instance = new ZenlaNix();

		private TenStrategy strategy = new TenStrategy();
		private ZenlaNix(){

		}

		public static ZenlaNix getInstance(){
			return instance;
		}

		public int start(){
			
			int code = TenScriptManager.getInstance().start();
			if(code == 0){
				if(getStrategy().haveNetModule()){
					code = TriggerEditorPool.getInstance().start();
					if(code == 0){
						
					}else{
						return code;
					}
				}
				System.out.println("ZenlaNix Start...");
				return 0;
			}
			return code;
			
		}
		
		public int runOnce(){
			if(getStrategy().haveNetModule()){
				int code = TriggerEditorPool.getInstance().runOnce();
				if(code == 0){
				}else{
					return code;
				}	
			}
			return 0;
		}
		
		public int stop(){
			int code = TenScriptManager.getInstance().stop();
			if(code == 0){
				if(getStrategy().haveNetModule()){
					code = TriggerEditorPool.getInstance().stop();
					if(code == 0){
						return 0;
					}else{
						return code;
					}
				}
				return 0;
			}
			return code;
		}
		

		public void setStrategy(TenStrategy strategy){
			this.strategy = strategy;
		}

		public TenStrategy getStrategy(){
			return strategy;
		}
}
