/*
 * Editor block for the init undo macro, which takes no parameters. Both constructors set a 100x20
 * name area. generate prints through GenericFunctionBlock.generate under the same name.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class InitUndoBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public InitUndoBlock() {
		super("init undo", 0);
		setOperationNameDimension(new Dimension(100, 20));
	}

	public InitUndoBlock(Element e) {
		super("init undo", 0, e);
		setOperationNameDimension(new Dimension(100, 20));
	}

	/**
	 * The printed name must stay identical to the constructor name.
	 */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("init undo", e);
	}

}
