/*
 * Provides the "remove element at" macro block, with position and list slots and an optional
 * entity slot shown only when BlockFactory.INLAW or INSE is set. The signature attribute marks
 * whether the entity was saved as a third child after position and list. The constructor,
 * getElement and generate all read the children at indices 0, 1 and 2 and compare against the same
 * two signature strings.
 */
package visualeditor.blocks.lists;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class RemoveElementAtBlock extends BasicBlock {
	private static final long serialVersionUID = -408710734727712355L;
	
	private ParameterBlock index;
	private ParameterBlock list;
	private ParameterBlock entity;
	
	public RemoveElementAtBlock() {
		this(null);
	}
	
	public RemoveElementAtBlock(Element e) {
		super(e);
		
		setHeaderLabel("remove element at");
		
		index = addTargetArea("index", true);
		index.setLabel("position [Number]");
		
		list = addTargetArea("from", true);
		list.setLabel("list [List]");
		
		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		if (!BlockFactory.INLAW && !BlockFactory.INSE)
			entity.setVisible(false);
		
		if (e != null) {
			String signature = e.getAttribute("signature");
			
			// The entity at index 2 is restored for the three-part signature, whatever the flags
			// are.
			if (signature.equals("remove element at (*) from (*) of (*)"))
				entity.addToTarget(BlockFactory.getBlock(getChild(2)));
			
			index.addToTarget(BlockFactory.getBlock(getChild(0)));
			list.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		
		e.setAttribute("name", "remove element at");
		
		// For example, position 0 and list L with no entity write "remove element at (*) from (*)"
		// and two children, whatever the flags.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)) {
			e.setAttribute("signature", "remove element at (*) from (*) of (*)");
			e.appendChild(index.getElement(doc).get(0));
			e.appendChild(list.getElement(doc).get(0));
			e.appendChild(entity.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "remove element at (*) from (*)");
			e.appendChild(index.getElement(doc).get(0));
			e.appendChild(list.getElement(doc).get(0));
		}
		
		return e;
	}
	
	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(remove element at ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" from ");
			CodeGenerator.printCode(getChild(e, 1));
		
		// The stored three-part signature and an enabled flag are both needed; with both flags off
		// the of part is left out even if it was saved.
		if (signature.equals("remove element at (*) from (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)) {
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 2));
		}
		
		CodeGenerator.print(")");
	}

}
