/*
 * Defines the message attribute block as a one-slot GenericMacroBlock whose parameter takes the
 * attribute name. Both constructors set the same label and width, and generate hands printing to
 * GenericMacroBlock.generate under the same name.
 */
package visualeditor.blocks.messages;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

public class MessageAttributeBlock extends GenericMacroBlock {
	private static final long serialVersionUID = 5917410211204499276L;

	public MessageAttributeBlock() {
		super("message attribute", 1);
		parameter.setLabel("attribute [String]");
		setOperationNameDimension(new Dimension(160, 20));
	}
	public MessageAttributeBlock(Element e) {
		super("message attribute", 1, e);
		parameter.setLabel("attribute [String]");
		setOperationNameDimension(new Dimension(160, 20));
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("message attribute", e);
	}
}
