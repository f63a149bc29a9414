package interfaces.vm.valuetypes;

import java.io.Serializable;

/**
 * Names a variable and the frame index used to resolve it on the stack.
 */
public interface IReferenceValue extends Serializable {

	/**
	 * Returns varname for a reference
	 */
	public String getReferencedName();

	/**
	 * Returns frame index to resolve reference in stack
	 */
	public Integer getFrameIndex();
}
