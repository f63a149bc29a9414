package visualeditor.blocks.datatype;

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
 * The type String block.
 */
public class StringBlock extends BasicBlockSimple {
	/**
	 * Field to enter a text.
	 */
	private JTextField field = new JTextField();
	private static final long serialVersionUID = 8697103287261281882L;

	
	/**
	 * Instantiates a new String block.
	 */
	public StringBlock() {
		this(null);
	}
	/**
	 * Instantiates a new String block.
	 *
	 * @param e the e
	 */
	public StringBlock(Element e) {
		super(e);
		blockPanel.add(field);
		if (e != null && !e.getAttribute("value").equals(null)) {
			field.setText(e.getAttribute("value"));
		}
		
		setBorder(new CompoundBorder(BorderFactory.createLineBorder(new Color(143, 155, 64)),new LineBorder(new Color(243, 255, 164), 2, true)));
		setBackground(new Color(243, 255, 164));
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element e = doc.createElement("string");
		// The bare text is stored; quoting happens only in generate.
		e.setAttribute("value", field.getText());
		return e;
	}

	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e) {
		// Wraps the stored text in double quotes exactly as stored, e.g. hello prints as "hello".
		CodeGenerator.format("\"%s\"",e.getAttribute("value"));
	}

}
