/*
 * Emits a single UNWIND instruction with no parameters for the node. No child is read, and the
 * code generator reference stored by initialize is not used by generate.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class UnwindList_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) {
        Instruction unwindOp = new Instruction(IConstants.OPCODES.UNWIND, node);
        programList.add(unwindOp);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "++ unwindlist ++";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
