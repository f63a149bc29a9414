/*
 * Compiles "+" by generating every operand after child 0 in order, then one ADD per adjacent pair.
 * For example, (+ a b c) gives three operand blocks and two ADDs, one operand gives no ADD, and no
 * operands gives no code.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Add_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

		for (int i = 1; i < node.getChildCount(); i++) {
			cg.generateCode(node.getChild(i));
		}

		for (int i = 1; i < node.getChildCount() - 1; i++) {
			programList.add(new Instruction(IConstants.OPCODES.ADD, node));
		}

		return false;
	}

	@Override
	public String getIdentifier() {
		return "+";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}
}
