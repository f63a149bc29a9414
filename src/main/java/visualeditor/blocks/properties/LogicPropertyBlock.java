/*
 * Editor block for the one-argument logic property macro, built on the generic macro block. The
 * same name string is passed to the constructor and to generate.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * One-parameter macro block that emits "(logic property x)".
 */
public class LogicPropertyBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -2280529651230839517L;

	public LogicPropertyBlock() {
		this(null);
	}

	public LogicPropertyBlock(Element e) {
		super("logic property", 1, e);
		// parameter already exists once super returns.
		parameter.setLabel("property [String]");
		setOperationNameDimension(new Dimension(150, 20));
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("logic property", e);
	}
}
