/*
 * Compiles a get node by generating child 1 and then child 2, then appending one GET instruction
 * that uses those two values. Any children beyond index 2 are not generated.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Get_Generator implements IGenerator {
	ICodeGenerator cg;
	
    public Get_Generator()
    {
    }

    public boolean generate(List programList, INode node)
        throws Exception
    {
        cg.generateCode(node.getChild(1));
        cg.generateCode(node.getChild(2));
        Instruction getOp = new Instruction(IConstants.OPCODES.GET, node);
        programList.add(getOp);
        return false;
    }

    public String getIdentifier()
    {
        return "get";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
