package interfaces.vm.lib;

import interfaces.vm.util.IBaseSerializable;

/**
 * Groups the stack, code and PC that IVM also exposes one by one. Like IVMStack and IVMCode, it
 * extends IBaseSerializable.
 */
public interface IVMState extends IBaseSerializable{
    /**
     * Return the stack of the current VM state.
     * 
     * @return the stack value
     */
    IVMStack getStack();
    
    /**
     * Return the code of the current VM state.
     * 
     * @return the code value
     */
    IVMCode getCode();
    
    /**
     * Return the PC value for the current VM state.
     * 
     * @return the PC value
     */
    int getPC();
}
