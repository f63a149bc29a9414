package visualeditor.blocks.datatype;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;

/**
 * The type Number block.
 */
public class NumberBlock extends BasicBlockSimple {

	private static final long serialVersionUID = -2670335755267336011L;

	/**
	 * Field to enter the value of the number.
	 */
	private JFormattedTextField value;
	
	/**
	 * value format
	 */
	private DecimalFormat valueFormat = (DecimalFormat) DecimalFormat.getInstance();

	/**
	 * Instantiates a new Number block.
	 */
	public NumberBlock() {
		this(null);
	}

	/**
	 * Instantiates a new Number block.
	 *
	 * @param e the e
	 */
	public NumberBlock(Element e) {
		super(e);
		value = new JFormattedTextField(valueFormat);
		blockPanel.add(value);
		if (e != null) {
			// parseDouble throws NumberFormatException if the value attribute is absent or not a
			// number, so loading stops there.
			double sv = Double.parseDouble(e.getAttribute("value"));
			value.setValue(sv);
		}
		setBorder(new CompoundBorder(
				BorderFactory.createLineBorder(new Color(143, 155, 64)), new LineBorder(new Color(80, 190, 225), 2, true)));
		setBackground(new Color(80, 190, 225));
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element e = doc.createElement("number");
		try {
			value.commitEdit();
		} catch (ParseException ex) {
			// text that is no number keeps the last value
		}
		Number v = value.getValue() != null ? (Number) value.getValue() : Long.valueOf(0);
		// Whole numbers are stored without a fraction: 3.0 becomes "3", while 2.5 stays "2.5".
		// Past the int range the lexer needs the long suffix: 3000000000 becomes "3000000000l".
		if (Math.floor(v.doubleValue()) == v.doubleValue())
			e.setAttribute("value", v.longValue() + (v.longValue() == (int) v.longValue() ? "" : "l"));
		else
			e.setAttribute("value", v.toString());
		return e;
	}

	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e) {
		// The attribute text is printed verbatim, so the format chosen in getElement is what
		// appears in the code.
		CodeGenerator.format("%s", e.getAttribute("value"));
	}
}
