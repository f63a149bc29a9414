/*
 * Compiles a top-level function definition, where child 1 holds the name then the parameters and
 * child 2 the body. It emits FRAME with the name, a BIND listing the fixed parameters and, for a
 * variadic tail, LIST -1 plus a BIND of that name. The body and RETURN follow. The compile-time
 * environment and function block are pushed before the parameters are declared and popped after
 * the body, so parameters are local only to this body.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.DotNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.ProgramNode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Defun_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		// Definitions are accepted only as direct children of the program node.
		if (!(node.getParent() instanceof ProgramNode)) {
			Logger.CompilerFatal(node, cg, "Cannot define a function inside a block");
		}
		Instruction functionLabel = new Instruction(IConstants.OPCODES.FRAME, node);
		String functionName = node.getChild(1).getChild(0).getString();
		if (cg.isGlobalFunction(functionName)) {
			Logger.CompilerFatal(node, cg, "Duplicate function definition '%s'",
					functionName);
		}
		// The name is registered before the body is compiled, so a second definition of the same
		// name fails the check above.
		cg.pushGlobalFunction(functionName);
		functionLabel.pushParameter(functionName);
		programList.add(functionLabel);
		cg.pushEnvironment();
		cg.pushFunctionBlock(functionName);

		String valist = null;
		// A function without parameters gets no BIND at all.
		if (node.getChild(1).getChildCount() > 1) {
			Instruction bindOp = new Instruction(IConstants.OPCODES.BIND, node);
			bindOp.openList();
			for (int x = 1; x < node.getChild(1).getChildCount(); x++) {
				// A variadic tail is written as three dots followed by a name, e.g. "f a . . .
				// rest" binds a, then rest. A dot that does not begin such a run is fatal, and
				// children after the tail name are ignored because of the break.
				if (node.getChild(1).getChild(x) instanceof DotNode) {
					if ((x + 3 < node.getChild(1).getChildCount())
							&& (node.getChild(1).getChild(x + 1) instanceof DotNode)
							&& (node.getChild(1).getChild(x + 2) instanceof DotNode)) {
						valist = node.getChild(1).getChild(x + 3).getString();
						break;
					}
					Logger.CompilerFatal(node, cg,
							"Unterminated valist '%s' in function '%s'", node
									.getChild(1).getChild(x).getString(),
							functionName);
				}
				bindOp.pushParameter(node.getChild(1).getChild(x).getString());
				// The duplicate check runs in the environment just pushed, so it sees only this
				// function's parameters.
				if (!cg.isLocalVariable(node.getChild(1).getChild(x).getString())) {
					cg.pushLocalVariable(node.getChild(1).getChild(x).getString());
				} else {
					Logger.CompilerFatal(node, cg,
							"Duplicate parameter '%s' in function '%s'", node
									.getChild(1).getChild(x).getString(),
							functionName);
				}
			}
			bindOp.closeList();
			programList.add(bindOp);


			if (valist != null) {
				Instruction listOp = new Instruction(IConstants.OPCODES.LIST, node);
				listOp.pushParameter(Integer.valueOf(-1));
				programList.add(listOp);
				Instruction valistbindOp = new Instruction(IConstants.OPCODES.BIND,
						node);
				valistbindOp.openList();
				valistbindOp.pushParameter(valist);
				valistbindOp.closeList();
				programList.add(valistbindOp);
				// The tail name becomes a local, but it is not checked against the fixed
				// parameters.
				cg.pushLocalVariable(valist);
			}
		}

		cg.generateCode(node.getChild(2));
		Instruction returnOp = new Instruction(IConstants.OPCODES.RETURN, node);
		programList.add(returnOp);
		cg.popEnvironment();
		cg.popFunctionBlock();
		return false;
	}

	@Override
	public String getIdentifier() {
		return "defun";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;
	}
}
