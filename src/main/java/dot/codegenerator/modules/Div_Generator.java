/*
 * Compiles a division node by generating its operands from the last child back to child 1. It then
 * appends one DIV fewer than the operand count, so (/ a b c) pushes c, b, a and adds two DIVs.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Div_Generator implements IGenerator {
    ICodeGenerator cg;

    public boolean generate(List programList, INode node) throws Exception
    {
        for (int i = node.getChildCount() - 1; i > 0; i--)
        {
            cg.generateCode(node.getChild(i));
        }
        // The loop stops at childCount - 1, so a single-operand (/ a) emits no DIV at all.
        for (int i = 1; i < node.getChildCount() - 1; i++)
        {
            programList.add(new Instruction(IConstants.OPCODES.DIV, node));
        }
        return false;
    }

    public String getIdentifier()
    {
        return "/";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}

}
