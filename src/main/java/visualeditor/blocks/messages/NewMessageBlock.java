/*
 * Provides the block that builds a new message from a label and an optional attribute dictionary.
 * getElement writes the two-slot signature only when the with slot is filled. The constructor
 * restores child 1 only for that signature, and generate prints the dictionary on its own indented
 * line only then. All three keep the label at child 0 and the attributes at child 1.
 */
package visualeditor.blocks.messages;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class NewMessageBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock label;
	private ParameterBlock with;
	
	public NewMessageBlock() {
		this(null);
	}

	public NewMessageBlock(Element e) {
		super(e);
		setHeaderLabel("new message");
		label= addTargetArea("label", true);
		with = addTargetArea("with", true);
		label.setLabel("label [String]");
		with.setOptionalLabel("attributes [Dictionary]");
		if (e != null) {
			String signature=e.getAttribute("signature");
			// Any other signature, including an absent one, is treated as the label-only form.
			if (signature.equals("new message (*) with (*)")){
				label.addToTarget(BlockFactory.getBlock(getChild(0)));
				with.addToTarget(BlockFactory.getBlock(getChild(1)));
			} else
				label.addToTarget(BlockFactory.getBlock(getChild(0)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "new message");
		// Leaving an empty with slot out entirely keeps the saved child count matching the chosen
		// signature.
		if (with.isSet()) {
			e.setAttribute("signature", "new message (*) with (*)");
			e.appendChild((Node) label.getElement(doc).get(0));
			e.appendChild((Node) with.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "new message (*)");
			e.appendChild((Node) label.getElement(doc).get(0));
		}				
		return e;
	}

	public static void generate(Element e) {
		String signature=e.getAttribute("signature");
		// Example: label L and dictionary D give (new message L with, then a line break, then D
		// indented, then the closing parenthesis; without D the output is (new message L).
		if (signature.equals("new message (*) with (*)")) {
			CodeGenerator.print("(new message ");
			CodeGenerator.printCode(getChild(e, 0));
			CodeGenerator.println(" with ");
			CodeGenerator.indent();
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.unindent();
			CodeGenerator.print(")");
		} else {
			CodeGenerator.print("(new message ");
			CodeGenerator.printCode(getChild(e, 0));
			CodeGenerator.print(")");
		}
	}

}
