/*
 * Compiles "-" over any number of operands. Operands are generated from the last child back to
 * child 1, then one SUB is added for each operand after the first. For example, (- a b c) has four
 * children, so c, b, a are generated, followed by two SUBs.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Sub_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        for (int i = node.getChildCount() - 1; i > 0; i--) {
            cg.generateCode(node.getChild(i)); // poussée des operandes en ordre inverse
        }
        // This loop runs count minus 2 times, so a single operand adds no SUB, and a node with no
        // operands emits nothing.
        for (int i = 1; i < node.getChildCount() - 1; i++) {
            programList.add(new Instruction(IConstants.OPCODES.SUB, node));
        }
        return false;
    }

    @Override
    public String getIdentifier() {
        return "-";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
