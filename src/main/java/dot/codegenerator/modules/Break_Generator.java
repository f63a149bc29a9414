/*
 * Compiles "break" into an unconditional JUMP to the label returned by getLoopBreakTarget. It
 * takes no arguments, and a null label means no loop target is active; both cases are reported
 * through CompilerFatal.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Break_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		if (node.getChildCount() > 1) {
			Logger.CompilerFatal(node, cg, "Break does not accept arguments");
		}
		String loopExit = cg.getLoopBreakTarget();
		if (loopExit == null) {
			Logger.CompilerFatal(node, cg, "Break outside a loop");
		}
		Instruction sJump = new Instruction(IConstants.OPCODES.JUMP, node);
		sJump.pushParameter(loopExit);
		programList.add(sJump);
		return false;
	}

	@Override
	public String getIdentifier() {
		return "break";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}

}
