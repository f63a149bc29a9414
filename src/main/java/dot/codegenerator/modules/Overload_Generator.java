/*
 * Handles an "overload" form: after checking for exactly three children, it passes the names in
 * children 1 and 2 to the code generator's overload and emits no instruction. An exception raised
 * while reading either name, or by overload itself, is reported as the fatal "Failed overload"
 * error.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

import java.util.List;

import logging.Logger;

public class Overload_Generator implements IGenerator {

    /**
     * Set by initialize; generate uses it for both the overload call and error reporting, so
     * initialize must run first.
     */
    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        if (node.getChildCount() != 3) {
            // n'ai pas le bon nombre de parametre
            Logger.CompilerFatal(node, cg,
                    "Wrong number of parameters for overload");
        }

        try {
            String genName = node.getChild(1).getString();
            String newName = node.getChild(2).getString();

            cg.overload(genName, newName);

        } catch (Exception e) {
            Logger.CompilerFatal(node, cg,
                    "Failed overload");
        }
        return false;

    }

    @Override
    public String getIdentifier() {
        return "overload";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
