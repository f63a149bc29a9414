/*
 * Provides the one-parameter "last" block over a list or string; it builds on GenericMacroBlock
 * for the editor and the saved element, while generate prints code through
 * GenericFunctionBlock.generate under the name last.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class LastBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public LastBlock() {
		super("last", 1);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(45, 20));		
	}
	
	public LastBlock(Element e) {
		super("last", 1, e);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(45, 20));			
	}
	
	public static void generate(Element e) {		
		GenericFunctionBlock.generate("last", e);	
	}
}
