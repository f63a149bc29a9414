package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * FloorBlock represents the floor function.
 * 
 * 
 */
public class FloorBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link FloorBlock}.
	 */
	public FloorBlock() {
		// One parameter. The label only tells the user to supply a Number; nothing in this class
		// checks the type.
		super("floor", 1);
		setOperationNameDimension(new Dimension(80, 20));
		parameter.setLabel("Number [Number]");
	}

	/**
	 * Constructor of {@link FloorBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public FloorBlock(Element e) {
		super("floor", 1, e);
		setOperationNameDimension(new Dimension(80, 20));
		parameter.setLabel("Number [Number]");
	}

	/**
	 * Generates code from the floor block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to floor, matching the constructors.
		GenericFunctionBlock.generate("floor", e);
	}

}
