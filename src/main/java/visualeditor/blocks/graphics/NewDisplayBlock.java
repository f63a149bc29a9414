/*
 * Editor block for "new display name as address", with two required targets. getElement saves the
 * name and then the address as the macro's children, with no signature. The constructor puts child
 * 0 back into the name target and child 1 into the address target, and generate prints them with
 * "as" between.
 */
package visualeditor.blocks.graphics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class NewDisplayBlock extends BasicBlock {
	
	private ParameterBlock name, as;

	public NewDisplayBlock() {this(null);}
	public NewDisplayBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("new display");
		
		name = addTargetArea("name", true);
		name.setLabel("name [String]");
		as = addTargetArea("as", true);
		as.setLabel("address [string]");

		if (e != null) {
			// Children are read by position only, so the element must hold both of them in saved
			// order.
			name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
			as.addToTarget(BlockFactory.getBlock(this.getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "new display");
		// The order must match the indexes read on load and by generate; swapping these appends
		// would swap the name and the address.
		e.appendChild((Node) name.getElement(doc).get(0));
		e.appendChild((Node) as.getElement(doc).get(0));
		
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(new display ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" as ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
