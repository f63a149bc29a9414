/*
 * Editor block for the zero-argument newvalue function. Its name string is passed both to the
 * generic constructor and to generate, and the two copies are identical.
 */
package visualeditor.blocks.observerssignalsnotifications;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * Function block with no parameters that emits "(newvalue)".
 */
public class NewvalueBlock extends GenericFunctionBlock {
	private static final long serialVersionUID = -5172945573420818862L;

	public NewvalueBlock() {
		this(null);
	}

	public NewvalueBlock(Element e) {
		super("newvalue", 0, e);
		setOperationNameDimension(new Dimension(100, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("newvalue", e);
	}
}
