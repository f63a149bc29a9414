package visualeditor.blocks.datatype;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;

/**
 * The type Nil block.
 */
public class NilBlock extends BasicBlockSimple {
	
	/**
	 * Label showing the nil keyword.
	 */
	private JLabel field = new JLabel();
	private static final long serialVersionUID = 8697103287261281882L;

	
	/**
	 * Instantiates a new Nil block.
	 */
	public NilBlock() {
		// Passes null so the block starts empty with no saved element to read.
		this(null);
	}
	/**
	 * Instantiates a new Nil block.
	 *
	 * @param e the e
	 */
	public NilBlock(Element e) {
		super(e);
		blockPanel.add(field);
		field.setText("<html><b>nil</b></html>");
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		// The element has no attributes or children, because generate prints only its tag name.
		Element e = doc.createElement("nil");
		System.out.println("Node name "+e.getNodeName());
		return e;
	}

	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e) {
		// The node name is printed as is, so renaming the tag in getElement changes the generated
		// code.
		CodeGenerator.format("%s",e.getNodeName());
	}

}
