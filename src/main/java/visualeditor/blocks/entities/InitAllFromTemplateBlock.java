/*
 * Defines a one-parameter macro block labelled "init all properties from" whose slot takes a logic
 * template. Code generation is delegated to GenericFunctionBlock.generate under that same
 * operation name.
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class InitAllFromTemplateBlock extends GenericMacroBlock {

	private static final long serialVersionUID = 670109619558094305L;

	public InitAllFromTemplateBlock(){
		super("init all properties from", 1);
		parameter.setLabel("template [Logic Template]");
		setOperationNameDimension(new Dimension(180,20));
	}
	
	public InitAllFromTemplateBlock(Element e){
		super("init all properties from", 1, e);
		parameter.setLabel("template [Logic Template]");
		setOperationNameDimension(new Dimension(180,20));
	}
	
	public static void generate(Element e){
		GenericFunctionBlock.generate("init all properties from", e);
	}
}
