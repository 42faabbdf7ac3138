/*
 * Per-space store of named values of any type. TenSpace.close does not clear it, so values outlive
 * a reload.
 */
package ZenlaNix;

import java.util.HashMap;

public class TenVariableManager {
	private HashMap<String, Object> vars = new HashMap<String, Object>();

	public void clear(){
		vars.clear();
	}

	@SuppressWarnings("unchecked")
	public<T> T getVariable(String name) throws ClassCastException{
		Object result = vars.get(name);
		return (T)result;
	}
	
	/**
	 * Replaces any value already stored under the same name.
	 */
	public void registerVariable(String name, Object value){
		vars.put(name, value);
	}
}
