/*
 * Compiles (goto name) into one unconditional JUMP. The target is the current function block, then
 * "@@", then the label text, which is the same form the label generator emits.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Goto_Generator implements IGenerator {
	
    ICodeGenerator cg;
    
    public boolean generate(List programList, INode node) throws Exception
    {
        // Exactly two children are accepted; any other count is a fatal compile error.
        if(node.getChildCount() != 2)
            Logger.CompilerFatal(node, cg, "Goto label not specified");
        // Prefixing the function block keeps a goto from resolving to a same-named label in
        // another function block.
        String labname = (new StringBuilder()).append(cg.getCurrentFunctionBlock()).append("@@").append(node.getChild(1).getString()).toString();
        Instruction lJump = new Instruction(IConstants.OPCODES.JUMP, node);
        lJump.pushParameter(labname);
        programList.add(lJump);
        return false;
    }

    public String getIdentifier()
    {
        return "goto";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}

}
