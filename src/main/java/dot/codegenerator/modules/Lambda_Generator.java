/*
 * Compiles (lambda (params...) body) inline. It emits a JUMP over the body, a start label, an
 * optional BIND of the parameters, the body and a RETURN. After a definition label it emits a
 * LAMBDA that points at the start label and lists the variables to capture. The environment pushed
 * before binding is popped at the end, so the parameters are visible only while the body is
 * generated.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.ArrayList;
import java.util.List;

public class Lambda_Generator implements IGenerator {
	
    ICodeGenerator cg;
    
    public boolean generate(List programList, INode node) throws Exception
    {
        ArrayList bindParam = new ArrayList();
        String lambdaDefTarget = cg.generateJumpTarget();
        String lambdaStartTarget = cg.generateJumpTarget();
        // Execution that reaches the definition jumps past the body to the LAMBDA instruction, so
        // the body runs only through the closure's start label.
        Instruction ejump = new Instruction(IConstants.OPCODES.JUMP, node);
        ejump.pushParameter(lambdaDefTarget);
        programList.add(ejump);
        Instruction lsLabel = new Instruction(IConstants.OPCODES.LABEL, node);
        lsLabel.pushParameter(lambdaStartTarget);
        programList.add(lsLabel);
        cg.pushEnvironment();
        // BIND is emitted only for a non-empty parameter list. Each name is registered as a local
        // so the body resolves to it, and recorded in bindParam so it is kept out of the capture
        // list.
        if(node.getChild(1).getChildCount() > 0)
        {
            Instruction bindOp = new Instruction(IConstants.OPCODES.BIND, node);
            bindOp.openList();
            for(int x = 0; x < node.getChild(1).getChildCount(); x++)
            {
                bindOp.pushParameter(node.getChild(1).getChild(x).getString());
                bindParam.add(node.getChild(1).getChild(x).getString());
                cg.pushLocalVariable(node.getChild(1).getChild(x).getString());
            }

            bindOp.closeList();
            programList.add(bindOp);
        }
        // The lambda frame is pushed after the parameters are registered and before the body is
        // generated; getLambdaVars is read only once the body is done.
        cg.pushLambdaFrame();
        cg.generateCode(node.getChild(2));
        Instruction returnOp = new Instruction(IConstants.OPCODES.RETURN, node);
        programList.add(returnOp);
        Instruction fLabel = new Instruction(IConstants.OPCODES.LABEL, node);
        fLabel.pushParameter(lambdaDefTarget);
        programList.add(fLabel);
        // The LAMBDA's first parameter is the start label, followed by a list of captured names.
        Instruction lambdaOp = new Instruction(IConstants.OPCODES.LAMBDA, node);
        lambdaOp.pushParameter(lambdaStartTarget);
        lambdaOp.openList();
        // capture the free variables that are neither parameters nor globals
        List bVar = cg.getLambdaVars();
        // For example, with parameter x, if getLambdaVars yields x, y and a global g, only y is
        // listed.
        for(int i = 0; i < bVar.size(); i++)
            if(!bindParam.contains((String)bVar.get(i)) && !cg.isGlobalVariable((String)bVar.get(i)))
                lambdaOp.pushParameter((String)bVar.get(i));

        lambdaOp.closeList();
        programList.add(lambdaOp);
        // This pairs with the pushEnvironment before binding.
        cg.popEnvironment();
        return false;
    }

    public String getIdentifier()
    {
        return "lambda";
    }

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
