/*
 * Provides the "compare" macro block, with two slots for lists or dictionaries. The constructor
 * restores child 0 into the first slot and child 1 into the second, and getElement writes them
 * back in that order. generate prints "(compare <first> with <second>)" from the same indices, so
 * all three must keep the order in step.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class CompareBlock extends BasicBlock {
	private static final long serialVersionUID = -408710734727712355L;
	
	private ParameterBlock object1;
	private ParameterBlock object2;
	
	public CompareBlock() {
		this(null);
	}
	
	public CompareBlock(Element e) {
		super(e);
		
		setHeaderLabel("compare");
		setOperationNameDimension(new Dimension(75, 20));
		
		object1 = addTargetArea("value", true);
		object1.setLabel("first [List, Dictionary]");
		
		object2 = addTargetArea("with", true);
		object2.setLabel("second [List, Dictionary]");
		
		if (e != null) {
			object1.addToTarget(BlockFactory.getBlock(getChild(0)));
			object2.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		// A fresh element is built on each call and stored in the inherited e field before it is
		// returned.
		e = doc.createElement("macro");	
		e.setAttribute("name", "compare");
		
		e.appendChild(object1.getElement(doc).get(0));
		e.appendChild(object2.getElement(doc).get(0));
		
		return e;
	}
	
	public static void generate(Element e) {
		CodeGenerator.print("(compare ");
			CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" with ");
			CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}

}
