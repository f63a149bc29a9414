/*
 * Compiles "context" without emitting instructions. When exactly one argument is given, its text
 * is passed to setContext; any other argument count does nothing.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

import java.util.List;

public class Context_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		if (node.getChildCount() == 2) {
			cg.setContext(node.getChild(1).getString());
		}
		return false;
	}

	@Override
	public String getIdentifier() {
		return "context";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;

	}

}
