/*
 * Builds the link operation on a key, a value and a dictionary, plus an entity slot that is shown
 * only when BlockFactory.INLAW or BlockFactory.INSE is set. It saves as a "link" macro whose
 * signature attribute records whether three or four arguments follow. The constructor and generate
 * read that attribute to decide whether child 3 is the entity, so the signature strings must stay
 * identical in all three places.
 */
package visualeditor.blocks.dict;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * The type Link block.
 */
public class LinkBlock extends BasicBlock {
	private ParameterBlock key;
	private ParameterBlock value;
	private ParameterBlock dict;
	private ParameterBlock entity;

	
	/**
	 * Instantiates a new Link block.
	 */
	public LinkBlock() {
		this(null);
	}
	
	/**
	 * Instantiates a new Link block.
	 *
	 * @param e the e
	 */
	public LinkBlock(Element e) {
		super(e);
		setHeaderLabel("link");
		setOperationNameDimension(new Dimension(40, 20));
		key = addTargetArea("key", true);
		key.setLabel("key [String]");
	
		value = addTargetArea("to", true);
		value.setLabel("value [any type]");
		
		dict = addTargetArea("in", true);
		dict.setLabel("dictionary [String, Dictionary]");

		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		// With both flags off, the entity slot is hidden and getElement writes the three-argument
		// form.
		if (!BlockFactory.INLAW && !BlockFactory.INSE){
			entity.setVisible(false);
		}
		
		if (e != null){
			String signature = e.getAttribute("signature");
			// The entity slot is filled from child 3 only under the four-argument signature; the
			// other slots always read children 0 to 2.
			if(signature.equals("link (*) to (*) in (*) of (*)")){
				entity.addToTarget(BlockFactory.getBlock(getChild(3)));
			}
				
			key.addToTarget(BlockFactory.getBlock(getChild(0)));
			value.addToTarget(BlockFactory.getBlock(getChild(1)));
			dict.addToTarget(BlockFactory.getBlock(getChild(2)));
		}
		
		
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "link");
		// An unset entity falls back to the three-argument signature, so an empty slot never
		// produces a fourth child.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)){
			e.setAttribute("signature", "link (*) to (*) in (*) of (*)");
	
			e.appendChild((Node) key.getElement(doc).get(0));
			
			e.appendChild((Node) value.getElement(doc).get(0));
	
			e.appendChild((Node) dict.getElement(doc).get(0));
			
			e.appendChild((Node) entity.getElement(doc).get(0));
		}
		else{
			e.setAttribute("signature", "link (*) to (*) in (*)");
			
			e.appendChild((Node) key.getElement(doc).get(0));
			
			e.appendChild((Node) value.getElement(doc).get(0));
	
			e.appendChild((Node) dict.getElement(doc).get(0));
			
		}

		return e;
	}
	
	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e){
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(link ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" to ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 2));
		// Both conditions are needed: a saved four-argument macro read with both flags off still
		// prints only (link k to v in d), dropping child 3.
		if (signature.equals("link (*) to (*) in (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)){
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 3));
		}
		CodeGenerator.print(")");
	}
}
