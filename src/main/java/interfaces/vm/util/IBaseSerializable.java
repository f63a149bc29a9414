/*
 * Marks a serializable value that can convert itself through toBaseValue.
 */
package interfaces.vm.util;

import java.io.Serializable;

public interface IBaseSerializable extends Serializable
{
	public Object toBaseValue();
}
