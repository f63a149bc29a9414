package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;
import dot.parser.nodes.NumberNode;
import dot.parser.nodes.StringNode;
import dot.parser.nodes.SymbolNode;

import interfaces.vm.IConstants;

import java.util.List;

public class While_Generator implements IGenerator {

    ICodeGenerator cg;

    @Override
    public boolean generate(List programList, INode node) throws Exception {
        // Simplification de boucle infinie
        // verifier si on a comme condition une constante (un nombre ou une
        // chaine)
        boolean infiniteLoop = false;
        INode testNode = node.getChild(1);
        // String and number conditions count as always true, so the condition test and FJUMP are
        // left out below.
        if (testNode instanceof StringNode || testNode instanceof NumberNode) {
            infiniteLoop = true;
        } else if (testNode instanceof SymbolNode && testNode.getString().equals("nil")) {
            // the loop body never runs; no targets were pushed for it
            Instruction nil = new Instruction(IConstants.OPCODES.CONST, node);
            nil.pushNil();
            programList.add(nil);
            return false;
        }

        // Both targets are made before the body is generated, so break and continue inside the
        // body can refer to them.
        String whileStartTag = cg.generateJumpTarget();
        String whileExitTag = cg.generateJumpTarget();
        // LOCAL comes before the start label, so jumping back to the start never runs it again.
        Instruction whileCall = new Instruction(IConstants.OPCODES.LOCAL, node);
        programList.add(whileCall);
        // Define the nearest Break target
        cg.pushLoopBreakTarget(whileExitTag);
        // Define the nearest Continue target
        cg.pushLoopContinueTarget(whileStartTag);

        Instruction sLabel = new Instruction(IConstants.OPCODES.LABEL, node);
        sLabel.pushParameter(whileStartTag);
        programList.add(sLabel);

        // An always-true loop has no FJUMP, so the exit label is reached only through a break.
        if (!infiniteLoop) {
            cg.generateCode(node.getChild(1)); // poussée de la valeur de
            // condition
            Instruction fJump = new Instruction(IConstants.OPCODES.FJUMP, node);
            fJump.pushParameter(whileExitTag);
            programList.add(fJump);
        }

        // After the body, the loop always jumps back to the start label; only FJUMP or a break
        // reaches the exit.
        cg.generateCode(node.getChild(2));
        Instruction sJump = new Instruction(IConstants.OPCODES.JUMP, node);
        sJump.pushParameter(whileStartTag);
        programList.add(sJump);

        Instruction eLabel = new Instruction(IConstants.OPCODES.LABEL, node);
        eLabel.pushParameter(whileExitTag);
        programList.add(eLabel);

        // WHILE loop result is nil
        Instruction dropOp = new Instruction(IConstants.OPCODES.DROP, node);
        programList.add(dropOp);
        Instruction nil = new Instruction(IConstants.OPCODES.CONST, node);
        nil.pushNil();
        programList.add(nil);

        // Restore old Break and continue targets
        cg.popLoopBreakTarget();
        cg.popLoopContinueTarget();

        return false;
    }

    @Override
    public String getIdentifier() {
        return "while";
    }

    @Override
    public void initialize(ICodeGenerator codegen) {
        cg = codegen;
    }

}
