/*
 * Compiles (let (definitions...) body...). LOCAL opens a frame and each expanded definition is
 * stored into a new local. Every body form is generated in order and DROP closes the frame. The
 * compile-time environment is pushed after LOCAL and popped after DROP, so the names resolve only
 * inside this let.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

import logging.Logger;

public class Let_Generator implements IGenerator {
	
    ICodeGenerator cg;
    int variableCount = 0;

    public Let_Generator()
    {
    }

    public boolean generate(List programList, INode node) throws Exception
    {
        Instruction letEnv = new Instruction(IConstants.OPCODES.LOCAL, node);
        programList.add(letEnv);
        // Definitions are iterated from cg.expand's result rather than the raw child.
        INode definitions = cg.expand(node.getChild(1));
        cg.pushEnvironment();
        for(int k = 0; k < definitions.getChildCount(); k++)
            generateDefinition(programList, definitions.getChild(k));

        // Every child from index 2 onward is a body form, so (let ((a 1)) x y) generates both x
        // and y.
        for(int i = 2; i < node.getChildCount(); i++)
            cg.generateCode(node.getChild(i));

        Instruction dropOp = new Instruction(IConstants.OPCODES.DROP, node);
        programList.add(dropOp);
        cg.popEnvironment();
        return false;
    }

    private void generateDefinition(List programList, INode node)
        throws Exception
    {
        // A definition needs at least a name and a value expression.
        if(node.getChildCount() < 2)
            Logger.CompilerFatal(node, cg, "Malformed let definition");
        // The value is generated before its name is registered.
        cg.generateCode(node.getChild(1));
        Instruction store = new Instruction(IConstants.OPCODES.STORE, node);
        // A name that isLocalVariable already reports, such as the second a in ((a 1) (a 2)),
        // stops compilation as a duplicate.
        if(!cg.isLocalVariable(node.getChild(0).getString()))
            cg.pushLocalVariable(node.getChild(0).getString());
        else
            Logger.CompilerFatal(node, cg, "Duplicate variable definition '%s'", new Object[] {
                node.getChild(0).getString()
            });
        store.pushParameter(node.getChild(0).getString());
        programList.add(store);
    }

    public String getIdentifier()
    {
        return "let";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
