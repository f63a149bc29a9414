/*
 * Editor block for the redo macro, which takes no parameters and has a narrow 50x20 name area.
 * generate prints through GenericFunctionBlock.generate using the same name as the constructors.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class RedoBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public RedoBlock() {
		super("redo", 0);
		setOperationNameDimension(new Dimension(50, 20));
	}

	public RedoBlock(Element e) {
		super("redo", 0, e);
		setOperationNameDimension(new Dimension(50, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("redo", e);
	}

}
