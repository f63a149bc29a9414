/*
 * Provides the "insert" macro block, with element, position and list slots plus an optional entity
 * slot shown only when BlockFactory.INLAW or INSE is set. Saved children keep the order element,
 * position, list, entity at indices 0 to 3, and the signature attribute tells whether the fourth
 * is present. The constructor, getElement and generate all branch on that signature string, so any
 * change to it must be made in all three.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class InsertBlock extends BasicBlock {
	private static final long serialVersionUID = -408710734727712355L;
	
	private ParameterBlock element;
	private ParameterBlock index;
	private ParameterBlock list;
	private ParameterBlock entity;
	
	public InsertBlock() {
		this(null);
	}
	
	public InsertBlock(Element e) {
		super(e);
		
		setHeaderLabel("insert");
		setOperationNameDimension(new Dimension(55, 20));
		
		element = addTargetArea("key", true);
		element.setLabel("element [any type]");
		
		index = addTargetArea("at", true);
		index.setLabel("position [Number]");
		
		list = addTargetArea("in", true);
		list.setLabel("list [List, String]");
		
		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		// The slot is hidden when both flags are off, and getElement then always writes the
		// three-part form.
		if (!BlockFactory.INLAW && !BlockFactory.INSE)
			entity.setVisible(false);
		
		if (e != null) {
			String signature = e.getAttribute("signature");
			
			// The entity is read from index 3 only for the four-part signature, and it is restored
			// even when both flags are off.
			if (signature.equals("insert (*) at (*) in (*) of (*)"))
				entity.addToTarget(BlockFactory.getBlock(getChild(3)));
			
			element.addToTarget(BlockFactory.getBlock(getChild(0)));
			index.addToTarget(BlockFactory.getBlock(getChild(1)));
			list.addToTarget(BlockFactory.getBlock(getChild(2)));
		}
		
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		
		e.setAttribute("name", "insert");
		
		// For example, element x, position 1 and list L, with an entity set and INLAW on, give
		// "insert (*) at (*) in (*) of (*)" and four children; with both flags off the same block
		// saves three.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)) {
			e.setAttribute("signature", "insert (*) at (*) in (*) of (*)");
			e.appendChild(element.getElement(doc).get(0));
			e.appendChild(index.getElement(doc).get(0));	
			e.appendChild(list.getElement(doc).get(0));
			e.appendChild(entity.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "insert (*) at (*) in (*)");
			e.appendChild(element.getElement(doc).get(0));
			e.appendChild(index.getElement(doc).get(0));	
			e.appendChild(list.getElement(doc).get(0));
		}
		
		return e;
	}
	
	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(insert ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" at ");
			CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(" in ");
			CodeGenerator.printCode(getChild(e, 2));
		
		// The of part is printed only when the stored signature has it and a flag is on.
		if (signature.equals("insert (*) at (*) in (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)) {
			CodeGenerator.print(" of ");
				CodeGenerator.printCode(getChild(e, 3));
		}	
		
		CodeGenerator.print(")");
	}

}
