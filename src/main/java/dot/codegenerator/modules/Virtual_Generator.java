/*
 * Registers the name in child 1 as a global variable through pushGlobalVariable and emits no
 * instruction. A virtual form whose direct parent is not a ProgramNode is reported as a fatal
 * error before the name is registered.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;
import dot.parser.nodes.ProgramNode;

import java.util.List;

import logging.Logger;

public class Virtual_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        // only allowed at the top level of the program
        if (!(node.getParent() instanceof ProgramNode)) {
            Logger.CompilerFatal(node, cg,
                    "Cannot define a virtual variable inside a block");
        }
        // The name is read from child 1 with no check on the child count.
        cg.pushGlobalVariable(node.getChild(1).getString());
        return false;
    }

    @Override
    public String getIdentifier() {
        return "virtual";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
