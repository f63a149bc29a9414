/*
 * Editor block for the undo macro, which takes no parameters and has a 50x20 name area like redo.
 * generate passes the element to GenericFunctionBlock.generate under the constructor's name.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class UndoBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public UndoBlock() {
		super("undo", 0);
		setOperationNameDimension(new Dimension(50, 20));
	}

	public UndoBlock(Element e) {
		super("undo", 0, e);
		setOperationNameDimension(new Dimension(50, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("undo", e);
	}

}
