/*
 * Compiles "begin" as a scope: LOCAL plus pushEnvironment open it, each child is compiled in
 * order, and DROP plus popEnvironment close it.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Begin_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		Instruction beginEnv = new Instruction(IConstants.OPCODES.LOCAL, node);
		programList.add(beginEnv);
		cg.pushEnvironment();

		for (int i = 1; i < node.getChildCount(); i++) {
			cg.generateCode(node.getChild(i));
		}

		// Only the keyword is present, so a nil constant is emitted in place of a body.
		if (node.getChildCount() == 1) {
			Instruction constOp = new Instruction(IConstants.OPCODES.CONST, node);
			constOp.pushNil();
			programList.add(constOp);
		}

		Instruction dropOp = new Instruction(IConstants.OPCODES.DROP, node);
		programList.add(dropOp);
		// Must pair with pushEnvironment above, or names declared in this block stay visible at
		// compile time after it.
		cg.popEnvironment();

		return false;
	}

	@Override
	public String getIdentifier() {
		return "begin";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}
}
