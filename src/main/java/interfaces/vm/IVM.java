package interfaces.vm;

import interfaces.vm.lib.IVMCode;
import interfaces.vm.lib.IVMStack;
import interfaces.vm.lib.IVMState;

/**
 * IVM
 *
 * A VM interface exposing the methods needed to inspect its current state.
 *
 */
public interface IVM extends IInterruptible {

    /**
     * Retrieve the current state for the VM
     *
     * @return The state
     */
    IVMState getState();

    /**
     * Retrieve the current stack for the VM
     *
     * @return The stack
     */
    IVMStack getStack();

    /**
     * Retrieve the current executed code for the VM
     *
     * @return The current executed code
     */
    IVMCode getCode();

    /**
     * Retrieve the current PC (program counter)
     *
     * @return The current PC
     */
    int getPC();

    /**
     * Set the PC of the VM
     *
     * @param PC The PC
     */
    void setPC(int PC);

    /**
     * Retrieve a VM unique identifier
     *
     * @return The identifier
     */
    String getIdentifier();
}
