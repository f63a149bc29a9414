package interfaces.vm.lib;

import interfaces.vm.util.IBaseSerializable;

import java.util.List;

/**
 * IVMOp
 *
 * The core interface that must be implemented by a VM Instruction implementation.
 *
 */
public interface IVMOp extends IBaseSerializable {

    /**
     * Retrieve the OpCode associated with the instruction
     *
     * @return The OpCode
     */
    int getOpCode();

    /**
     * Retrieve an instruction argument
     *
     * @param index of the argument
     * @return The argument
     */
    Object getArgument(int index);

    /**
     * Retrieve the arguments count
     *
     * @return The arguments count
     */
    int getArgumentLength();

    /**
     * Retrieve the list of arguments
     *
     * @return Argument list
     */
    List<Object> getArguments();

}
