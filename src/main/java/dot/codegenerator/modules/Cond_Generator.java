/*
 * Compiles "cond" as a chain of clauses that share one end label. Each clause is macro-expanded,
 * child 0 is its test and the remaining children are its body. Two clauses produce: test1, FJUMP
 * L1, body1, JUMP E, LABEL L1, test2, FJUMP L2, body2, JUMP E, LABEL L2, LABEL E.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Cond_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

		String endJumpLabel = cg.generateJumpTarget();
		for (int i = 1; i < node.getChildCount(); i++) {
			String falseJumpLabel = cg.generateJumpTarget();
			// Expansion happens before the test is read, so a clause written with a macro still
			// yields test and body children.
			INode condBlock = cg.expand(node.getChild(i));
			INode testBlock = condBlock.getChild(0);
			// An "else" test emits no code and no FJUMP, so its body runs whenever control reaches
			// it; its false label is still placed.
			if (!testBlock.getString().equals("else")) {
				cg.generateCode(testBlock);
				Instruction fjump = new Instruction(IConstants.OPCODES.FJUMP, node);
				fjump.pushParameter(falseJumpLabel);
				programList.add(fjump);
			}
			for (int k = 1; k < condBlock.getChildCount(); k++) {
				cg.generateCode(condBlock.getChild(k));
			}

			Instruction ejump = new Instruction(IConstants.OPCODES.JUMP, node);
			ejump.pushParameter(endJumpLabel);
			programList.add(ejump);

			Instruction fLabel = new Instruction(IConstants.OPCODES.LABEL, node);
			fLabel.pushParameter(falseJumpLabel);
			programList.add(fLabel);
		}
		Instruction geLabel = new Instruction(IConstants.OPCODES.LABEL, node);
		geLabel.pushParameter(endJumpLabel);
		programList.add(geLabel);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "cond";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}
}
