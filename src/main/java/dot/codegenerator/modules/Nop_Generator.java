package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

import java.util.List;

/**
 * Handles "nop" nodes by appending nothing and generating no children, so the node adds no
 * instructions to the program list.
 */
public class Nop_Generator implements IGenerator {
    ICodeGenerator cg;

    public Nop_Generator()
    {
    }

    public boolean generate(List programList, INode node)
    {
        return false;
    }

    public String getIdentifier()
    {
        return "nop";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
