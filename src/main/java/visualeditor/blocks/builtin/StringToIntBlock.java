package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * StringToIntBlock represents the stringToInt function.
 * 
 * 
 */
public class StringToIntBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link StringToIntBlock}.
	 */
	public StringToIntBlock() {
		// One parameter, labelled as a String. The name area is the widest of the one-parameter
		// blocks here.
		super("stringToInt", 1);
		setOperationNameDimension(new Dimension(110, 20));
		parameter.setLabel("string [String]");
	}

	/**
	 * Constructor of {@link StringToIntBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public StringToIntBlock(Element e) {
		super("stringToInt", 1, e);
		setOperationNameDimension(new Dimension(110, 20));
		parameter.setLabel("string [String]");
	}

	/**
	 * Generates code from the string to integer block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to stringToInt, matching the constructors.
		GenericFunctionBlock.generate("stringToInt", e);
	}
}
