/*
 * Appends one END instruction for the node registered under "++ end ++". This is the same output
 * as the "end" generator, but under a separate key, and no child nodes are generated.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class End_Generator implements IGenerator {
    ICodeGenerator cg;

    public End_Generator()
    {
    }

    public boolean generate(List programList, INode node)
    {
        Instruction end = new Instruction(IConstants.OPCODES.END, node);
        programList.add(end);
        return false;
    }

    public String getIdentifier()
    {
        return "++ end ++";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
