/*
 * Editor block for "update display now". It passes the name and 0 to GenericMacroBlock with a 160
 * by 20 header, and generate prints it through GenericFunctionBlock.generate.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class UpdateDisplayNowBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;
	
	public UpdateDisplayNowBlock() {
		super("update display now", 0);
		setOperationNameDimension(new Dimension(160, 20));
	}
	
	public UpdateDisplayNowBlock(Element e) {
		// Same setup as the no-argument constructor, with e handed on so the saved block is
		// restored.
		super("update display now", 0, e);
		setOperationNameDimension(new Dimension(160, 20));
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("update display now", e);
	}

}
