package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * Creates a random block. 
 *
 */
public class RandomBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link RandomBlock}.
	 */
	public RandomBlock() {
		// Arity 0: the block takes no operands, and the wider name area gives the block its size.
		super("random", 0);
		setOperationNameDimension(new Dimension(100, 20));
	}

	/**
	 * Constructor of {@link RandomBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public RandomBlock(Element e) {
		super("random", 0, e);
		setOperationNameDimension(new Dimension(100, 20));
	}

	/**
	 * Generates code from the random block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to random, matching the constructors.
		GenericFunctionBlock.generate("random", e);
	}
}
