/*
 * Builds the haskey? test as a block with a key slot and a dictionary slot. It saves as a
 * "haskey?" function element whose first child is the key and second is the dictionary, and prints
 * it as (haskey? key dict).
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
 * The type Has key block.
 */
public class HasKeyBlock extends BasicBlock {

	private ParameterBlock key;
	private ParameterBlock dict;

	/**
	 * Instantiates a new Has key block.
	 */
	public HasKeyBlock() {
		this(null);
	}

	/**
	 * Instantiates a new Has key block.
	 *
	 * @param e the e
	 */
	public HasKeyBlock(Element e){
		
		super(e);
		
		setHeaderLabel("haskey?");
		setOperationNameDimension(new Dimension(70, 20));
		
		key = addTargetArea("key",true);
		key.setLabel("key [String]");
	
		dict = addTargetArea("dict",true);
		dict.setLabel("dictionay [Dictionary]");
		
		// Child order must match getElement: child 0 fills the key slot and child 1 the dictionary
		// slot.
		if (e != null){
			key.addToTarget(BlockFactory.getBlock(getChild(0)));
			dict.addToTarget(BlockFactory.getBlock(getChild(1)));
		}
		
		adjustBlock();
		
	}
		
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		e.setAttribute("name", "haskey?");
		
		e.appendChild((Node) key.getElement(doc).get(0));
		
		e.appendChild((Node) dict.getElement(doc).get(0));

		return e;
	}
	
	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e){
		// For a key "a" and a dictionary d this prints (haskey? "a" d). The trailing space in the
		// prefix separates the name from the key.
		CodeGenerator.print("(haskey? ");		
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
	

}
