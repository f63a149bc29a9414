/*
 * Editor block for the one-argument wait signal macro, built on the generic macro block. The name
 * string is passed to both the constructor and generate.
 */
package visualeditor.blocks.observerssignalsnotifications;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * One-parameter macro block that emits "(wait signal x)".
 */
public class WaitSignalBlock extends GenericMacroBlock {
	private static final long serialVersionUID = 3315072947830641955L;

	public WaitSignalBlock() {
		this(null);
	}

	public WaitSignalBlock(Element e) {
		super("wait signal", 1, e);
		// parameter is set up by the superclass constructor, so it can be labelled right after
		// super.
		parameter.setLabel("signal [String]");
		setOperationNameDimension(new Dimension(130, 20));
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("wait signal", e);
	}
}
