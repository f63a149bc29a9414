/*
 * Provides the block that removes an element from a list, with an optional entity slot. The
 * constructor builds the element, list and entity slots and refills them by child position from a
 * saved macro element. getElement writes them back in that order, and the static generate prints
 * from the same positions. The entity slot counts only when BlockFactory.INLAW or
 * BlockFactory.INSE is set; otherwise it is hidden, and both getElement and generate leave it out.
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

public class RemoveElementBlock extends BasicBlock {
	private static final long serialVersionUID = -408710734727712355L;

	private ParameterBlock element;
	private ParameterBlock list;
	private ParameterBlock entity;
	
	public RemoveElementBlock() {
		this(null);
	}

	public RemoveElementBlock(Element e) {
		super(e);
		setHeaderLabel("remove element");
		setOperationNameDimension(new Dimension(140, 20));
		element= addTargetArea("name", true);
		element.setLabel("element [any type]");
		list = addTargetArea("from", true);
		list.setLabel("list [List, String]");
		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		if (!BlockFactory.INLAW && !BlockFactory.INSE)
			entity.setVisible(false);
		if (e != null) {
			String signature=e.getAttribute("signature");
			// Only the three-part signature saves an entity, so child 2 is read just for it;
			// children 0 and 1 are always the element and the list.
			if (signature.equals("remove element (*) from (*) of (*)"))
				entity.addToTarget(BlockFactory.getBlock(getChild(2)));
			element.addToTarget(BlockFactory.getBlock(getChild(0)));
			list.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "remove element");
		// If the entity slot is empty or both flags are off, the two-part signature is written, so
		// the saved child count matches the signature.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)) {
			e.setAttribute("signature", "remove element (*) from (*) of (*)");
			e.appendChild((Node) element.getElement(doc).get(0));
			e.appendChild((Node) list.getElement(doc).get(0));
			e.appendChild((Node) entity.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "remove element (*) from (*)");
			e.appendChild((Node) element.getElement(doc).get(0));
			e.appendChild((Node) list.getElement(doc).get(0));
		}				
		return e;
	}

	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		CodeGenerator.print("(remove element ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" from ");
		CodeGenerator.printCode(getChild(e, 1));
		// Example: element x, list L and entity A print as (remove element x from L of A). With
		// both flags off the of part is dropped, even if the saved signature has it.
		if (signature.equals("remove element (*) from (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)) {
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e,2));

		}
		CodeGenerator.print(")");
	}

}
