/*
 * Declares one get method that hands an Object to the caller.
 */
package interfaces.vm.util;

public interface IDeSerializer {
	public Object get();
}
