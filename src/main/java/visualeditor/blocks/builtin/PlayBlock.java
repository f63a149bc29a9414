package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * PlayBlock represents the play macro.
 *
 */
public class PlayBlock extends GenericMacroBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * Constructor of {@link PlayBlock}.
	 */
	public PlayBlock() {
		// Built as a macro block with one parameter holding the sound name.
		super("play", 1);
		parameter.setLabel("sound [String]");
		setOperationNameDimension(new Dimension(80, 20));
	}

	/**
	 * Constructor of {@link PlayBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public PlayBlock(Element e) {
		super("play", 1, e);
		parameter.setLabel("sound [String]");
		setOperationNameDimension(new Dimension(80, 20));
	}

	/**
	 * Generates code from the play block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// Code is emitted through GenericFunctionBlock.generate with the fixed name play.
		GenericFunctionBlock.generate("play", e);
	}
}
