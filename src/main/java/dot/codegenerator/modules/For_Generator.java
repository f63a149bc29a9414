package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

public class For_Generator implements IGenerator {
	
	ICodeGenerator cg;
	
	/*
	 * (for definition test step body)
	 */
	public boolean generate(List programList, INode node) throws Exception {
		
		// The exit and step labels are pushed as break and continue targets, so jumps inside the body resolve
		// to this loop. They are popped before returning.
		String forExitTag = cg.generateJumpTarget();
		String forStartTag = cg.generateJumpTarget();
		String forStepTag = cg.generateJumpTarget();
		cg.pushLoopBreakTarget(forExitTag);
		cg.pushLoopContinueTarget(forStepTag);
		
		// LOCAL opens the loop's run-time scope. The matching DROP sits after the exit label, so
		// it runs whenever the loop ends through the test.
		Instruction forCall = new Instruction(IConstants.OPCODES.LOCAL,node);
		programList.add(forCall);
		
		cg.pushEnvironment();

		
		// definition MUST have been expanded BEFORE here!
		generateDefinition(programList, node.getChild(1));

		// Loop start
		Instruction sLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		sLabel.pushParameter(forStartTag);
		programList.add(sLabel);
		
		// Loop compare & jump
		cg.generateCode(node.getChild(2));
		Instruction fJump = new Instruction(IConstants.OPCODES.FJUMP,node);
		fJump.pushParameter(forExitTag);
		programList.add(fJump);
		
		// loop body, then step
		cg.generateCode(node.getChild(4));
		// The body (child 4) is compiled before the step (child 3), although the step comes first
		// in the form.
		Instruction stepLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		stepLabel.pushParameter(forStepTag);
		programList.add(stepLabel);
		cg.generateCode(node.getChild(3));
		
		// loop end
		Instruction sJump = new Instruction(IConstants.OPCODES.JUMP,node);
		sJump.pushParameter(forStartTag);
		programList.add(sJump);
		Instruction eLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		eLabel.pushParameter(forExitTag);
		programList.add(eLabel);
		Instruction dropOp = new Instruction(IConstants.OPCODES.DROP, node);
		programList.add(dropOp);
		
		// A nil constant is left as the value of the whole for expression.
		Instruction nil = new Instruction(IConstants.OPCODES.CONST,node);
		nil.pushNil();
		programList.add(nil);
		
		cg.popLoopBreakTarget();
		cg.popLoopContinueTarget();
		
		cg.popEnvironment();
		return false;	
	}
	
	/**
	 * Child 0 of the definition is the variable name and child 1 its initial value. The value is
	 * compiled before the name becomes a local.
	 */
	private void generateDefinition(List programList, INode node) throws Exception 
	{
		cg.generateCode(node.getChild(1));
		Instruction store = new Instruction(IConstants.OPCODES.STORE, node);
		store.pushParameter(node.getChild(0).getString());
		cg.pushLocalVariable(node.getChild(0).getString());
		programList.add(store);
	}


	public String getIdentifier() {
		return "for";
	}

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}

}
