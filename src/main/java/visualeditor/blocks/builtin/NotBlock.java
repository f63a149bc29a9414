package visualeditor.blocks.builtin;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * Logic not.
 * 
 * 
 */
public class NotBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link NotBlock}.
	 */
	public NotBlock() {
		// One parameter, labelled as a Boolean. The type is not checked here.
		super("not", 1);
		parameter.setLabel("value [Boolean]");
	}

	/**
	 * Constructor of {@link NotBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public NotBlock(Element e) {
		super("not", 1, e);
		parameter.setLabel("value [Boolean]");
	}

	/**
	 * Generates code from the not block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// The name is fixed to not, matching the constructors.
		GenericFunctionBlock.generate("not", e);
	}
}
