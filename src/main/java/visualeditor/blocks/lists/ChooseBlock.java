/*
 * Provides the one-parameter "choose" function block over a list or string, built on
 * GenericFunctionBlock; both constructors set the same label and header size, and generate passes
 * the saved element to GenericFunctionBlock.generate under the name choose.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class ChooseBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public ChooseBlock() {
		super("choose", 1);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(65, 20));
	}
	
	public ChooseBlock(Element e) {
		super("choose", 1, e);
		
		parameter.setLabel("list [List, String]");
		setOperationNameDimension(new Dimension(65, 20));
	}
	
	public static void generate(Element e) {		
		GenericFunctionBlock.generate("choose", e);			
	}
}
