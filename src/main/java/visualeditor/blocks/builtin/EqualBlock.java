package visualeditor.blocks.builtin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * EqualBlock represents the equal? function.
 * 
 * 
 */
public class EqualBlock extends BasicBlock {

	private static final long serialVersionUID = -408710734727712355L;

	/**
	 * Target area for the first operand.
	 */
	private ParameterBlock object1;

	/**
	 * Target area for the second operand.
	 */
	private ParameterBlock object2;

	/**
	 * Constructor of {@link EqualBlock}.
	 */
	public EqualBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link EqualBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public EqualBlock(Element e) {
		super(e);
		setHeaderLabel("equal?");

		// The creation order of object1 and object2 fixes the argument order in both the saved
		// element and the generated call.
		object1 = addTargetArea("", true);
		object1.setLabel("first [List, Dictionary, String, Number]");
		object2 = addTargetArea("", true);
		object2.setLabel("second [List, Dictionary, String, Number]");
		if (e != null) {
			// Restoring requires at least two children. Child 0 fills the first operand and child
			// 1 the second.
			object1.addToTarget(BlockFactory.getBlock(getChild(0)));
			object2.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();

	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "equal?");
		// Only the first element from each area is saved, so each operand area must hold a block
		// when saving.
		e.appendChild(object1.getElement(doc).get(0));
		e.appendChild(object2.getElement(doc).get(0));
		return e;
	}

	/**
	 * Generates code from the equal block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// Emits "(equal? first second)" with one space between the operands, in saved child order.
		CodeGenerator.print("(equal? ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
