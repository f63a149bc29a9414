/*
 * Editor block for the "clear" operation. Both constructors pass the name and 1 to
 * GenericMacroBlock and label the inherited parameter, and generate prints the S-Expression
 * through GenericFunctionBlock.generate under the same name.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class ClearBlock extends GenericMacroBlock {

	public ClearBlock() {
		super("clear", 1);
		// The label tells the user the one parameter takes a String or a Figure template.
		parameter.setLabel("figure [String, Figure template]");
		setOperationNameDimension(new Dimension(60, 20));
	}
	
	public ClearBlock(Element e) {
		// Same setup as the no-argument constructor, but e is handed on so the superclass can
		// restore the saved block.
		super("clear", 1, e);
		parameter.setLabel("figure [String, Figure template]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("clear", e);
	}

}
