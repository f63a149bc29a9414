package visualeditor.blocks.builtin;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.blocks.generic.BasicBlockSimple;
import visualeditor.blocks.generic.GenericFunctionBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * SetDebugBlock represents the set debug setting.
 * 
 * 
 */
public class SetDebugBlock extends BasicBlockSimple {

	private static final long serialVersionUID = -3772617779085214416L;

	/**
	 * The set Debug button.
	 */
	private JButton operation;

	/**
	 * The dropdown parameter.
	 */
	private JComboBox value;

	/**
	 * Values of the combo box.
	 */
	private String[] values = { "active", "inactive" };

	/**
	 * Optional parameter block whose visibility the button toggles.
	 */
	private ParameterBlock parameter;

	/**
	 * The XML element of the selected value.
	 */
	private Element val;

	/**
	 * Constructor of {@link SetDebugBlock}.
	 */
	public SetDebugBlock() {
		this(null);
	}

	/**
	 * Constructor of {@link SetDebugBlock}.
	 * 
	 * @param e
	 *            the element
	 */
	public SetDebugBlock(Element e) {
		super(e);
		// The HTML wrapper renders the button text in bold.
		operation = new JButton(String.format("<html><b>%s</b></html>",
				"set Debug"));
		operation.setPreferredSize(new Dimension(100, 20));
		operation.setMaximumSize(new Dimension(100, 20));
		operation.setHorizontalAlignment(SwingConstants.LEFT);
		operation.setBorderPainted(false);

		// Glue above and below the button centres it vertically within its column.
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(Box.createVerticalGlue());
		p.add(operation);
		p.add(Box.createVerticalGlue());

		value = new JComboBox(values);
		value.setMaximumSize(new Dimension(150, 30));
		blockPanel.add(p);
		blockPanel.add(value);
		// A height of Short.MAX_VALUE lets the panel stretch vertically to its container.
		blockPanel.setMaximumSize(new Dimension(-1, Short.MAX_VALUE));

		// On restore, a first child whose node name is nil selects inactive. Any other first child
		// selects active.
		if (e != null) {
			if (getChild(0).getNodeName().equals("nil"))
				value.setSelectedItem("inactive");
			else
				value.setSelectedItem("active");
		}

		operation.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Until parameter is assigned, the button does nothing. Afterwards each click
				// flips the parameter's visibility and lays out the parent again so the change
				// shows.
				if (parameter == null)
					return;
				parameter.setVisible(!parameter.isVisible());
				getParent().doLayout();
			}
		});

	}

	@Override
	public Element getElement(Document doc) {
		// Saved as the function setDebug, the same name generate emits.
		e = doc.createElement("function");
		e.setAttribute("name", "setDebug");
		// active is saved as the number 1, and inactive as a var named nil. The element always has
		// exactly one child.
		if (value.getSelectedItem().equals("active")) {
			val = doc.createElement("number");
			val.setAttribute("value", "1");
		} else {
			val = doc.createElement("var");
			val.setAttribute("name", "nil");
		}
		e.appendChild(val);

		return e;
	}

	/**
	 * Generates code from the set debug block.
	 * 
	 * @param e
	 *            the element
	 */
	public static void generate(Element e) {
		GenericFunctionBlock.generate("setDebug", e);
	}
}
