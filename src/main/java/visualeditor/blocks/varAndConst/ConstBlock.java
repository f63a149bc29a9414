/*
 * Block for the const macro. A text field holds the constant's name, which is stored as the value
 * attribute of a string child under a macro element. generate prints it in quotes as (const
 * "name"). Clicking the header label toggles whether the field is visible.
 */
package visualeditor.blocks.varAndConst;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;

/**
 * {@link visualeditor.blocks.generic.BasicBlock} implementation set const
 * 
 *
 */
public class ConstBlock extends BasicBlock {
	private static final long serialVersionUID = 4587917663905026551L;
	/**
	 * Holds the constant name. It defaults to constName until it is loaded or edited.
	 */
	private JTextField var;
	private Element varElement; // Different than variable e in parent. This will contain child tag <string value="string">

	public ConstBlock() {
		this(null);
	}

	public ConstBlock(Element e) {
		super(e);
		setHeaderLabel("const");
		var = new JTextField("constName");
		blockPanel.add(var);

		// A loaded element supplies the name from its first child's value attribute, the same
		// place getElement writes it.
		if (e != null) {
			var.setText(getChild(0).getAttribute("value"));
		}

		// Hiding the field does not clear it, so the name is still saved and generated.
		blockLabel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				var.setVisible(!var.isVisible());
			}
		});

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "const");
		
		varElement = doc.createElement("string");
		varElement.setAttribute("value", var.getText());
		e.appendChild(varElement);
		
		return e;
	}

	public static void generate(Element e) {
		// Example: a field holding score prints (const "score"). The text is inserted between the
		// quotes exactly as typed.
		CodeGenerator.format("(const \"%s\")", getChild(e,0).getAttribute("value"));
	}
}
