/*
 * Provides the one-parameter "len" function block over a list or string, relying on
 * GenericFunctionBlock for layout, saving and, through generate, code output.
 */
package visualeditor.blocks.lists;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class LenBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public LenBlock() {
		super("len", 1);
		
		parameter.setLabel("list [List, String]");
	}
	
	public LenBlock(Element e) {
		super("len", 1, e);
		
		parameter.setLabel("list [List, String]");
	}	
	
	public static void generate(Element e) {	
		GenericFunctionBlock.generate("len", e);			
	}
}
