/*
 * Editor block for the one-argument isRuleEnabled macro, built on the generic macro block. The
 * same name string is passed to the constructor and to generate.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericMacroBlock;

/**
 * One-parameter macro block that emits "(isRuleEnabled x)".
 */
public class IsRuleEnabledBlock extends GenericMacroBlock {
	private static final long serialVersionUID = 6027739962893170154L;

	public IsRuleEnabledBlock() {
		this(null);
	}

	public IsRuleEnabledBlock(Element e) {
		super("isRuleEnabled", 1, e);
		// parameter already exists once super returns.
		parameter.setLabel("rules group [String]");
		setOperationNameDimension(new Dimension(140, 20));
	}

	public static void generate(Element e) {
		GenericMacroBlock.generate("isRuleEnabled", e);
	}
}
