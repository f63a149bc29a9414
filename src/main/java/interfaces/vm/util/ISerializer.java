/*
 * Declares one print method taking any Object, which may throw any Exception.
 */
package interfaces.vm.util;

public interface ISerializer {
	public void print(Object o) throws Exception;
}
