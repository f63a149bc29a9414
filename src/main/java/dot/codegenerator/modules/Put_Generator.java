/*
 * Compiles a "put" form with exactly three operands. The code for children 1, 2 and 3 is generated
 * in that order through the shared code generator, then one PUT instruction with no parameters is
 * appended after them.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Put_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        if (node.getChildCount() != 4) {
            // n'ai pas le bon nombre de parametre
            Logger.CompilerFatal(node, cg,
                    "Wrong number of parameters for put");
        }
        // The operand code must be generated before PUT is added so that the instruction follows
        // all three values; reordering these calls changes which value fills each role.
        cg.generateCode(node.getChild(1)); // poussée du table-index
        cg.generateCode(node.getChild(2)); // poussée de l'index
        cg.generateCode(node.getChild(3)); // poussée de la valeur
        Instruction putOp = new Instruction(IConstants.OPCODES.PUT, node);
        programList.add(putOp);
        return false;
    }

    @Override
    public String getIdentifier() {
        return "put";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
