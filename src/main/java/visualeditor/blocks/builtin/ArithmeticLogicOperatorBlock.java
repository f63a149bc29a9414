package visualeditor.blocks.builtin;

import java.awt.Dimension;

import javax.swing.JComboBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.blocks.generic.NAryFunctionBlock;

/**
 * ArithmeticLogicOperatorBlock represents arithmetic and logic operations.
 *
 */
public class ArithmeticLogicOperatorBlock extends NAryFunctionBlock {

	private static final long serialVersionUID = -8372975349981818017L;

	/**
	 * The combo box.
	 */
	private JComboBox operation;

	/**
	 * The operations of the combo box.
	 */
	private String[] operations = { "+", "-", "*", "/", "%", ">", "<", ">=", "<=",
			"=", "!=", "and", "or" };

	/**
	 * Constructor of {@link ArithmeticLogicOperatorBlock}.
	 */
	public ArithmeticLogicOperatorBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link ArithmeticLogicOperatorBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public ArithmeticLogicOperatorBlock(Element e) {
		// The name passed here is the placeholder "op". The operator actually saved and generated
		// is the one picked in the combo box below.
		super("op", e);
		operation = new JComboBox(operations);
		operation.setMaximumSize(new Dimension(100, 25));
		blockPanel.add(operation);

		body.setLabel("Operands [any type]");
		// On restore, the saved name attribute picks the operator. A name missing from the
		// operations list leaves the combo box on its default first entry, "+".
		if (e != null)
			operation.setSelectedItem(e.getAttribute("name"));
		setOperationNameDimension(new Dimension(30, 20));

	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		// The selected operator, not "op", becomes the function name, so generate emits it as the
		// call head.
		e.setAttribute("name", operation.getSelectedItem().toString());
		for (Element p : body.getElement(doc)) {
			e.appendChild(p);
		}
		return e;
	}

	/**
	 * Generates code for the arithmetic-logic operator block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		// Unlike the other n-ary blocks, the name comes from the element, so one class covers all
		// thirteen operators.
		NAryFunctionBlock.generate(e.getAttribute("name"), e);
	}
}
