/*
 * Provides the block that updates a message attribute to a value, with two required slots.
 * getElement saves the attribute and the value as children 0 and 1 of a macro named update message
 * attribute. The constructor refills the slots from the same positions, and generate prints them
 * back.
 */
package visualeditor.blocks.messages;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class UpdateMessageAttributeBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock attribute;
	private ParameterBlock value;

	public UpdateMessageAttributeBlock() {
		this(null);
	}

	public UpdateMessageAttributeBlock(Element e) {
		super(e);
		// The header shows update message, while the saved macro name and the printed code use
		// update message attribute.
		setHeaderLabel("update message");
		setOperationNameDimension(new Dimension(140, 15));
		attribute= addTargetArea("attribute", true);
		value = addTargetArea("to", true);
		attribute.setLabel("attribute [String]");
		value.setLabel("value [any type]");
		if (e != null) {
			attribute.addToTarget(BlockFactory.getBlock(getChild(0)));
			value.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "update message attribute");
		e.appendChild((Node) attribute.getElement(doc).get(0));
		e.appendChild((Node) value.getElement(doc).get(0));
		return e;
	}

	public static void generate(Element e) {
		// Example: attribute A and value V print as (update message attribute A to V).
		CodeGenerator.print("(update message attribute ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" to ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}

}
