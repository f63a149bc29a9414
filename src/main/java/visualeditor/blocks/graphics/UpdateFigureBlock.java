/*
 * Provides the editor block for an "update figure" macro. The constructor lays out a name slot, an
 * editable attribute combo box and a value slot, and when given a saved element restores them from
 * its three children in order. getElement writes the same three back: the name block, a string
 * element carrying the attribute, then the value block. The static generate reads the same indices
 * to print "(update figure <name> attribute "<attr>" to <value>)".
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class UpdateFigureBlock extends BasicBlock {
	
	private JComboBox attribute;
	private ParameterBlock name;
	private ParameterBlock value;
	private String[] attributes = {"image", "text"};
	/**
	 * Holds the string element built by the latest getElement call, and is replaced on every call.
	 */
	private Element attr;
	
	public UpdateFigureBlock() {
		this(null);
	}
	
	public UpdateFigureBlock(Element e) {
		super(e);
		
		setHeaderLabel("update figure");
		setOperationNameDimension(new Dimension(120, 20));
		
		attribute = new JComboBox(attributes);
		// Editable, so a loaded attribute the list does not offer, such as "color", is kept.
		attribute.setEditable(true);
		attribute.setMaximumSize(new Dimension(100, -1));
		
		name = addTargetArea("name", true);
		name.setLabel("name [String]");
		
		JPanel attrPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JLabel attrlabel = new JLabel("attribute");
		attrPanel.add(attrlabel);
		attrPanel.add(attribute);		
		targetsArea.add(attrPanel);
		
		value = addTargetArea("to", true);
		value.setLabel("value [String]");
		
		// Children are read by position: 0 is the name block, 1 the string element holding the
		// attribute, and 2 the value block, matching the order getElement writes.
		if (e != null) {
			name.addToTarget(BlockFactory.getBlock(getChild(0)));	
			// Selection is restored from the "value" of the string child.
			attribute.setSelectedItem(getChild(1).getAttribute("value"));
			value.addToTarget(BlockFactory.getBlock(getChild(2)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		
		e.setAttribute("name", "update figure");
		
		// Only the first element returned by the slot is used, so each slot contributes one child.
		e.appendChild(name.getElement(doc).get(0));
		
		attr = doc.createElement("string");
		// Because the box is editable, typed text is written as well as the listed choices.
		attr.setAttribute("value", attribute.getSelectedItem().toString());
		e.appendChild(attr);
		
		e.appendChild(value.getElement(doc).get(0));
		
		return e;
	}
	
	public static void generate(Element e) {		
		CodeGenerator.print("(update figure ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" attribute ");
			// The attribute is printed inside double quotes as a string literal, so image gives
			// "image", while name and value go through printCode as code.
			CodeGenerator.print("\"" + getChild(e, 1).getAttribute("value") + "\"");
		CodeGenerator.print(" to ");
			CodeGenerator.printCode(getChild(e, 2));
		CodeGenerator.print(")");
	}
	
}
