/*
 * Editor block for the parameterless load game call. Unlike the undo blocks, it extends
 * GenericFunctionBlock directly, and its generate method uses that same class's printer with an
 * equal name.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class LoadGameBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public LoadGameBlock() {
		super("load game", 0);
		setOperationNameDimension(new Dimension(95, 20));
	}

	public LoadGameBlock(Element e) {
		super("load game", 0, e);
		setOperationNameDimension(new Dimension(95, 20));
	}

	/**
	 * Static printer for a saved element of this block.
	 */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("load game", e);
	}

}
