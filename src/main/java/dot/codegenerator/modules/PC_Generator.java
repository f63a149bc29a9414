/*
 * Emits one PC instruction whose parameter is a label name made from the current function block,
 * "@@" and the name in child 1. For example, block "main" and child "loop" give "main@@loop", so
 * equal label names in different functions stay distinct.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class PC_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        // label name is scoped to the current function block
        String labname = cg.getCurrentFunctionBlock() + "@@"
                + node.getChild(1).getString();
        Instruction pc = new Instruction(IConstants.OPCODES.PC, node);
        pc.pushParameter(labname);
        programList.add(pc);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "pc";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
