/*
 * Block for assigning to an existing variable. A text field names the variable and a "to" slot
 * holds the value. getElement writes a macro with a var child followed by the value child.
 * generate prints (set var name to value), reading those children at index 0 and 1.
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
 * {@link visualeditor.blocks.generic.BasicBlock} implementation set var
 * 
 *
 */
public class SetVarBlock extends BasicBlock {
	private static final long serialVersionUID = 4587917663905026551L;
	private JTextField var;
	private ParameterBlock value;
	private Element varElement; // Different than variable e in parent. This will contain child tag <var name="varName">

	public SetVarBlock() {
		this(null);
	}

	public SetVarBlock(Element e) {
		super(e);
		setHeaderLabel("set var");
		var = new JTextField("varName");
		value = addTargetArea("to", true);
		value.setLabel("value [any type]");

		blockPanel.add(var);

		// The value is required here: both children are read without the null check that
		// NewVarBlock applies to its optional value.
		if (e != null) {
			var.setText(getChild(0).getAttribute("name"));
			value.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "set var");

		varElement = doc.createElement("var");
		varElement.setAttribute("name", var.getText());
		e.appendChild(varElement);
		// There is only one form, so the signature is fixed; generate never reads it.
		e.setAttribute("signature", "set var (*) to (*)");		
		e.appendChild((Node) value.getElement(doc).get(0));	
		
		return e;
	}

	public static void generate(Element e) {
		// The name is printed bare, not quoted as const names are. Example: x set to a value
		// prints (set var x to <value>).
		CodeGenerator.print("(set var " + getChild(e,0).getAttribute("name") + " to ");
		CodeGenerator.printCode(getChild(e,1));
		CodeGenerator.print(")");
	}
}
