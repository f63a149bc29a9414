/*
 * Shows a dictionary literal as a block that holds a column of key-value rows, and converts it to
 * and from XML and source text. On save, the pairs are split into a "dict" function element with
 * two "list" function children: every key goes in the first list and every value in the second.
 * The i-th key and the i-th value form one pair, and both loading and generate walk the two lists
 * by that same index. generate prints the pairs between braces.
 */
package visualeditor.blocks.dict;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * The type Dictionary block.
 */
public class DictionaryBlock extends BasicBlock {

	/**
	 * Target area that holds the KeyValueBlock rows.
	 */
	private ParameterBlock body;
	
	/**
	 * Instantiates a new Dictionary block.
	 */
	public DictionaryBlock() {
		this(null);
		setOperationNameDimension(new Dimension(40, 20));
	}


	/**
	 * Instantiates a new Dictionary block.
	 *
	 * @param e the e
	 */
	public DictionaryBlock(Element e) {
		
		super(e);
		
		setHeaderLabel("dict");
		setOperationNameDimension(new Dimension(40, 20));
		
		body = addTargetArea("",false);
		
		body.setLabel("key : value [key value block]");
		
		if (e != null){
			Element keys = getChild(0);
			Element values = getChild(1);
			if(keys != null && values != null){
				// Pairs are rebuilt by position: the key count drives the loop, and item i of the
				// value list is taken as the matching value. So both lists must be the same length
				// and hold only elements.
				for(int i=0; i < keys.getChildNodes().getLength(); i++){
					Element k = (Element) keys.getChildNodes().item(i);
					Element v = (Element) values.getChildNodes().item(i);
					KeyValueBlock kvb = new KeyValueBlock(k,v);
					body.addToTarget(kvb);
				}
				
			}
		}
		
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		
		e = doc.createElement("function");
		e.setAttribute("name", "dict");
	
		Element keylist = doc.createElement("function");
		keylist.setAttribute("name", "list");
		
		Element vallist = doc.createElement("function");
		vallist.setAttribute("name", "list");
		
		// Blocks in the area that are not KeyValueBlock are skipped and leave nothing in either
		// list.
		for (BasicBlock p : body.getBlocks()) {
			if(p instanceof KeyValueBlock){
				KeyValueBlock kvb = (KeyValueBlock)p;
					keylist.appendChild(kvb.getKeyElement(doc));
					vallist.appendChild(kvb.getValueElement(doc));
					
			}
		}
		e.appendChild(keylist);
		e.appendChild(vallist);
		
		return e;
	}

	/**
	 * Generate.
	 *
	 * @param e the e
	 */
	public static void generate(Element e) {
		CodeGenerator.print("{");
		Element keys = getChild(e, 0);
		Element values = getChild(e, 1);
		String comma = ",";
		
		if(keys != null && values != null){
			for(int i=0; i < keys.getChildNodes().getLength(); i++){
				Element k = (Element) keys.getChildNodes().item(i);
				Element v = (Element) values.getChildNodes().item(i);
				
				// With two pairs, i = 0 keeps the comma and calls println, and i = 1 clears it, so
				// only the first pair is followed by a comma. With no pairs the loop never runs
				// and {} is printed.
				if(i == keys.getChildNodes().getLength() -1){
					comma = "";
				}
				KeyValueBlock.generate(k, v);
				CodeGenerator.print(comma);
				if(comma.equals(","))
					CodeGenerator.println("");
			}
			
		}
		
		CodeGenerator.print("}");
	}
	
	
}
