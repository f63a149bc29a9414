/*
 * Compiles an equality node by generating child 1 and then child 2 and appending one EQ
 * instruction. Any children past index 2 are not generated, so only the first two operands are
 * compared.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Equal_Generator implements IGenerator 
{
	ICodeGenerator cg;

    public Equal_Generator()
    {
    }

    public boolean generate(List programList, INode node)
        throws Exception
    {
        cg.generateCode(node.getChild(1));
        cg.generateCode(node.getChild(2));
        Instruction eqOp = new Instruction(IConstants.OPCODES.EQ, node);
        programList.add(eqOp);
        return false;
    }

    public String getIdentifier()
    {
        return "=";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
