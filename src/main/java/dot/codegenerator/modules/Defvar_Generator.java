/*
 * Compiles "defvar", with the name in child 1 and the value in child 2. Inside a block it declares
 * a local, compiles the value, then DUP and STORE. At top level the name must be a SymbolNode not
 * already used as a global; it is then registered and the value compiled, followed by DUP and
 * GSTORE. Both branches duplicate the value before storing it.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;
import dot.parser.nodes.ProgramNode;
import dot.parser.nodes.SymbolNode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Defvar_Generator implements IGenerator {
	ICodeGenerator cg;

	@Override
	public boolean generate(List programList, INode node) throws Exception {
		if (!(node.getParent() instanceof ProgramNode)) {

			// Local branch: the name is declared before the value is compiled, and no symbol-type
			// or duplicate check is made here.
			cg.pushLocalVariable(node.getChild(1).getString());
			cg.generateCode(node.getChild(2));
			Instruction dup = new Instruction(IConstants.OPCODES.DUP, node);
			programList.add(dup);
			Instruction store = new Instruction(IConstants.OPCODES.STORE, node);
			store.pushParameter(node.getChild(1).getString());
			programList.add(store);
		} else {
			// Top level: a name that is not a plain symbol is reported before anything is
			// registered.
			if (!(node.getChild(1) instanceof SymbolNode)) {
				Logger.CompilerFatal(node, cg, "Invalid variable name '%s'",
						node.getChild(1).getString());
			}
			if (cg.isGlobalVariable(node.getChild(1).getString())) {
				Logger.CompilerFatal(node, cg, "Duplicate variable name '%s'",
						node.getChild(1).getString());
			}
			// The global is registered before its value is compiled.
			cg.pushGlobalVariable(node.getChild(1).getString());
			cg.generateCode(node.getChild(2));
			Instruction dup = new Instruction(IConstants.OPCODES.DUP, node);
			programList.add(dup);
			Instruction store = new Instruction(IConstants.OPCODES.GSTORE, node);
			store.pushParameter(node.getChild(1).getString());
			programList.add(store);

		}
		return false;
	}

	@Override
	public String getIdentifier() {
		return "defvar";
	}

	@Override
	public void initialize(ICodeGenerator codegen) {
		this.cg = codegen;

	}
}
