/*
 * Editor block for "placeholder name in template", with two required targets. getElement writes
 * the signature "placeholder (*) in (*)" and saves the name and the template as children 0 and 1.
 * The constructor reads those children back by index without checking the signature, and generate
 * prints them with "in" between.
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

public class PlaceholderBlock extends BasicBlock {

	private ParameterBlock name, in;

	public PlaceholderBlock() {this(null);}
	public PlaceholderBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("placeholder");
		setOperationNameDimension(new Dimension(100,20));
		
		name = addTargetArea("name", true);
		name.setLabel("name [String]");
		in = addTargetArea("in", true);
		in.setLabel("template, [String, Figure Template]");
		
		// Loading does not look at the signature, so the first two children of any element given
		// fill the name and template targets.
		if (e != null) {
			name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
			in.addToTarget(BlockFactory.getBlock(this.getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "placeholder");
		e.setAttribute("signature", "placeholder (*) in (*)");
		e.appendChild((Node) name.getElement(doc).get(0));
		e.appendChild((Node) in.getElement(doc).get(0));
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(placeholder ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
