/*
 * Handles an "undefine" form with exactly two children by passing the name in child 1 to the code
 * generator's undefine; no instruction is emitted. An exception raised while reading the name, or
 * by undefine itself, is reported as the fatal "Failed undefine" error.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

import java.util.List;

import logging.Logger;

public class Undefine_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        if (node.getChildCount() != 2) {
            // n'ai pas le bon nombre de parametre
            Logger.CompilerFatal(node, cg,
                    "Wrong number of parameters for undefine");
        }

        try {
            String newName = node.getChild(1).getString();

            cg.undefine(newName);
        } catch (Exception e) {
            Logger.CompilerFatal(node, cg,
                    "Failed undefine");
        }
        return false;
    }

    @Override
    public String getIdentifier() {
        return "undefine";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
