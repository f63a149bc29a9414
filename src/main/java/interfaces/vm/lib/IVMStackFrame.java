package interfaces.vm.lib;

import interfaces.vm.util.IBaseSerializable;
import interfaces.vm.valuetypes.ILambdaValue;

import java.util.Set;

/**
 * IVMStackFrame
 *
 * The core interface that must be implemented by a VM Stack frame.
 *
 */
public interface IVMStackFrame extends IBaseSerializable {

    /**
     * Retrieve the stack frame return PC
     *
     * @return The return PC
     */
    int getReturnPC();

    /**
     * Retrieve the stack frame saved lambda
     *
     * @return The saved lambda, or null if not present
     */
    ILambdaValue getLambda();

    /**
     * Remove the stack frame top value and return it
     *
     * @return The value
     */
    Object popValue();

    /**
     * Add a new value on the stack frame top
     *
     * @param value The value to add
     */
    void pushValue(Object value);

    /**
     * Store a value in the stack frame
     *
     * @param key The key on which the value should be mapped
     * @param value The value to store
     */
    void setValue(String key, Object value);

    /**
     * Retrieve a value from the stack frame
     *
     * @param key The key on which the value is mapped
     * @return The value
     */
    Object getValue(String key);

    /**
     * Retrieve the stack frame top value
     *
     * @return The stack frame top value
     */
    Object getTOS();

    /**
     * Check if the current stack frame is empty
     *
     * @return true if it is, false otherwise
     */
    boolean isEmpty();

    /**
     * Check if the current stack frame is local
     *
     * @return true if it is local, false otherwise
     */
    boolean isLocal();

    /**
     * Retrieve the size of the stack frame
     *
     * @return the stack frame stored values count
     */
    int getSize();

    /**
     * Retrieve the reference names of the values stored in the stack frame
     *
     * @return List of values names
     */
    Set<String> getVariables();

}
