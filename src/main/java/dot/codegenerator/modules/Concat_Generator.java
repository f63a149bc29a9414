/*
 * Compiles "concat" by pushing each operand in order and then emitting one STRING instruction that
 * carries the operand count. For example, (concat a b c) gives three operand blocks and then
 * STRING 3.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class Concat_Generator implements IGenerator {

	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

		for (int i = 1; i < node.getChildCount(); i++) {
			cg.generateCode(node.getChild(i));
		}
		Instruction strOp = new Instruction(IConstants.OPCODES.STRING, node);
		strOp.pushParameter(Integer.valueOf(node.getChildCount() - 1));
		programList.add(strOp);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "concat";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;

	}

}
