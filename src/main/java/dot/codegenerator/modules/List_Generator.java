/*
 * Compiles (list e1 ... en) by generating each element left to right and appending one LIST whose
 * parameter is the element count, childCount - 1. So (list 1 2 3) emits three values and LIST 3,
 * while an empty (list) emits only LIST 0.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class List_Generator implements IGenerator {
	ICodeGenerator cg;
	
    public List_Generator()
    {
    }

    public boolean generate(List programList, INode node)
        throws Exception
    {
        for(int i = 1; i < node.getChildCount(); i++)
            cg.generateCode(node.getChild(i));

        Instruction listOp = new Instruction(IConstants.OPCODES.LIST, node);
        listOp.pushParameter(Integer.valueOf(node.getChildCount() - 1));
        programList.add(listOp);
        return false;
    }

    public String getIdentifier()
    {
        return "list";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
