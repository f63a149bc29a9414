/*
 * Emits a RETURN instruction, preceded by the code for child 1 when the node has more than one
 * child. With only one child, RETURN is emitted with no value generated before it.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Return_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        // More than one child means child 1 exists; children after index 1 are never generated.
        if (node.getChildCount() > 1) {
            cg.generateCode(node.getChild(1)); // poussée de la valeur de retour
        }
        Instruction returnOp = new Instruction(IConstants.OPCODES.RETURN, node);
        programList.add(returnOp);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "return";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
