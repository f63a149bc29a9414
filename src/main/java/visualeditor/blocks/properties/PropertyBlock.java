package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * "(property p)": a property of the entity itself, the form used outside law and side-effect mode.
 */
public class PropertyBlock extends GenericMacroBlock {
	private static final long serialVersionUID = 1490520542871496396L;

	public PropertyBlock() {
		this(null);
	}

	public PropertyBlock(Element e) {
		super("property", 1, e);
		parameter.setLabel("property [String]");
		setOperationNameDimension(new Dimension(80, 20));
	}

	@Override
	public Element getElement(Document doc) {
		Element el = super.getElement(doc);
		el.setAttribute("signature", "property (*)");
		return el;
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("property", e);
	}
}
