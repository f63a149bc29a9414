/*
 * Provides the "contains" function block, with a list slot and an element slot, saved as a
 * function element rather than a macro. getElement writes the element block as child 0 and the
 * list block as child 1. generate prints child 1 and then child 0, separated by a space, inside
 * "(contains ...)".
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class ContainsBlock extends BasicBlock {

	private ParameterBlock element;
	private ParameterBlock list;

	public ContainsBlock() {
		this(null);
	}

	public ContainsBlock(Element e) {
		super(e);

		setHeaderLabel("contains");
		setOperationNameDimension(new Dimension(75, 20));

		list = addTargetArea("list", true);
		list.setLabel("list to search [List]");

		element = addTargetArea("element", true);
		element.setLabel("element [any type]");

		if (e != null) {
			element.addToTarget(BlockFactory.getBlock(getChild(1)));
			list.addToTarget(BlockFactory.getBlock(getChild(0)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "contains");

		e.appendChild((Element) element.getElement(doc).get(0));
		e.appendChild((Element) list.getElement(doc).get(0));

		return e;
	}

	public static void generate(Element e) {
		CodeGenerator.print("(contains ");
			// Child 1 is printed first and child 0 second; for example, children x and L print as
			// "(contains L x)".
			CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(" ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(")");		
	}

}
