package visualeditor.blocks.builtin;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * CommentBlock represents comments.
 *
 */
public class CommentBlock extends BasicBlock {

	/**
	 * The body of the comment block. Contains childs.
	 */
	private ParameterBlock body;

	/**
	 * Constructor of {@link CommentBlock}.
	 */
	public CommentBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link CommentBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public CommentBlock(Element e) {
		super(e);
		setHeaderLabel("Comment");
		setOperationNameDimension(new Dimension(80, 20));
		body = addTargetArea("", false);
		body.setLabel("Drag here blocks to comment [any type]");
		createChildsMultiple();
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		// Saved as a macro named comment, with the body's blocks appended as children in body
		// order.
		e = doc.createElement("macro");
		e.setAttribute("name", "comment");
		for (Element p : body.getElement(doc)) {
			e.appendChild(p);
		}
		return e;
	}

	/**
	 * Generates code from the comment block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		NodeList nlist = e.getChildNodes();
		// Emits "(comment " and then each child at one extra indent level. Unindent runs before
		// the closing parenthesis so later output returns to the outer indent.
		CodeGenerator.print("(comment ");
		CodeGenerator.indent();
		for (int i = 0; i < nlist.getLength(); i++) {
			// Every child node is cast to Element, so the element must hold no text or whitespace
			// nodes between children.
			Element n = (Element) nlist.item(i);
			if (i > 0) CodeGenerator.print(" ");
			CodeGenerator.printCode(n);
		}
		CodeGenerator.unindent();
		CodeGenerator.print(")");
	}

}
