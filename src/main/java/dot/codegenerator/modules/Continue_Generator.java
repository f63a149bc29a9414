/*
 * Compiles "continue" into an unconditional JUMP to the label from getLoopContinueTarget. Passing
 * arguments, or having no active target (a null label), is reported through CompilerFatal.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Continue_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		if (node.getChildCount() > 1) {
			Logger.CompilerFatal(node, cg, "Continue does not accept arguments");
		}
		String loopStart = cg.getLoopContinueTarget();
		if (loopStart == null) {
			Logger.CompilerFatal(node, cg, "Continue outside a loop");
		}
		Instruction sJump = new Instruction(IConstants.OPCODES.JUMP, node);
		sJump.pushParameter(loopStart);
		programList.add(sJump);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "continue";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}

}
