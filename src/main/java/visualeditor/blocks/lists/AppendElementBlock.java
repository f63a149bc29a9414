/*
 * Provides the "append element" macro block, with element and list slots and an optional entity
 * slot that is shown only when BlockFactory.INLAW or INSE is set. The signature attribute records
 * which form was saved: three children when the entity is filled and a flag is on, otherwise two.
 * The constructor, getElement and generate all rely on that signature string and on the child
 * order element, list, entity.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class AppendElementBlock extends BasicBlock {
	private static final long serialVersionUID = -408710734727712355L;
	
	private ParameterBlock element;
	private ParameterBlock list;
	private ParameterBlock entity;
	
	public AppendElementBlock() {
		this(null);
	}
	
	public AppendElementBlock(Element e) {
		super(e);
		
		setHeaderLabel("append element");
		setOperationNameDimension(new Dimension(140, 20));
		
		element = addTargetArea("name", true);
		element.setLabel("element [any type]");
		
		list = addTargetArea("to", true);
		list.setLabel("list [String, List]");
		
		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		// With both flags off the entity slot is hidden, and getElement and generate then ignore
		// it.
		if (!BlockFactory.INLAW && !BlockFactory.INSE)
			entity.setVisible(false);
		
		if (e != null) {
			String signature = e.getAttribute("signature");
			
			// Only the three-part signature carries a child at index 2; it is restored even with
			// both flags off, though it is then not saved again.
			if (signature.equals("append element (*) to (*) of (*)"))
				entity.addToTarget(BlockFactory.getBlock(getChild(2)));
			
			element.addToTarget(BlockFactory.getBlock(getChild(0)));
			list.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		
		e.setAttribute("name", "append element");
		
		// A filled entity and an enabled flag are both needed; otherwise the two-part form is
		// written and any entity is dropped.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)) {
			e.setAttribute("signature", "append element (*) to (*) of (*)");
			e.appendChild(element.getElement(doc).get(0));
			e.appendChild(list.getElement(doc).get(0));
			e.appendChild(entity.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "append element (*) to (*)");
			e.appendChild(element.getElement(doc).get(0));
			e.appendChild(list.getElement(doc).get(0));
		}
		
		return e;
	}
	
	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(append element ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" to ");
			CodeGenerator.printCode(getChild(e, 1));
		
		// Because of the flag check, a saved three-part form prints without the of part when both
		// flags are off.
		if (signature.equals("append element (*) to (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)) {
			CodeGenerator.print(" of ");
				CodeGenerator.printCode(getChild(e, 2));
		}	
		
		CodeGenerator.print(")");
	}

}
