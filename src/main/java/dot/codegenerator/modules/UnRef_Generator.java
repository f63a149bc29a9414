/*
 * Compiles an "unref" form on the name in child 1. The name "nil" becomes a CONST nil instruction.
 * Any other name is checked for visibility and recorded with pushLambdaVar, then loaded with a
 * URLOAD instruction that carries the name.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class UnRef_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {

        if (node.getChild(1).getString().equals("nil")) {
            Instruction constOp = new Instruction(IConstants.OPCODES.CONST, node);
            constOp.pushNil();
            programList.add(constOp);
            return false;
        }

        // URLOAD is built before the visibility check but added to the program list only as the
        // last step, after pushLambdaVar.
        Instruction urloadOp = new Instruction(IConstants.OPCODES.URLOAD, node);
        String vname = node.getChild(1).getString();
        urloadOp.pushParameter(vname);

        if (!cg.isVisibleVariable(vname)) {
            Logger.CompilerFatal(node, cg,
                    "Undefined variable '%s'", vname);
        }
        // puis de les pousser dans la liste des variables
        cg.pushLambdaVar(vname);

        programList.add(urloadOp);

        return false;

    }

    @Override
    public String getIdentifier() {
        return "unref";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
