/*
 * Editor block for "init display". It passes the name and 0 to GenericMacroBlock with a 100 by 20
 * header, and its S-Expression is printed through GenericFunctionBlock.generate under the same
 * name.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class InitDisplayBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public InitDisplayBlock() {
		super("init display", 0);
		setOperationNameDimension(new Dimension(100, 20));
	}

	public InitDisplayBlock(Element e) {
		// The saved element e is handed to the superclass to restore the block.
		super("init display", 0, e);
		setOperationNameDimension(new Dimension(100, 20));
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("init display", e);
	}

}
