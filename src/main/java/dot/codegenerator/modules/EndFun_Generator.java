/*
 * Appends a single END instruction tagged with the node for nodes keyed by "end". None of the
 * node's children are generated.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class EndFun_Generator implements IGenerator {
	ICodeGenerator cg;
	
    public boolean generate(List programList, INode node)
    {
        Instruction end = new Instruction(IConstants.OPCODES.END, node);
        programList.add(end);
        return false;
    }

    public String getIdentifier() {return "end";}
	
	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}

}
