/*
 * Editor block for the parameterless save game call. It extends GenericFunctionBlock with a 95x20
 * name area, and its generate method uses that class's shared printer with the same name.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class SaveGameBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public SaveGameBlock() {
		super("save game", 0);
		setOperationNameDimension(new Dimension(95, 20));
	}

	public SaveGameBlock(Element e) {
		super("save game", 0, e);
		setOperationNameDimension(new Dimension(95, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("save game", e);
	}

}
