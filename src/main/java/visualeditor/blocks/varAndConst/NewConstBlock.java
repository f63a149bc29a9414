/*
 * Block for the new const macro, which pairs a name field with an "as" slot for the value.
 * getElement writes a string child carrying the name, followed by the slot's element. The
 * constructor and generate read these back at indexes 0 and 1, printing (new const "name" as
 * value).
 */
package visualeditor.blocks.varAndConst;

import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * {@link visualeditor.blocks.generic.BasicBlock} implementation set new const
 * 
 *
 */
public class NewConstBlock extends BasicBlock {
	private static final long serialVersionUID = 4587917663905026551L;
	private JTextField var;
	private ParameterBlock value;
	private Element varElement; // Different than variable e in parent. This will contain child tag <string value="string">

	public NewConstBlock() {
		this(null);
	}

	public NewConstBlock(Element e) {
		super(e);
		setHeaderLabel("new const");
		var = new JTextField("constName");
		value = addTargetArea("as", true);
		value.setLabel("value [any type]");

		blockPanel.add(var);


		// Both children are read with no null check, so a saved element must hold a name child and
		// a value child.
		if (e != null) {
			var.setText(getChild(0).getAttribute("value"));
			value.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "new const");
		
		varElement = doc.createElement("string");
		varElement.setAttribute("value", var.getText());
		e.appendChild(varElement);
		
		// Only the first element returned by the slot is appended, which keeps the value at child
		// index 1 where generate looks for it.
		e.appendChild((Node) value.getElement(doc).get(0));
		
		return e;
	}

	public static void generate(Element e) {
		CodeGenerator.format("(new const ");
		// Example: a name pi with a value child gives (new const "pi" as <value>), where the value
		// is printed by CodeGenerator.printCode.
		CodeGenerator.print("\"" + getChild(e,0).getAttribute("value") + "\"");
		CodeGenerator.print(" as ");
		CodeGenerator.printCode(getChild(e,1));
		CodeGenerator.print(")");
	}
}
