package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class If_Generator implements IGenerator {
	
	ICodeGenerator		cg;
	
	/*
	 * Input is (IF test then else) or (IF test then) where 'test' is the result of comparison & 'then' is the body
	 *  And 'else' is the else portion
	 */
	public boolean generate(List programList, INode node) throws Exception {
		
		// Both labels are emitted on every path, even when there is only a then-branch.
		String falseJumpLabel = cg.generateJumpTarget();
		String endJumpLabel = cg.generateJumpTarget();
		
		cg.generateCode(node.getChild(1));
		
		// More than three children means an else part is present: either (if t a b) or (if t a
		// else b).
		if (node.getChildCount() > 3) {
			Instruction fjump = new Instruction(IConstants.OPCODES.FJUMP,node);
			fjump.pushParameter(falseJumpLabel);
			programList.add(fjump);
			
			cg.generateCode(node.getChild(2));
			
			Instruction ejump = new Instruction(IConstants.OPCODES.JUMP,node);
			ejump.pushParameter(endJumpLabel);
			programList.add(ejump);
			
			// false label
			Instruction fLabel = new Instruction(IConstants.OPCODES.LABEL,node);
			fLabel.pushParameter(falseJumpLabel);
			programList.add(fLabel);

			int falseBlockIndex = 3;
			
			// This prevents an (if (foo) (bar) else (bip)) block from calling else with bip!
			if (node.getChild(3).getString().equals("else"))
				falseBlockIndex = 4;
			
			if (node.getChildCount() > falseBlockIndex)
				cg.generateCode(node.getChild(falseBlockIndex));
		} else {
			// compare and false jump
			Instruction fjump = new Instruction(IConstants.OPCODES.FJUMP,node);
			fjump.pushParameter(falseJumpLabel);
			programList.add(fjump);
			// body
			cg.generateCode(node.getChild(2));
	
			// jump out
			Instruction ejump = new Instruction(IConstants.OPCODES.JUMP,node);
			ejump.pushParameter(endJumpLabel);
			programList.add(ejump);
			
			// false label
			Instruction fLabel = new Instruction(IConstants.OPCODES.LABEL,node);
			fLabel.pushParameter(falseJumpLabel);
			programList.add(fLabel);
		}

		// end label
		Instruction eLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		eLabel.pushParameter(endJumpLabel);
		programList.add(eLabel);

		return false;
	}

	public String getIdentifier() {
		return "if";
	}

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
