/*
 * Builds the visual block for a property lookup and converts it between three forms: the editor's
 * slots, an XML "macro" element, and printed code. The signature attribute records whether the
 * optional entity slot was filled. Both the constructor and generate read it to decide whether a
 * second child exists. Child order is fixed: the property name first, the entity second.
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
 * "(property p [of e])": the law and side-effect form, where the entity may be named.
 */
public class PropertyOfBlock extends BasicBlock {
	private static final long serialVersionUID = -6402467187937519590L;

	/**
	 * Signature written only when the entity slot is set; with any other signature, only the first
	 * child is read back or printed.
	 */
	private static final String OF = "property (*) of (*)";

	private ParameterBlock property;
	private ParameterBlock of;

	public PropertyOfBlock() {
		this(null);
	}

	public PropertyOfBlock(Element e) {
		super(e);
		setHeaderLabel("property");
		setOperationNameDimension(new Dimension(100, 20));

		property = addTargetArea("name", true);
		property.setLabel("property [String]");
		of = addTargetArea("of", true);
		of.setOptionalLabel("entity [String]");

		if (e != null) {
			property.addToTarget(BlockFactory.getBlock(getChild(0)));
			// Without this exact signature the second child is never read, so a saved block with
			// no entity reloads with its of slot empty.
			if (e.getAttribute("signature").equals(OF))
				of.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element el = doc.createElement("macro");
		el.setAttribute("name", "property");
		el.appendChild(property.getElement(doc).get(0));
		if (of.isSet()) {
			el.setAttribute("signature", OF);
			el.appendChild(of.getElement(doc).get(0));
		} else
			el.setAttribute("signature", "property (*)");
		return el;
	}

	public static void generate(Element e) {
		CodeGenerator.print("(property ");
		CodeGenerator.printCode(getChild(e, 0));
		if (e.getAttribute("signature").equals(OF)) {
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 1));
		}
		CodeGenerator.print(")");
	}
}
