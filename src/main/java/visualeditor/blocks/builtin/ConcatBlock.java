package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.NAryFunctionBlock;

/**
 * ConcatBlock represents the concat function.
 *
 */
public class ConcatBlock extends NAryFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link ConcatBlock}.
	 */
	public ConcatBlock() {
		// Both constructors set the same label and name width. Keep them in step so new and
		// restored blocks look alike.
		super("concat");
		body.setLabel("Drag here blocks to concat [any type]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	/**
	 * Constructor of {@link ConcatBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public ConcatBlock(Element e) {
		super("concat", e);
		body.setLabel("Drag here blocks to concat [any type]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	/**
	 * Generates code from the concat block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to concat. The element's name attribute is not read.
		NAryFunctionBlock.generate("concat", e);
	}
}
