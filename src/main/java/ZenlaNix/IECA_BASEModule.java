/*
 * Base module offering string and integer conversions and leaving print to subclasses.
 */
package ZenlaNix;

public abstract class IECA_BASEModule {
	
	
	public String IntToString(Integer i){
		return i.toString();
	}
	
	public Integer StringToInt(String i){
		// When parsing fails, the exception message is logged and the default 0 is returned. For
		// example "abc" yields 0, and so does "0".
		Integer re= 0;
		try{
			re = Integer.valueOf(i);
			
		}catch(Exception e){
			ZenlaNix.getInstance().getStrategy().log(e.getMessage());
			
		}
		return re;
	}
	
	public String StringAppend(String a,String b){
		
		return a.concat(b);
	}
	
	public Integer StringLength(String a){
		return a.length();
	}
	
	abstract public void print(String str);
}
