/*
 * Base message carrying a type code that TenSpace.onMessage matches against event types. The
 * constructor is protected, so messages are built by subclasses or within the package.
 */
package ZenlaNix;

public class TenMessage {

	private short type;


	final public short type(){
		return type;
	}

	protected TenMessage(short type){
		this.type = type;
	}
}
