/*
 * Editor block that emits the "enable automatic display update" macro. Both constructors pass the
 * name and 0 to GenericMacroBlock and set a 300 by 20 header, and generate prints it through
 * GenericMacroBlock.generate.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

public class EnableAutomaticUpdateDisplayBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public EnableAutomaticUpdateDisplayBlock() {
		super("enable automatic display update", 0);
		setOperationNameDimension(new Dimension(300, 20));
	}

	public EnableAutomaticUpdateDisplayBlock(Element e) {
		// The element e is passed on so the superclass can restore the saved block.
		super("enable automatic display update", 0, e);
		setOperationNameDimension(new Dimension(300, 20));
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		GenericMacroBlock.generate("enable automatic display update", e);
	}

}
