package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.NAryFunctionBlock;

/**
 * DebugBlock represents the debug function.
 * 
 * 
 */
public class DebugBlock extends NAryFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link DebugBlock}.
	 */
	public DebugBlock() {
		// Both constructors set the same name width and label. Keep them in step so new and
		// restored blocks look alike.
		super("debug");
		setOperationNameDimension(new Dimension(60, 20));
		body.setLabel("Drag here blocks to print [any type]");
	}

	/**
	 * Constructor of {@link DebugBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public DebugBlock(Element e) {
		super("debug", e);
		setOperationNameDimension(new Dimension(60, 20));
		body.setLabel("Drag here blocks to print [any type]");
	}

	/**
	 * Generates code from the debug block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to debug. The element's name attribute is not read.
		NAryFunctionBlock.generate("debug", e);
	}
}
