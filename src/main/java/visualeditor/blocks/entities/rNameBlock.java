/*
 * Defines a zero-parameter macro block showing "representation name", with a 180-pixel name area
 * to fit the longer label. generate passes the element and that name to
 * GenericFunctionBlock.generate to emit its code.
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class rNameBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	public rNameBlock(){
		super("representation name", 0);
		setOperationNameDimension(new Dimension(180,20));
	}
	
	public rNameBlock(Element e){
		super("representation name", 0, e);
		setOperationNameDimension(new Dimension(180,20));
	}
	
	public static void generate(Element e){
		GenericFunctionBlock.generate("representation name", e);
	}
}
