/*
 * Editor block for "init display as in template", with one target. getElement writes a macro whose
 * only child is that target's element, with no signature attribute. The constructor restores child
 * 0 into the target whenever an element is given, and generate prints that child after the
 * keyword.
 */
package visualeditor.blocks.graphics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class InitDisplayAsInBlock extends BasicBlock {
	private static final long serialVersionUID = -9008415104459004657L;
	
	private ParameterBlock name;

	public InitDisplayAsInBlock() {this(null);}
	public InitDisplayAsInBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("init display as in");

		name = addTargetArea("template", true);
		name.setLabel("template [Figure Template]");

		if (e != null) {
			// There is no signature check, so loading reads the first child of any element passed
			// in.
			name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "init display as in");
		e.appendChild((Node) name.getElement(doc).get(0));
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(init display as in ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(")");
	}
}
