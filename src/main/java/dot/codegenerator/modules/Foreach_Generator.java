/*
 * Expands (foreach name in listExpr body) into an index-counting loop. The list expression is
 * evaluated once into a hidden local and a hidden counter starts at 0. Each pass tests counter <
 * LEN(list), copies list[counter] into the loop variable, increments the counter and runs the
 * body. Break and continue targets plus a new environment are pushed around the body so nested
 * jumps and lookups resolve to this loop, and all three are popped before returning.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.BlockNode;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

/**
 * This implements the "foreach" control structure. It is generally a pass-through optimization, implemented
 * to make life easier on those who need looping constructs. This could *easily* be done as a macro, but, what the heck
 */
public class Foreach_Generator implements IGenerator {

	ICodeGenerator cg;
	
	/*
	 *  (foreach def in list do)
	 *  
	 *  *** This is macro-ish and should be implemented in the parser at some point. Shame on me.
	 */
	public boolean generate(List programList, INode node) throws Exception {
		
		// The exit label is the break target and the place the failed bounds test jumps to; the
		// start label is both the loop head and the continue target.
		String foreachExitTag = cg.generateJumpTarget();
		String foreachStartTag = cg.generateJumpTarget();
		
		// Two hidden locals are used: the index counter and a copy of the evaluated list, so the
		// list expression runs only once rather than on every test.
		String tempVariable = cg.generateTempVarName();
		String list = cg.generateTempVarName(); 
		String varname = node.getChild(1).getString();
		String intag = node.getChild(2).getString();
		// Child 2 must be the literal word "in"; anything else stops compilation with a fatal
		// error.
		if (!intag.equals("in"))
			Logger.CompilerFatal(node, cg, "Expecting 'in' tag in foreach statement");
		INode listBlock = node.getChild(3);
		INode body = node.getChild(4);
		

		// Continue jumps to the loop head rather than to a step label because the counter is
		// already incremented before the body runs, so continuing moves straight to the next
		// element.
		cg.pushLoopBreakTarget(foreachExitTag);
		cg.pushLoopContinueTarget(foreachStartTag);

		cg.pushEnvironment();
		
		// LOCAL is emitted before any STORE, so every hidden and loop variable below lands in the
		// new frame that DROP removes at the exit.
		Instruction local =	new Instruction(IConstants.OPCODES.LOCAL,node);
		programList.add(local);

		cg.generateCode(listBlock);

		Instruction storelist = new Instruction(IConstants.OPCODES.STORE,node);
		storelist.pushParameter(list);;
		programList.add(storelist);
		cg.pushLocalVariable(list);

		// The counter starts at 0, so element indices run from 0 to LEN - 1.
		Instruction constOp =	new Instruction(IConstants.OPCODES.CONST,node);
		constOp.pushParameter(Integer.valueOf(0));
		programList.add(constOp);
		
		Instruction store = new Instruction(IConstants.OPCODES.STORE,node);
		store.pushParameter(tempVariable);
		programList.add(store);
		cg.pushLocalVariable(tempVariable);
		
		// The loop variable is first defined with STORE holding nil so it exists in the frame;
		// each pass then overwrites it with SET, the same pattern used for the counter.
		Instruction loadnil = new Instruction(IConstants.OPCODES.CONST,node);
		loadnil.pushNil();
		programList.add(loadnil);
		Instruction storevar = new Instruction(IConstants.OPCODES.STORE,node);
		storevar.pushParameter(varname);
		programList.add(storevar);
		cg.pushLocalVariable(varname);

		// Loop start
		Instruction sLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		sLabel.pushParameter(foreachStartTag);
		programList.add(sLabel);
		
		/* Loop compare & jump
		 * LOAD temp
		 * LOAD list
		 * LEN
		 * LT
		 * FJUMP foreachExitTag */
		Instruction load = new Instruction(IConstants.OPCODES.LOAD,node);
		load.pushParameter(tempVariable);
		programList.add(load);
		Instruction load2 = new Instruction(IConstants.OPCODES.LOAD,node);
		load2.pushParameter(list);
		programList.add(load2);
		Instruction lencall = new Instruction(IConstants.OPCODES.LEN,node);
		programList.add(lencall);
		Instruction testcall = new Instruction(IConstants.OPCODES.LT,node);
		programList.add(testcall);
		Instruction fJump = new Instruction(IConstants.OPCODES.FJUMP,node);
		fJump.pushParameter(foreachExitTag);
		programList.add(fJump);
		
		// ITEM list temp
		Instruction load3 = new Instruction(IConstants.OPCODES.LOAD,node);
		load3.pushParameter(list);
		programList.add(load3);
		Instruction load4 = new Instruction(IConstants.OPCODES.LOAD,node);
		load4.pushParameter(tempVariable);
		programList.add(load4);
		Instruction itemcall = new Instruction(IConstants.OPCODES.ITEM,node);
		programList.add(itemcall);
		Instruction set = new Instruction(IConstants.OPCODES.SET,node);
		set.pushParameter(varname);
		programList.add(set);
		
		// increment temp
		Instruction load5 = new Instruction(IConstants.OPCODES.LOAD,node);
		load5.pushParameter(tempVariable);
		programList.add(load5);
		Instruction sumcall = new Instruction(IConstants.OPCODES.INC,node);
		programList.add(sumcall);
		Instruction set2 = new Instruction(IConstants.OPCODES.SET,node);
		set2.pushParameter(tempVariable);
		programList.add(set2);

		
		// loop body
		cg.generateCode(body);
	
		// loop end
		Instruction lJump = new Instruction(IConstants.OPCODES.JUMP,node);
		lJump.pushParameter(foreachStartTag);
		programList.add(lJump);
		Instruction eLabel = new Instruction(IConstants.OPCODES.LABEL,node);
		eLabel.pushParameter(foreachExitTag);
		programList.add(eLabel);
		// DROP pairs with the LOCAL at the top and runs only once, after the exit label, not on
		// each pass.
		Instruction dropOp = new Instruction(IConstants.OPCODES.DROP, node);
		programList.add(dropOp);
		// A nil constant is added only when the body is a BlockNode with no children; any other
		// body adds nothing after DROP.
		if (body instanceof BlockNode) {
			if (body.getChildCount() == 0)
			{
				Instruction nil = new Instruction(IConstants.OPCODES.CONST, node);
				nil.pushNil();
				programList.add(nil);
			}
		}
		
		// The targets are popped only after the body is generated, so every break and continue
		// inside it, including ones in nested code, sees this loop's labels.
		cg.popLoopBreakTarget();
		cg.popLoopContinueTarget();
		
		cg.popEnvironment();
		return false;	
	}

	public String getIdentifier() {
		return "foreach";
	}

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}

}
