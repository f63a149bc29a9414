package interfaces.vm.lib;

import dot.codegenerator.Instruction;

import interfaces.vm.util.IBaseSerializable;

import java.util.List;

/**
 * IVMCode
 *
 * The core interface that must be implemented by a VM Code implementation.
 *
 */
public interface IVMCode extends IBaseSerializable {

    /**
     * Retrieve the executed instructions.
     *
     * @return List of executed instructions
     */
    List<Instruction> getInstructions();

    /**
     * Retrieve the instruction at the index offset.
     *
     * @param index of the instruction to retrieve
     * @return The instruction
     */
    Instruction getOp(int index);

    /**
     * Retrieve the module path this code has been generated from.
     *
     * @return The module path
     */
    String getSourcePath();

}
