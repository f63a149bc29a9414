package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * SleepBlock represents the sleep function.
 * 
 * 
 */
public class SleepBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link SleepBlock}.
	 */
	public SleepBlock() {
		// One parameter holding the time. The label names a Number, which this class does not
		// check.
		super("sleep", 1);
		parameter.setLabel("time [Number]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	/**
	 * Constructor of {@link SleepBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public SleepBlock(Element e) {
		super("sleep", 1, e);
		parameter.setLabel("time [Number]");
		setOperationNameDimension(new Dimension(60, 20));
	}

	/**
	 * Generates code from the sleep block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to sleep, matching the constructors.
		GenericFunctionBlock.generate("sleep", e);
	}
}
