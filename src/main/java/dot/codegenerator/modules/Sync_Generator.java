/*
 * Emits a single SYNC instruction with no parameters for a "sync" form. No child is read and no
 * code generator method is called, so cg is only stored by initialize.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Sync_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) {
        Instruction syncOp = new Instruction(IConstants.OPCODES.SYNC, node);
        programList.add(syncOp);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "sync";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
