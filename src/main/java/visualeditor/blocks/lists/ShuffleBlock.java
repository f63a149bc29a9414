/*
 * Defines the shuffle block as a one-slot GenericMacroBlock that takes a List or String. Both
 * constructors set the same label and width, the Element one passing the saved element to the
 * superclass, and generate hands printing to GenericFunctionBlock.generate under the name shuffle.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class ShuffleBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public ShuffleBlock() {
		super("shuffle", 1);
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(60, 20));
	}
	public ShuffleBlock(Element e) {
		super("shuffle", 1, e);
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("shuffle", e);
	}
}
