/*
 * Provides the block that sends a new non blocking message, with two required slots for label and
 * recipient. getElement saves them as children 0 and 1 of a macro element with no signature
 * attribute. Both the constructor and generate read those two positions back without checking any
 * signature.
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

public class SendNewNonBlockingMessageBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock label;
	private ParameterBlock to;

	public SendNewNonBlockingMessageBlock() {
		this(null);
	}

	public SendNewNonBlockingMessageBlock(Element e) {
		super(e);
		setHeaderLabel("send new non blocking message");
		setOperationNameDimension(new Dimension(260, 15));
		label= addTargetArea("label", true);
		to= addTargetArea("to", true);
		label.setLabel("label [String]");
		to.setLabel("recepient [String]");
		if (e != null) {
			// A saved element must have both children in label, recipient order, because they are
			// read by position alone.
			label.addToTarget(BlockFactory.getBlock(getChild(0)));
			to.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "send new non blocking message");
		e.appendChild((Node) label.getElement(doc).get(0));
		e.appendChild((Node) to.getElement(doc).get(0));
		return e;
	}

	public static void generate(Element e) {
		// Example: label L and recipient R print as (send new non blocking message L to R).
		CodeGenerator.print("(send new non blocking message ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" to ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}

}
