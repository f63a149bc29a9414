/*
 * Editor block for the close checkpoint macro, which takes no parameters. Both constructors give
 * it the same name, zero parameter count and a 140x20 name area. generate passes the element on to
 * GenericFunctionBlock.generate under that same name.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class CloseCheckpointBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public CloseCheckpointBlock() {
		super("close checkpoint", 0);
		setOperationNameDimension(new Dimension(140, 20));
	}

	public CloseCheckpointBlock(Element e) {
		super("close checkpoint", 0, e);
		setOperationNameDimension(new Dimension(140, 20));
	}

	/**
	 * The name string here has to match the one given to the constructors.
	 */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("close checkpoint", e);
	}

}
