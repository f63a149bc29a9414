/*
 * Wraps the shared zero-parameter function block under the name revertState and widens its name
 * area. generate hands printing to the generic generator under the same name.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * Function block with no parameters that emits "(revertState)".
 */
public class RevertStateBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = 8311287725148201937L;

	public RevertStateBlock() {
		this(null);
	}

	public RevertStateBlock(Element e) {
		super("revertState", 0, e);
		setOperationNameDimension(new Dimension(120, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("revertState", e);
	}
}
