/*
 * Combines List and Serializable into one type so a list can be declared serializable.
 */
package interfaces.vm.valuetypes;

import java.io.Serializable;
import java.util.List;

public interface SerializableList<T> extends Serializable, List<T> {
	
}
