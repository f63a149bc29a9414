/*
 * Builds the match operation on a key and a dictionary, with an entity slot shown only when
 * BlockFactory.INLAW or BlockFactory.INSE is set. It saves as a "match" macro whose signature
 * attribute tells whether a third child, the entity, follows the key and dictionary. The
 * constructor and generate both test that exact string, so it must not change in one place alone.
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
 * The type Match block.
 */
public class MatchBlock extends BasicBlock {
	
	private ParameterBlock key;
	private ParameterBlock dict;
	private ParameterBlock entity;
	
	/**
	 * Instantiates a new Match block.
	 */
	public MatchBlock() {
		this(null);
	}
	
	/**
	 * Instantiates a new Match block.
	 *
	 * @param e the e
	 */
	public MatchBlock(Element e) {
		super(e);
		setHeaderLabel("match");
		setOperationNameDimension(new Dimension(55, 20));
		key = addTargetArea("key", true);
		key.setLabel("key [String]");
		
		dict = addTargetArea("in", true);
		dict.setLabel("dictionary [String, Dictionary]");
		
		entity = addTargetArea("of", true);
		entity.setOptionalLabel("entity [String]");
		
		// Hidden when both flags are off; getElement then writes only the key and dictionary.
		if (!BlockFactory.INLAW && !BlockFactory.INSE){
			entity.setVisible(false);
		}
		if (e != null){
			String signature = e.getAttribute("signature");
			// Only the three-argument signature has a child 2; the two-argument form holds just
			// the key at 0 and the dictionary at 1.
			if(signature.equals("match (*) in (*) of (*)")){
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
		e.setAttribute("name", "match");
		if (entity.isSet() && (BlockFactory.INLAW || BlockFactory.INSE)){
			e.setAttribute("signature", "match (*) in (*) of (*)");

			e.appendChild((Node) key.getElement(doc).get(0));
			
			e.appendChild((Node) dict.getElement(doc).get(0));
			
			e.appendChild((Node) entity.getElement(doc).get(0));
		}
		else{
			e.setAttribute("signature", "match (*) in (*)");
			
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
		
		CodeGenerator.print("(match ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 1));
		// For a key "a" in d of x this prints (match "a" in d of x). If both flags are off, the
		// "of" part is left out even when the element has it.
		if (signature.equals("match (*) in (*) of (*)") && (BlockFactory.INLAW || BlockFactory.INSE)){
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 2));
		}
		CodeGenerator.print(")");
	}
}
