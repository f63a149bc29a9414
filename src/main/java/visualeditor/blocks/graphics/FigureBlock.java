/*
 * Editor block for "figure name in template", with two required targets. getElement always writes
 * the signature "figure (*) in (*)" with the name and then the template as children. The
 * constructor fills the targets only when that signature is found, and generate prints the two
 * children with "in" between them.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class FigureBlock extends BasicBlock {

	private ParameterBlock name, in;

	public FigureBlock() {this(null);}
	public FigureBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("figure");
		name = addTargetArea("name", true);
		setOperationNameDimension(new Dimension(60,20));
		name.setLabel("name [String]");
		in = addTargetArea("in", true);
		in.setLabel("template [String, Figure Template]");

		if (e != null) {
			String signature = e.getAttribute("signature");
			// Any other signature leaves both targets empty on load.
			if(signature.equals("figure (*) in (*)")) {
				name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
				in.addToTarget(BlockFactory.getBlock(this.getChild(1)));
			}
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "figure");
		e.setAttribute("signature", "figure (*) in (*)");
		// Child order matters, because the constructor and generate both read index 0 as the name
		// and index 1 as the template.
		e.appendChild((Node) name.getElement(doc).get(0));
		e.appendChild((Node) in.getElement(doc).get(0));
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(figure ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
