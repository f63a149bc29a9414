/*
 * Builds the block that assigns a value to a property, converting it between editor slots, a
 * "macro" XML element and printed code. The optional entity sits between property and value. As a
 * result, the value's child index depends on the signature: 2 when the entity is set, 1 otherwise.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * "(update property p [of e] to v)". The children are property, entity when set, and value.
 */
public class UpdatePropertyBlock extends BasicBlock {
	private static final long serialVersionUID = 2212871580722331398L;

	private static final String OF = "update property (*) of (*) to (*)";

	private ParameterBlock property;
	private ParameterBlock of;
	private ParameterBlock to;

	public UpdatePropertyBlock() {
		this(null);
	}

	public UpdatePropertyBlock(Element e) {
		super(e);
		setHeaderLabel("update property");
		setOperationNameDimension(new Dimension(200, 20));

		property = addTargetArea("name", true);
		property.setLabel("property [String]");
		of = addTargetArea("of", true);
		of.setOptionalLabel("entity [String]");
		to = addTargetArea("to", true);
		to.setLabel("value [any type]");

		if (e != null) {
			property.addToTarget(BlockFactory.getBlock(getChild(0)));
			// Example: with signature OF the children are property, entity and value at 0, 1 and
			// 2; otherwise they are property and value at 0 and 1.
			if (e.getAttribute("signature").equals(OF)) {
				of.addToTarget(BlockFactory.getBlock(getChild(1)));
				to.addToTarget(BlockFactory.getBlock(getChild(2)));
			} else
				to.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element el = doc.createElement("macro");
		el.setAttribute("name", "update property");
		el.appendChild(property.getElement(doc).get(0));
		if (of.isSet()) {
			el.setAttribute("signature", OF);
			el.appendChild(of.getElement(doc).get(0));
		} else
			el.setAttribute("signature", "update property (*) to (*)");
		// The value is appended last in both branches, after the entity when one was added. This
		// matches the indices that the constructor and generate read.
		el.appendChild(to.getElement(doc).get(0));
		return el;
	}

	public static void generate(Element e) {
		boolean withOf = e.getAttribute("signature").equals(OF);
		CodeGenerator.print("(update property ");
		CodeGenerator.printCode(getChild(e, 0));
		if (withOf) {
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 1));
		}
		CodeGenerator.print(" to ");
		// Picks index 2 or 1 for the value, to match the child layout that getElement wrote.
		CodeGenerator.printCode(getChild(e, withOf ? 2 : 1));
		CodeGenerator.print(")");
	}
}
