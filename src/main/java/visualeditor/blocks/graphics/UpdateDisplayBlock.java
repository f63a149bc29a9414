/*
 * Editor block for "update display". It passes the name and 0 to GenericMacroBlock with a 130 by
 * 20 header, and generate prints it through GenericMacroBlock.generate under the same name.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

public class UpdateDisplayBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;
	
	public UpdateDisplayBlock() {
		super("update display", 0);
		setOperationNameDimension(new Dimension(130, 20));
	}
	
	public UpdateDisplayBlock(Element e) {
		// e carries the saved block for the superclass to restore.
		super("update display", 0, e);
		setOperationNameDimension(new Dimension(130, 20));
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		GenericMacroBlock.generate("update display", e);
	}
}
