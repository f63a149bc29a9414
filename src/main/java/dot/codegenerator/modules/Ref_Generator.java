/*
 * Compiles a "ref" form on the name in child 1. The name "nil" becomes a CONST nil instruction.
 * Any other name is checked for visibility and recorded with pushLambdaVar, then loaded with an
 * RLOAD instruction that carries the name.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Ref_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {

        // "nil" is tested first so that it never reaches the undefined-variable check and is never
        // recorded as a lambda variable.
        if (node.getChild(1).getString().equals("nil")) {
            Instruction constOp = new Instruction(IConstants.OPCODES.CONST, node);
            constOp.pushNil();
            programList.add(constOp);
            return false;
        }

        Instruction rloadOp = new Instruction(IConstants.OPCODES.RLOAD, node);
        String vname = node.getChild(1).getString();
        rloadOp.pushParameter(vname);

        if (!cg.isVisibleVariable(vname)) {
            Logger.CompilerFatal(node, cg,
                    "Undefined variable '%s'", vname);
        }
        // puis de les pousser dans la liste des variables
        cg.pushLambdaVar(vname);

        programList.add(rloadOp);

        return false;

    }

    @Override
    public String getIdentifier() {
        return "ref";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
