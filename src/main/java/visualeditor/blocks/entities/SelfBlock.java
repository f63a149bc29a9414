/*
 * Defines the "self" block, a zero-parameter function block with a 50-pixel name area. Its code
 * generation is passed to GenericFunctionBlock.generate under the same name.
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class SelfBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	public SelfBlock(){
		super("self", 0);
		setOperationNameDimension(new Dimension(50,20));
	}
	
	public SelfBlock(Element e){
		super("self", 0, e);
		setOperationNameDimension(new Dimension(50,20));
	}
	
	public static void generate(Element e){
		GenericFunctionBlock.generate("self", e);
	}
	
}
