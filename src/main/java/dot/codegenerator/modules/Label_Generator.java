/*
 * Emits the LABEL that goto jumps to for a (label name) node. The name is qualified as the current
 * function block plus "@@" plus the label text, exactly as the goto generator builds it.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Label_Generator implements IGenerator
{

    ICodeGenerator cg;

    public boolean generate(List programList, INode node) throws Exception
    {
        // Exactly two children are required; otherwise compilation stops.
        if(node.getChildCount() != 2)
            Logger.CompilerFatal(node, cg, "Label not specified");
        String labname = (new StringBuilder()).append(cg.getCurrentFunctionBlock()).append("@@").append(node.getChild(1).getString()).toString();
        // The qualified name goes through isValidLabel before anything is emitted. A rejected name
        // stops compilation with an "already defined" error, so a repeated label in one function
        // block emits no second LABEL.
        if(cg.isValidLabel(labname))
        {
            Instruction eLabel = new Instruction(IConstants.OPCODES.LABEL, node);
            eLabel.pushParameter(labname);
            programList.add(eLabel);
        } else
        {
            Logger.CompilerFatal(node, cg, "Label '%s' already defined", new Object[] {
                labname
            });
        }
        return false;
    }

    public String getIdentifier()
    {
        return "label";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
