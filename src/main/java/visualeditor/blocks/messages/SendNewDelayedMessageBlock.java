/*
 * Provides the block that sends a new message after a delay, with three required slots: label,
 * recipient and delay. getElement saves them as children 0, 1 and 2 of a macro element with no
 * signature attribute. The constructor reads the same three positions back, and generate prints
 * them in that order.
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

public class SendNewDelayedMessageBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock label;
	private ParameterBlock to;
	private ParameterBlock time;

	public SendNewDelayedMessageBlock() {
		this(null);
	}

	public SendNewDelayedMessageBlock(Element e) {
		super(e);
		setHeaderLabel("send new delayed message");
		setOperationNameDimension(new Dimension(220, 15));
		label= addTargetArea("label", true);
		label.setLabel("label [String]");
		to= addTargetArea("to", true);
		to.setLabel("recepient [String]");
		time = addTargetArea("after", true);
		time.setLabel("delay im ms [Number]");
		// No signature is checked, so a saved element must hold all three children in this order.
		if (e != null) {
			label.addToTarget(BlockFactory.getBlock(getChild(0)));
			to.addToTarget(BlockFactory.getBlock(getChild(1)));
			time.addToTarget(BlockFactory.getBlock(getChild(2)));
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "send new delayed message");
		e.appendChild((Node) label.getElement(doc).get(0));
		e.appendChild((Node) to.getElement(doc).get(0));
		e.appendChild((Node) time.getElement(doc).get(0));
		return e;
	}

	public static void generate(Element e) {
		// Example: label L, recipient R and delay D print as (send new delayed message L to R
		// after D).
		CodeGenerator.print("(send new delayed message ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" to ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(" after ");
		CodeGenerator.printCode(getChild(e, 2));
		CodeGenerator.print(")");
	}

}
