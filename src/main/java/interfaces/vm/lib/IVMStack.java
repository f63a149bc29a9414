package interfaces.vm.lib;

import interfaces.vm.util.IBaseSerializable;
import interfaces.vm.valuetypes.ILambdaValue;
import interfaces.vm.valuetypes.IReferenceValue;

import java.util.List;

/**
 * IVMStack
 *
 * The core interface that must be implemented by a VM Stack implementation.
 *
 */
public interface IVMStack extends IBaseSerializable {

    /**
     * Retrieve the global value mapped to the name
     *
     * @param name Name of the value to load
     * @return The value
     */
    Object getGValue(String name);

    /**
     * Retrieve the lambda value from the current state, if exists
     *
     * @return The lambda value
     */
    ILambdaValue getLambda();

    /**
     * Check if the current stack frame is a local one
     *
     * @return true if it is, false otherwise
     */
    boolean isLocalStackFrame();

    /**
     * Retrieve a value using a reference value
     *
     * @param value The reference value
     * @return the real value from the reference value
     */
    Object getReferenceValue(IReferenceValue value);

    /**
     * Retrieve the saved return PC for the latest frame
     *
     * @return The return PC
     */
    int getReturnPC();

    /**
     * Retrieve the stack frame index
     *
     * @return The top frame index
     */
    Integer getTopFrameIndex();

    /**
     * Retrieve the top of stack value
     *
     * @return TOS value
     */
    Object getTOS();

    /**
     * Store a value through its reference name
     *
     * @param reference Reference name of the value
     * @param value Value to store
     */
    void setReferenceValue(String reference, Object value);

    /**
     * Retrieve the name value associated with the reference name
     *
     * @param value Reference name of the value
     * @return The real value
     */
    Object getValue(String value);

    /**
     * Check if the current stack is empty
     *
     * @return true if it is, false otherwise
     */
    boolean isEmpty();

    /**
     * Pop a number of values from the current frame and return it
     *
     * @param count The number of values to pop
     * @return List of values popped from the stack
     */
    List<Object> popNValues(int count);

    /**
     * Pop the latest added stack frame from the current stack.
     *
     * @return The popped stack frame
     */
    IVMStackFrame popStackFrame();

    /**
     * Pop the value on top of the current stack frame and return it
     * @return The top stack frame value
     */
    Object popValue();

    /**
     * Push a list of values to the current frame
     *
     * @param values The values list
     */
    void pushNValues(List<Object> values);

    /**
     * Push a new local stack frame to the stack
     * @return The new stack frame
     */
    IVMStackFrame pushLocalStackFrame();

    /**
     * Push a new stack frame with a saved return PC
     *
     * @param returnPC The return PC to save
     * @return The new stack frame
     */
    IVMStackFrame pushStackFrame(int returnPC);

    /**
     * Push a new stack frame with a saved return PC and saved lambda value
     *
     * @param returnPC The return PC to save
     * @param lambda The lambda to save
     * @return The new stack frame
     */
    IVMStackFrame pushStackFrame(int returnPC, ILambdaValue lambda);

    /**
     * Push a value to the current stack frame
     *
     * @param value The value to push
     */
    void pushValue(Object value);

    /**
     * Store a global value
     *
     * @param name Name of the value to store
     * @param value Value to store
     */
    void setGValue(String name, Object value);

    /**
     * Store a value
     *
     * @param name Name of the value to store
     * @param value Value to store
     */
    void setValue(String name, Object value);

    /**
     * Store a global value
     *
     * @param name Name of the value to store
     * @param value Value to store
     */
    void storeGValue(String name, Object value);

    /**
     * Store a value
     *
     * @param name Name of the value to store
     * @param value Value to store
     */
    void storeValue(String name, Object value);

}
