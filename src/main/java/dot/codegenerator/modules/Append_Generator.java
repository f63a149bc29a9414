/*
 * Compiles "append" by generating child 1 and then child 2, followed by a single APPEND
 * instruction. Children past the second are never compiled, and fewer than two operands reach
 * getChild with a missing index.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Append_Generator implements IGenerator {

	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

		cg.generateCode(node.getChild(1));
		cg.generateCode(node.getChild(2));

		Instruction appendOp = new Instruction(IConstants.OPCODES.APPEND, node);

		programList.add(appendOp);

		return false;
	}

	@Override
	public String getIdentifier() {
		return "append";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;

	}

}
