package visualeditor.blocks.dict;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

/**
 * The type Keys block.
 */
public class KeysBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Instantiates a new Keys block.
	 */
	public KeysBlock() {
		// One parameter under the name keys; saving and printing follow GenericFunctionBlock.
		super("keys", 1);
		parameter.setLabel("dictionary [Dictionary]");
		setOperationNameDimension(new Dimension(50, 20));
	}

	/**
	 * Instantiates a new Keys block.
	 *
	 * @param e the e
	 */
	public KeysBlock(Element e) {
		// Same setup as the no-argument constructor, with the saved element passed on for loading.
		super("keys", 1,e);
		parameter.setLabel("dictionary [Dictionary]");
		setOperationNameDimension(new Dimension(50, 20));
	}
	
	
	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e) {
		// Uses the same name as the constructors.
		GenericFunctionBlock.generate("keys", e);
	}

	

}
