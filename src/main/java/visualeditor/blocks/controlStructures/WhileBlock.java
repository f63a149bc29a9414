/*
 * A while loop block with a condition slot and a body slot. It is saved as a function element
 * named while, with the condition as child 0 and the body as child 1. The loading constructor
 * reads the children in that order and generate prints them in that order.
 */
package visualeditor.blocks.controlStructures;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class WhileBlock extends BasicBlock {

	private static final long serialVersionUID = 4587917663905026551L;
	private ParameterBlock test;
	private ParameterBlock doblock;

	public WhileBlock() {
		this(null);
	}

	public WhileBlock(Element e) {
		super(e);
		setHeaderLabel("while");
		setHeaderSize(new Dimension(85, 20));
		test = addTargetArea("test", true);
		test.setLabel("condition [boolean]");
		doblock = addTargetArea("do", true);
		doblock.setLabel("do [any type]");

		// Only a loaded element fills the slots. The empty constructor leaves both slots empty.
		if (e != null) {
			test.addToTarget(BlockFactory.getBlock(getChild(0)));
			doblock.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "while");
		// Only the first element from each slot is written, which keeps the condition at child 0
		// and the body at child 1.
		e.appendChild((Element) test.getElement(doc).get(0));
		e.appendChild((Element) doblock.getElement(doc).get(0));
		return e;
	}
	
	/**
	 * For condition c and body b, this prints "(while c ", then b indented, then ")".
	 */
	public static void generate(Element e)
	{
		CodeGenerator.print("(while ");
		CodeGenerator.printCode(getChild(e, 0)); //test
		// Only a space follows the test here, unlike if and foreach, before the indented body.
		CodeGenerator.print(" ");
		CodeGenerator.indent();
		CodeGenerator.printCode(getChild(e, 1)); //do block
		CodeGenerator.unindent();
		CodeGenerator.print(")"); 
	}
}
