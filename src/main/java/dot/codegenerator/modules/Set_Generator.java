/*
 * Compiles "set!": the code for the value in child 2 is generated, then a DUP instruction with a
 * nil parameter. A GSET or SET instruction then stores under the name in child 1, but only after
 * that name passes the visibility check.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Set_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        cg.generateCode(node.getChild(2)); // poussée de la valeur a affecter
        Instruction dup = new Instruction(IConstants.OPCODES.DUP, node);
        dup.pushNil();
        programList.add(dup);

        Instruction store = null;

        String vname = node.getChild(1).getString();
        // Only isGlobalVariable decides the opcode: globals get GSET, every other name gets SET.
        // The visibility check below applies to both kinds.
        if (cg.isGlobalVariable(vname)) {
            store = new Instruction(IConstants.OPCODES.GSET, node);
        } else {
            store = new Instruction(IConstants.OPCODES.SET, node);
        }

        if (!cg.isVisibleVariable(vname)) {
            Logger.CompilerFatal(node, cg,
                    "Undefined variable '%s'", vname);
        }
        store.pushParameter(vname);
        programList.add(store);

        return false;

    }

    @Override
    public String getIdentifier() {
        return "set!";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
