/*
 * Provides the block that sends a new message given a label, a recipient and an optional attribute
 * dictionary. getElement picks the three-slot signature only when the with slot is filled, and
 * otherwise saves just the label and the recipient. The constructor restores children according to
 * that signature, and generate prints the dictionary on its own indented line only in the
 * three-slot form. Label, recipient and attributes keep positions 0, 1 and 2 in every method.
 */
package visualeditor.blocks.messages;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class SendNewMessageBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock label;
	private ParameterBlock to;
	private ParameterBlock with;
	
	public SendNewMessageBlock() {
		this(null);
	}

	public SendNewMessageBlock(Element e) {
		super(e);
		setHeaderLabel("send new message");
		label= addTargetArea("label", true);
		to= addTargetArea("to", true);
		with = addTargetArea("with", true);
		label.setLabel("label [String]");
		to.setLabel("recepient [String]");
		with.setOptionalLabel("attributes [Dictionary]");
		if (e != null) {
			String signature=e.getAttribute("signature");
			// Any other signature is read as the two-slot form, so children 0 and 1 are still
			// read.
			if (signature.equals("send new message (*) to (*) with (*)")){
				label.addToTarget(BlockFactory.getBlock(getChild(0)));
				to.addToTarget(BlockFactory.getBlock(getChild(1)));
				with.addToTarget(BlockFactory.getBlock(getChild(2)));
			} else {
				label.addToTarget(BlockFactory.getBlock(getChild(0)));
				to.addToTarget(BlockFactory.getBlock(getChild(1)));
			}
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "send new message");
		// An empty with slot is omitted rather than saved empty, keeping the child count in step
		// with the signature.
		if (with.isSet()) {
			e.setAttribute("signature", "send new message (*) to (*) with (*)");
			e.appendChild((Node) label.getElement(doc).get(0));
			e.appendChild((Node) to.getElement(doc).get(0));
			e.appendChild((Node) with.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "send new message (*) to (*)");
			e.appendChild((Node) label.getElement(doc).get(0));
			e.appendChild((Node) to.getElement(doc).get(0));
		}				
		return e;
	}

	public static void generate(Element e) {
		String signature=e.getAttribute("signature");
		if (signature.equals("send new message (*) to (*) with (*)")) {
			CodeGenerator.print("(send new message ");
			CodeGenerator.printCode(getChild(e, 0));
			CodeGenerator.print(" to ");
			CodeGenerator.printCode(getChild(e, 1));
			// Example: L, R and D give (send new message L to R with, then a line break, then D
			// indented, then the closing parenthesis.
			CodeGenerator.println(" with ");
			CodeGenerator.indent();
			CodeGenerator.printCode(getChild(e, 2));				
			CodeGenerator.unindent();
			CodeGenerator.print(")");
		} else {
			CodeGenerator.print("(send new message ");
			CodeGenerator.printCode(getChild(e, 0));
			CodeGenerator.print(" to ");
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.print(")");
		}
	}

}
