/*
 * Editor block for the maximum undo steps macro, which takes one numeric argument. Both
 * constructors create the single parameter slot through the superclass count of 1, label it, and
 * size the name area 180x20. generate relies on the shared function printer.
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.GenericMacroBlock;

public class MaximumUndoStepsBlock extends GenericMacroBlock {
	private static final long serialVersionUID = -3772617779085214416L;

	public MaximumUndoStepsBlock() {
		super("maximum undo steps", 1);
		// parameter is the slot the superclass creates for the count of 1. The label is set again
		// after loading because both constructors run this step.
		parameter.setLabel("steps [Number]");
		setOperationNameDimension(new Dimension(180, 20));
	}

	public MaximumUndoStepsBlock(Element e) {
		super("maximum undo steps", 1, e);
		parameter.setLabel("steps [Number]");
		setOperationNameDimension(new Dimension(180, 20));
	}

	public static void generate(Element e) {
		GenericFunctionBlock.generate("maximum undo steps", e);
	}

}
