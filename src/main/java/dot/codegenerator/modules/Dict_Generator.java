/*
 * Compiles "dict". With exactly two operands (child count 3), both are compiled in order. With no
 * operands, two nil constants take their place. Any other count is reported through CompilerFatal.
 * Each accepted form ends in one DICT instruction, so (dict a b) emits code for a, code for b,
 * then DICT.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Dict_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

		if (node.getChildCount() == 3) {
			for (int i = 1; i < node.getChildCount(); i++) {
				cg.generateCode(node.getChild(i));
			}
		}else if(node.getChildCount()==1) {
			Instruction constOp = new Instruction(IConstants.OPCODES.CONST, node);
			constOp.pushNil();
			programList.add(constOp);
			Instruction constOp2 = new Instruction(IConstants.OPCODES.CONST, node);
			constOp2.pushNil();
			programList.add(constOp2);			
		} else {
			// The message reads child 1, so this path assumes at least one operand; a count of 2
			// or 4 and above both reach it.
			Logger.CompilerFatal(node, cg,
					"Missing values list in dictionary definition '%s'",
					node.getChild(1).getString());
		}
		Instruction dictOp = new Instruction(IConstants.OPCODES.DICT, node);
		programList.add(dictOp);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "dict";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}

}
