/*
 * Defines a zero-parameter macro block showing "logic name" in a 120-pixel name area. generate
 * hands the element and that same name to GenericFunctionBlock.generate, as the self block does.
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class eNameBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	public eNameBlock(){
		super("logic name", 0);
		setOperationNameDimension(new Dimension(120,20));
	}
	
	public eNameBlock(Element e){
		super("logic name", 0, e);
		setOperationNameDimension(new Dimension(120,20));
	}
	
	public static void generate(Element e){
		GenericFunctionBlock.generate("logic name", e);
	}
}
