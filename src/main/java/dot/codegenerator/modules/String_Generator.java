/*
 * Emits one CONST instruction whose parameter is the node's own string, so a string literal
 * compiles to a single constant.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class String_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) {
        Instruction constOp = new Instruction(IConstants.OPCODES.CONST, node);
        // The text is read from the node itself, not from a child, since a literal has no keyword
        // child.
        constOp.pushParameter(node.getString());
        programList.add(constOp);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "++ string ++";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
