/*
 * Defines the shorter "init from" variant: a one-parameter macro block whose slot is labelled as a
 * logic template, with an 80-pixel name area to fit the short label. Its code is emitted by
 * GenericFunctionBlock.generate under the same name.
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class InitFromTemplateBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	public InitFromTemplateBlock(){
		super("init from", 1);
		parameter.setLabel("template [Logic Template]");
		setOperationNameDimension(new Dimension(80,20));
	}
	
	public InitFromTemplateBlock(Element e){
		super("init from", 1, e);
		parameter.setLabel("template [Logic Template]");
		setOperationNameDimension(new Dimension(80,20));
	}
	
	public static void generate(Element e){
		GenericFunctionBlock.generate("init from", e);
	}
}
