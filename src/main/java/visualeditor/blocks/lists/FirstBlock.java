/*
 * Provides the one-parameter "first" block over a list or string; it builds on GenericMacroBlock
 * for the editor and the saved element, while generate prints code through
 * GenericFunctionBlock.generate under the name first.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class FirstBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public FirstBlock() {
		super("first", 1);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(45, 20));		
	}
	
	public FirstBlock(Element e) {
		super("first", 1, e);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(45, 20));			
	}
	
	public static void generate(Element e) {		
		GenericFunctionBlock.generate("first", e);		
	}
}
