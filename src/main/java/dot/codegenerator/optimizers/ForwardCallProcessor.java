/*
 * Rewrites in place each ECALL whose first parameter cg reports as a global function into an
 * ICALL, whose label CreateRelativeJumpsProcessor can then resolve, and returns the same list.
 */
package dot.codegenerator.optimizers;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;

import interfaces.vm.IConstants;

import java.util.List;

public class ForwardCallProcessor implements IOptimizer {

	@Override
	public List optimize(List programList, ICodeGenerator cg) {
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() == IConstants.OPCODES.ECALL && cg.isGlobalFunction((String) instr.getParameters().get(0))) {
				instr.setOpCode(IConstants.OPCODES.ICALL);
			}
		}
		return programList;
	}

}
