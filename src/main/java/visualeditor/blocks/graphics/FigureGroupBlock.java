/*
 * Editor block for "figure group name in template", built like the plain figure block but with its
 * own name and signature. getElement writes "figure group (*) in (*)" with the group name and then
 * the template as children. The constructor fills the targets only for that signature, and
 * generate prints them with "in" between.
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

public class FigureGroupBlock extends BasicBlock {

	private ParameterBlock name, in;

	public FigureGroupBlock() {this(null);}
	public FigureGroupBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("figure group");
		// A width of 110 fits the two-word header label.
		setOperationNameDimension(new Dimension(110, 20));
		name = addTargetArea("name", true);
		name.setLabel("Group name [String]");
		in = addTargetArea("in", true);
		in.setLabel("template, [String, Figure Template]");
		
		if (e != null) {
			String signature = e.getAttribute("signature");
			// Any other signature loads as an empty block.
			if(signature.equals("figure group (*) in (*)")) {
				name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
				in.addToTarget(BlockFactory.getBlock(this.getChild(1)));
			}
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "figure group");
		e.setAttribute("signature", "figure group (*) in (*)");
		// The name must stay first and the template second, because loading and generate read the
		// children by index.
		e.appendChild((Node) name.getElement(doc).get(0));
		e.appendChild((Node) in.getElement(doc).get(0));
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(figure group ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
