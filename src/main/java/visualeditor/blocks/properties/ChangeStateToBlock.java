/*
 * Editor block for the one-argument change state to macro, built on the generic macro block. The
 * same name string is passed to the constructor and to generate.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * One-parameter macro block that emits "(change state to x)".
 */
public class ChangeStateToBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -7410950315329862630L;

	public ChangeStateToBlock() {
		this(null);
	}

	public ChangeStateToBlock(Element e) {
		super("change state to", 1, e);
		// parameter already exists once super returns.
		parameter.setLabel("state [String]");
		setOperationNameDimension(new Dimension(170, 20));
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("change state to", e);
	}
}
