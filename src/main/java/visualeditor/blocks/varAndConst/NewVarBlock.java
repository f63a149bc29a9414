/*
 * Block for declaring a variable with an optional initial value. The name goes into a var child,
 * and the signature attribute records whether an "as" value follows. That choice decides between
 * (new var name as value) and (new var name) when code is generated. getElement emits a function
 * element named var, not a macro.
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
 * {@link visualeditor.blocks.generic.BasicBlock} implementation set new var
 * 
 *
 */
public class NewVarBlock extends BasicBlock {
	private static final long serialVersionUID = 4587917663905026551L;
	private JTextField var;
	private ParameterBlock value;
	private Element varElement; // Different than variable e in parent. This will contain child tag <var name="varName">

	public NewVarBlock() {
		this(null);
	}

	public NewVarBlock(Element e) {
		super(e);
		setHeaderLabel("new var");
		var = new JTextField("varName");
		value = addTargetArea("as", true);
		// The value slot may stay empty. The constructor fills it only when a second child exists,
		// and getElement picks the signature from isSet.
		value.setOptionalLabel("value [any type]");

		blockPanel.add(var);

		if (e != null) {
			var.setText(getChild(0).getAttribute("name"));
			// A declaration saved without a value has only the var child, so the null check leaves
			// the slot empty instead of building a block from nothing.
			if (getChild(1) != null) {
				value.addToTarget(BlockFactory.getBlock(getChild(1)));
			}
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "var");
		
		varElement = doc.createElement("var");
		varElement.setAttribute("name", var.getText());
		e.appendChild(varElement);
		
		// These signature strings must exactly match the ones compared in generate; any other
		// string falls to the else branch and prints the name only.
		if (value.isSet()) {
			e.setAttribute("signature", "new var (*) as (*)");
			e.appendChild((Node) value.getElement(doc).get(0));	
		} else {
			e.setAttribute("signature", "new var (*)");
		}
		
		return e;
	}

	public static void generate(Element e) {
		String signature;
		
		signature = e.getAttribute("signature");
		
		if (signature.equals("new var (*) as (*)")) {
			CodeGenerator.print("(new var " + getChild(e,0).getAttribute("name") + " as ");
			CodeGenerator.printCode(getChild(e,1));
			CodeGenerator.print(")");
		} else {
			// Example: the name count with no value prints "(new var count) " with a trailing
			// space, while the with-value form ends at the closing parenthesis.
			CodeGenerator.print("(new var " + getChild(e,0).getAttribute("name") + ") ");
		}
	}
}
