package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

/**
 * Compiles a multiplication node by generating operands left to right and then appending
 * childCount - 2 MUL instructions, one fewer than the operand count. (* a b c) emits a, b, c and
 * two MULs, while (* a) emits none.
 */
public class Mul_Generator implements IGenerator {
    ICodeGenerator cg;

    public Mul_Generator()
    {
    }

    public boolean generate(List programList, INode node)
        throws Exception
    {
        for(int i = 1; i < node.getChildCount(); i++)
            cg.generateCode(node.getChild(i));

        for(int i = 1; i < node.getChildCount() - 1; i++)
            programList.add(new Instruction(IConstants.OPCODES.MUL, node));

        return false;
    }

    public String getIdentifier()
    {
        return "*";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
