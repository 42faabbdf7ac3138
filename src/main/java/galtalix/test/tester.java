/*
 * Declares a contract with one method that returns a String.
 */
package galtalix.test;

public interface tester {
	String test();
}
