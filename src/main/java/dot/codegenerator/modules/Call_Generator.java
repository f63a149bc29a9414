/*
 * Compiles a call form. The arguments (children after 0) are generated first, left to right. The
 * call instruction then depends on how child 0's name resolves: a visible function gets ICALL with
 * its trimmed name and the argument count, and a visible variable gets LOAD of the variable
 * followed by LCALL with the count. Any other name gets ECALL with the name mapped through
 * getFunctionName. Example: with f a visible function, (f x y) emits code for x, code for y, then
 * ICALL f 2.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Call_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {

			Instruction fcall = null;
			for (int i = 1; i < node.getChildCount(); i++) {
				cg.generateCode(node.getChild(i));
			}
			// The function test runs first, so a name that is both a visible function and a
			// visible variable is called directly.
			if (cg.isVisibleFunction(node.getChild(0).getString())) {
				/*
				 * generate direct call
				 */
				fcall = new Instruction(IConstants.OPCODES.ICALL, node);
				fcall.pushParameter(node.getChild(0).getString().trim());
				fcall.pushParameter(node.getChildCount() - 1);
				programList.add(fcall);
			} else if (cg.isVisibleVariable(node.getChild(0).getString())) {
				Instruction loadOp = new Instruction(IConstants.OPCODES.LOAD, node);
				String vname = node.getChild(0).getString();
				loadOp.pushParameter(vname);
				programList.add(loadOp);
				fcall = new Instruction(IConstants.OPCODES.LCALL, node);
				fcall.pushParameter(node.getChildCount() - 1);
				programList.add(fcall);
			} else {
				// A blank or whitespace-only name is reported before an ECALL is built for it.
				if (node.getChild(0).getString().trim().equals("")) {
					Logger.CompilerFatal(node, cg, "Invalid function name %s",
							node.getChild(0).getString());
				}
				fcall = new Instruction(IConstants.OPCODES.ECALL, node);
				fcall.pushParameter(cg.getFunctionName(node.getChild(0)
						.getString().trim()));
				fcall.pushParameter(node.getChildCount() - 1);
				programList.add(fcall);
			}

		return false;
	}

	@Override
	public String getIdentifier() {
		return "++ call ++";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}

}
