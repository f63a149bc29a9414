/*
 * Defines the return block as a one-slot GenericFunctionBlock that takes a value of any type. Both
 * constructors set the same label and width, and generate delegates to
 * GenericFunctionBlock.generate under the name return.
 */
package visualeditor.blocks.messages;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class ReturnBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public ReturnBlock() {
		super("return", 1);
		parameter.setLabel("value [any type]");
		setOperationNameDimension(new Dimension(60, 20));
	}
	public ReturnBlock(Element e) {
		super("return", 1, e);
		parameter.setLabel("value [any type]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("return", e);
	}
}
