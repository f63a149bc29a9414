/*
 * Builds the remove key operation on a key and a dictionary, with an entity slot that is used only
 * when BlockFactory.INLAW or BlockFactory.INSE is set. It saves as a "remove key" macro whose
 * signature attribute, one of two fixed strings, marks whether the entity is stored as child 2
 * after the key and dictionary. The constructor and generate match that string exactly, so all
 * three copies must agree.
 */
package visualeditor.blocks.dict;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * The type Remove key block.
 */
public class RemoveKeyBlock extends BasicBlock {
	
	private static final long serialVersionUID = -6851485405814513291L;
	private ParameterBlock key;
	private ParameterBlock dict;
	private ParameterBlock entity;
	
	/**
	 * Instantiates a new Remove key block.
	 */
	public RemoveKeyBlock() {
		this(null);
	}
	
	/**
	 * Instantiates a new Remove key block.
	 *
	 * @param e the e
	 */
	public RemoveKeyBlock(Element e) {
		super(e);
		setHeaderLabel("remove key");
		
		key = addTargetArea("key", true);
		key.setLabel("key [String]");
	
		dict = addTargetArea("from", true);
		dict.setLabel("dictionary [String, Dictionary]");

		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		if (!BlockFactory.INLAW && !BlockFactory.INSE){
			entity.setVisible(false);
		}
		if (e != null){
			String signature = e.getAttribute("signature");
			// The entity is read from child 2 only under the three-argument signature; the key and
			// dictionary always come from children 0 and 1.
			if(signature.equals("remove key (*) from (*) of (*)")){
				entity.addToTarget(BlockFactory.getBlock(getChild(2)));
			}
			key.addToTarget(BlockFactory.getBlock(getChild(0)));
			dict.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "remove key");
		// An entity counts only if its slot is set and a flag is on; otherwise the shorter
		// signature is written and no entity child is appended.
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)){
			e.setAttribute("signature", "remove key (*) from (*) of (*)");

			e.appendChild((Node) key.getElement(doc).get(0));
			
			e.appendChild((Node) dict.getElement(doc).get(0));
			
			e.appendChild((Node) entity.getElement(doc).get(0));
		}
		else{
			e.setAttribute("signature", "remove key (*) from (*)");
			
			e.appendChild((Node) key.getElement(doc).get(0));
			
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
		
		// Output reads (remove key k from d), or (remove key k from d of x) only for the long
		// signature with a flag on.
		CodeGenerator.print("(remove key ");
		
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" from ");
		CodeGenerator.printCode(getChild(e, 1));
		if (signature.equals("remove key (*) from (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)){
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 2));
		}
		CodeGenerator.print(")");
	}
}
