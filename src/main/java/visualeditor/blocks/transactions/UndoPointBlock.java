/*
 * Editor block for the undo point macro, which takes no parameters and has a 95x20 name area.
 * generate prints through GenericFunctionBlock.generate under the same name the constructors use.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class UndoPointBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public UndoPointBlock() {
		super("undo point", 0);
		setOperationNameDimension(new Dimension(95, 20));
	}

	public UndoPointBlock(Element e) {
		super("undo point", 0, e);
		setOperationNameDimension(new Dimension(95, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("undo point", e);
	}

}
