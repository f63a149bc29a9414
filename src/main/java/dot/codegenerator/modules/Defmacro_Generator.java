/*
 * Handles "defmacro" entirely at compile time. It builds a Macro from the whole definition node,
 * registers it through pushMacro, and adds nothing to the program list.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.macros.Macro;
import dot.parser.nodes.INode;

import java.util.List;

public class Defmacro_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		Macro m = new Macro(cg, node);
		cg.pushMacro(m);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "defmacro";

	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}
}
