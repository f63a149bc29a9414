package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;
import dot.parser.nodes.INode;

import interfaces.vm.IConstants;

import java.util.List;

/**
 * Turns a numeric literal node into a single CONST instruction that carries node.getNumber() as
 * its parameter. It is registered under "++ number ++" and generates no children.
 */
public class Number_Generator implements IGenerator {
	ICodeGenerator cg;
	public Number_Generator() {
	}

	public boolean generate(List programList, INode node)
	{
		Instruction constOp = new Instruction(IConstants.OPCODES.CONST,node);
		constOp.pushParameter(node.getNumber());
		programList.add(constOp);
		return false;
	}

	public String getIdentifier() {
		return "++ number ++";	
	}

	public void initialize(ICodeGenerator codegen) {
		cg = codegen;
	}
}
