/*
 * Placeholder block for an unfilled slot: it keeps no element, serializes as a function element
 * named "empty", and generates the text "(empty)".
 */
package visualeditor.blocks.generic;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;

public class EmptyBlock extends BasicBlock {
  
	private static final long serialVersionUID = -3772617779085214416L;

	public EmptyBlock()
	{
		this(null);
	}



    /**
     * The passed element is dropped and super receives null, so e stays null for this block.
     */
    public EmptyBlock(Element e) {
    	super(null);
    	                
    }
    
    public static void generate(Element e) {
	   	 CodeGenerator.print("(empty)"); 
    }

	public Element getElement(Document doc) {
		Element empty = doc.createElement("function");
		empty.setAttribute("name", "empty");
		return empty;
	}
	
}
