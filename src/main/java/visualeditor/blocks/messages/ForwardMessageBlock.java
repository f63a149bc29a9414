/*
 * Provides the block that forwards a message to a recipient, with an optional attribute
 * dictionary. The constructor restores slots from a saved macro element by child position.
 * getElement picks the signature from whether the with slot is filled, and generate chooses its
 * layout from that same signature. All three keep the recipient at child 0 and the attributes at
 * child 1.
 */
package visualeditor.blocks.messages;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class ForwardMessageBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock to;
	private ParameterBlock with;
	
	public ForwardMessageBlock() {
		this(null);
	}

	public ForwardMessageBlock(Element e) {
		super(e);
		setHeaderLabel("forward message to");
		setOperationNameDimension(new Dimension(170, 20));
		to= addTargetArea("to", true);
		with = addTargetArea("with", true);
		to.setLabel("recepient [String]");
		with.setOptionalLabel("attributes [Dictionary]");
		if (e != null) {
			String signature=e.getAttribute("signature");
			// Any other signature, including a missing attribute that DOM returns as an empty
			// string, is read as the recipient-only form, so only child 0 is taken.
			if (signature.equals("forward message to (*) with (*)")){
				to.addToTarget(BlockFactory.getBlock(getChild(0)));
				with.addToTarget(BlockFactory.getBlock(getChild(1)));
			} else
				to.addToTarget(BlockFactory.getBlock(getChild(0)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "forward message to");
		// An empty with slot is left out instead of being saved empty, which keeps the child count
		// in step with the signature.
		if (with.isSet()) {
			e.setAttribute("signature", "forward message to (*) with (*)");
			e.appendChild((Node) to.getElement(doc).get(0));
			e.appendChild((Node) with.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "forward message to (*)");
			e.appendChild((Node) to.getElement(doc).get(0));
		}				
		return e;
	}

	public static void generate(Element e) {
		String signature=e.getAttribute("signature");
		if (signature.equals("forward message to (*) with (*)")) {
			CodeGenerator.print("(forward message to ");
			CodeGenerator.printCode(getChild(e, 0));
			// Example: recipient R and dictionary D give (forward message to R with, then a line
			// break, then D printed between indent and unindent, then the closing parenthesis.
			CodeGenerator.println(" with ");
			CodeGenerator.indent();
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.unindent();			
			CodeGenerator.print(")");
		} else {
			CodeGenerator.print("(forward message to ");
			CodeGenerator.printCode(getChild(e, 0));
			CodeGenerator.print(")");
		}
	}
}
