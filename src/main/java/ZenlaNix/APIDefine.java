/*
 * Declares the single check hook that TenSpaceBank.initMaxSpace calls when an implementation is
 * passed in.
 */
package ZenlaNix;

public interface APIDefine {
	public boolean check();
}
