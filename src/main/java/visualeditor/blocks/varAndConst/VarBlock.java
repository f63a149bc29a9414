/*
 * Simple block that holds only a variable name in a text field. It loads the name from a var
 * element's name attribute and writes it back as a var element with no children. generate prints
 * the name alone, so it can serve as an argument inside other blocks.
 */
package visualeditor.blocks.varAndConst;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;

/**
 * {@link visualeditor.blocks.generic.BasicBlockSimple} implementation for <b> var </b> FUNCTION.
 * 
 * var block is just a JTextField surrounded with a line border.
 * 
 * 
 *
 */
public class VarBlock extends BasicBlockSimple {
	private static final long serialVersionUID = 8825363678439846457L;
	/**
	 * Starts empty, so a new block saves and prints an empty name until the user types one.
	 */
	private JTextField field = new JTextField();
	
	public VarBlock() {
		this(null);
	}
	
	public VarBlock(Element e) {
		super(e);
		blockPanel.add(field);

		// A loaded block shows the element's name attribute; with a null element the field stays
		// blank.
		if(e!=null && !e.getAttribute("name").equals(null)){
			field.setText(e.getAttribute("name"));
		}

		// One-pixel colored outer line around a two-pixel rounded white inner line, on a white
		// background, so the block looks like a framed text box.
		setBorder(new CompoundBorder(BorderFactory.createLineBorder(new Color(143,155,64)), new LineBorder(new Color(255,255,255), 2, true)));
		setBackground(new Color(255,255,255));
	}
	
	@Override
	public Element getElement(Document doc) {
		// Unlike the other blocks, this builds a local element and does not assign the inherited e
		// field.
		Element e = doc.createElement("var");
		e.setAttribute("name", field.getText());
		return e;
	}
	
	public static void generate(Element e){
		// Example: the name score prints just score, with no parentheses or quotes.
		CodeGenerator.format("%s", e.getAttribute("name"));
	}

}
