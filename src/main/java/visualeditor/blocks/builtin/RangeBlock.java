package visualeditor.blocks.builtin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * RangeBlock represents the range function.
 * 
 * 
 */
public class RangeBlock extends BasicBlock {

	/**
	 * Target area for the first range parameter.
	 */
	private ParameterBlock from;

	/**
	 * Target area for the second range parameter.
	 */
	private ParameterBlock to;

	/**
	 * Constructor of {@link RangeBlock}.
	 */
	public RangeBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link RangeBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public RangeBlock(Element e) {
		super(e);
		setHeaderLabel("range");

		// from is created before to, so it is saved and generated as the first argument.
		from = addTargetArea("from", true);
		from.setLabel("start [Number]");
		to = addTargetArea("to", true);
		to.setLabel("end [Number]");

		// Restoring requires at least two children. Child 0 fills from and child 1 fills to.
		if (e != null) {
			from.addToTarget(BlockFactory.getBlock(getChild(0)));
			to.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "range");
		// Only the first element from each area is saved, so both areas must hold a block when
		// saving.
		e.appendChild(from.getElement(doc).get(0));
		e.appendChild(to.getElement(doc).get(0));
		return e;
	}

	/**
	 * Generates code from the range block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// Emits "(range <from> <to>)" with one space between the two arguments.
		CodeGenerator.print("(range ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
