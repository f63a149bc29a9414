/*
 * Provides the "element at" macro block, with position and list slots and an optional entity slot.
 * Unlike the other list blocks, the entity slot is never hidden and no BlockFactory flag is
 * checked. The three-part signature is written whenever the entity is filled, and generate prints
 * the of part whenever that signature is stored. Children sit at indices 0, 1 and 2 as position,
 * list and entity.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class ElementAtBlock extends BasicBlock {
	private static final long serialVersionUID = 6974078211787377822L;
	
	private ParameterBlock at;
	private ParameterBlock in;
	private ParameterBlock of;
	
	public ElementAtBlock() {
		this(null);
	}
	
	public ElementAtBlock(Element e) {
		super(e);
		
		setHeaderLabel("Element");
		setOperationNameDimension(new Dimension(65, 20));
		
		at = addTargetArea("at", true);
		at.setLabel("position [Number]");
		
		in = addTargetArea("in", true);
		in.setLabel("list [List, String]");
		
		of = addTargetArea("of", true);
		of.setOptionalLabel("entity [String]");
		
		if (e != null) {
			String signature = e.getAttribute("signature");
			
			// Only the two known signatures restore anything; any other value, including a missing
			// attribute, leaves every slot empty.
			if (signature.equals("element at (*) in (*) of (*)")) {
				at.addToTarget(BlockFactory.getBlock(getChild(0)));
				in.addToTarget(BlockFactory.getBlock(getChild(1)));
				of.addToTarget(BlockFactory.getBlock(getChild(2)));		
			} else if (signature.equals("element at (*) in (*)")) {
				at.addToTarget(BlockFactory.getBlock(getChild(0)));
				in.addToTarget(BlockFactory.getBlock(getChild(1)));
			}
		}
		
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");		
		e.setAttribute("name", "element at");
		
		// The form depends only on the entity slot; for example, position 2 and list L with no
		// entity give the signature "element at (*) in (*)" and two children.
		if (of.isSet()) {
			e.setAttribute("signature", "element at (*) in (*) of (*)");
			
			e.appendChild((Element) at.getElement(doc).get(0));
			e.appendChild((Element) in.getElement(doc).get(0));
			e.appendChild((Element) of.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "element at (*) in (*)");
			
			e.appendChild((Element) at.getElement(doc).get(0));
			e.appendChild((Element) in.getElement(doc).get(0));
		}
		
		return e;
	}
	
	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(element at ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" in ");
			CodeGenerator.printCode(getChild(e, 1));
		
		// The third child is printed only for the three-part signature, the same test the
		// constructor uses.
		if (signature.equals("element at (*) in (*) of (*)")) {
			CodeGenerator.print(" of ");
				CodeGenerator.printCode(getChild(e, 2));
		}
		
		CodeGenerator.print(")");
	}

}
