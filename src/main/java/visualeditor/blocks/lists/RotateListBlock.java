/*
 * Provides the block that rotates a list. It has one slot, saved as a macro named rotate with
 * signature rotate (*), and the static generate prints it as (rotate L) for a list L.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class RotateListBlock extends BasicBlock {
	private ParameterBlock list;
	
	public RotateListBlock() {
		this(null);
	}

	public RotateListBlock(Element e) {
		super(e);
		setHeaderLabel("rotate list");
		setOperationNameDimension(new Dimension(85, 20));
		list = addTargetArea("", true);
		list.setLabel("list [List]");
		if (e != null) {
			String signature = e.getAttribute("signature");
			// A saved element with any other signature leaves the slot empty instead of restoring
			// child 0.
			if (signature.equals("rotate (*)"))
				list.addToTarget(BlockFactory.getBlock(getChild(0)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "rotate");
		e.setAttribute("signature", "rotate (*)");
		e.appendChild((Node) list.getElement(doc).get(0));
		return e;
	}

	public static void generate(Element e) {
		CodeGenerator.print("(rotate ");
		// generate does not check the signature and always prints child 0.
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(")");
	}
}
