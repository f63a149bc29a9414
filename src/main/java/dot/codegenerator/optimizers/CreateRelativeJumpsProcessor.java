/*
 * Resolves symbolic labels in the instruction list into numeric positions. A first pass drops each
 * LABEL and FRAME instruction and records, under its first parameter, the index the next kept
 * instruction will get. A second pass replaces the label name in JUMP, FJUMP, LAMBDA and ICALL
 * with the distance from the instruction's own index. A third pass turns PC into CONST holding the
 * absolute index. jumpTargets is rebuilt on each call, and both helpers depend on it being filled
 * first.
 */
package dot.codegenerator.optimizers;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import logging.Logger;

public class CreateRelativeJumpsProcessor implements IOptimizer {

	private Hashtable jumpTargets;

	public List optimize(List programList, ICodeGenerator cg) throws Exception {
		jumpTargets = new Hashtable();
		ArrayList tmpList = new ArrayList();
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() != IConstants.OPCODES.LABEL && instr.getOpCode() != IConstants.OPCODES.FRAME) {
				tmpList.add(instr);
			} else {
				// Example: [A, LABEL x, B] yields [A, B] with x mapped to 1, the index B gets. A
				// repeated label name overwrites its earlier entry.
				jumpTargets.put((String) instr.getParameters().get(0), new Integer(tmpList.size()));
			}
		}
		programList = tmpList;
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() == IConstants.OPCODES.JUMP || instr.getOpCode() == IConstants.OPCODES.FJUMP || instr.getOpCode() == IConstants.OPCODES.LAMBDA
					|| instr.getOpCode() == IConstants.OPCODES.ICALL) {
				String ident = (String) instr.getParameters().remove(0);
				instr.getParameters().add(0, new Integer(getRelativeJump(instr.getNode(), ident, i)));
			}
		}
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() == IConstants.OPCODES.PC) {
				instr.setOpCode(IConstants.OPCODES.CONST);
				String ident = (String) instr.getParameters().remove(0);
				instr.getParameters().add(0, new Integer(getJumpTargetPosition(instr.getNode(), ident)));
			}
		}
		return programList;
	}

	private int getRelativeJump(INode node, String label, int currentPosition) throws Exception {
		int target = getJumpTargetPosition(node, label);
		// Positions are indices in the shortened list, so a target at 1 seen from index 4 gives
		// -3.
		return (target - currentPosition);
	}

	private int getJumpTargetPosition(INode node, String label) throws Exception {
		if (!jumpTargets.containsKey(label)) {
			Logger.CompilerFatal(node, null, "Label '%s' not defined", label);
			return -1;
		} else {
			return ((Integer) jumpTargets.get(label)).intValue();
		}
	}

}
