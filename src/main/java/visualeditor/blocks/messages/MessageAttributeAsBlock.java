/*
 * Provides the block that reads a message attribute into a named variable, with one slot for the
 * attribute and a text field for the variable name. getElement saves the slot as child 0 and a var
 * element carrying the field text as its name attribute as child 1. The constructor reads both
 * back in that order, and generate prints (message attribute A as v) from them.
 */
package visualeditor.blocks.messages;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class MessageAttributeAsBlock extends BasicBlock {
	private static final long serialVersionUID = 5917410211204499276L;
	private ParameterBlock attribute;
	/**
	 * Starts with the text var name, and its current text is copied into the saved var element on
	 * each getElement call.
	 */
	private JTextField var;
	private Element varElement;
	
	public MessageAttributeAsBlock() {
		this(null);
	}

	public MessageAttributeAsBlock(Element e) {
		super(e);
		setHeaderLabel("message attribute");
		setOperationNameDimension(new Dimension(160, 15));
		attribute = addTargetArea("", true);
		attribute.setLabel("attribute [String]");
		var = new JTextField("var name");
		JPanel varPanel = new JPanel();
		varPanel.setLayout(new BoxLayout(varPanel, BoxLayout.X_AXIS));
		varPanel.add(new JLabel("as"));
		varPanel.add(Box.createRigidArea(new Dimension(60, 20)));
		varPanel.add(var);
		targetsArea.add(varPanel);
		if (e != null) {
			attribute.addToTarget(BlockFactory.getBlock(getChild(0)));
			// Child 1 is the var element written by getElement, so its name attribute refills the
			// text field.
			var.setText(getChild(1).getAttribute("name"));
		}
		adjustBlock();		
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "message attribute as");
		e.appendChild((Node) attribute.getElement(doc).get(0));
		
		// A fresh var element is built on every call and replaces the one previously held in
		// varElement.
		varElement = doc.createElement("var");
		varElement.setAttribute("name", var.getText());
		e.appendChild(varElement);
		
		return e;
	}

	public static void generate(Element e) {
		CodeGenerator.print("(message attribute ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" as ");
		CodeGenerator.print(getChild(e, 1).getAttribute("name"));
		CodeGenerator.print(")");
	}

}
