package visualeditor.blocks.builtin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * DoBlock represents the do macro.
 *
 */
public class DoBlock extends BasicBlock {

	/**
	 * The body of the do block. Contains childs.
	 */
	private ParameterBlock body;

	/**
	 * Constructor of {@link DoBlock}.
	 */
	public DoBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link DoBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public DoBlock(Element e) {
		super(e);
		setHeaderLabel("do...end");
		body = addTargetArea("", false);
		body.setLabel("Drag here blocks to execute [any type]");
		// createChildsMultiple runs only when restoring from an element. A new block starts with
		// just the empty body area.
		if (e != null)
			createChildsMultiple();

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "do");
		for (Element p : body.getElement(doc)) {
			e.appendChild(p);
		}
		return e;
	}

	/**
	 * Generates code from the do block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		NodeList nlist = e.getChildNodes();
		// Output is "(do", each child on its own line, then "end)". For example, two children A
		// and B give "(do\nA\nB\nend)", and an empty body gives "(do\nend)".
		CodeGenerator.println("(do");
		for (int i = 0; i < nlist.getLength(); i++) {
			Element n = (Element) nlist.item(i);
			CodeGenerator.printCode(n);
			CodeGenerator.println("");
		}
		CodeGenerator.print("end)");
	}
}
