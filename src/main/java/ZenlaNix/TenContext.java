/*
 * Holds a back-reference to the TenSpace it belongs to; TenSpace.initSpace sets it when a context
 * is supplied.
 */
package ZenlaNix;

public class TenContext {

	private TenSpace parentSpace = null;

	public TenContext(){

	}

	public TenSpace getParentSpace(){
		return parentSpace;
	}

	public void setParentSpace(TenSpace parentSpace){
		this.parentSpace = parentSpace;
	}



}
