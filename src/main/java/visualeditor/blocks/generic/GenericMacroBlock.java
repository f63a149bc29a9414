/*
 * Same block as GenericFunctionBlock, except it serializes under a macro element instead of a
 * function element.
 */
package visualeditor.blocks.generic;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GenericMacroBlock extends GenericFunctionBlock {

	private static final long serialVersionUID = 681943062280692221L;

	public GenericMacroBlock(String name, int pcount) {
		super(name, pcount);
	}

	public GenericMacroBlock(String name, int pcount, Element e) {
		super(name, pcount, e);
	}
	
    /**
     * Matches the parent's getElement except for the tag name, so a change to one likely belongs
     * in both.
     */
    public Element getElement(Document doc) {
    	
    	Element e = doc.createElement("macro");

    	e.setAttribute("name", name);
    	
    	
    	if (pcount != 0) {
        	for (BasicBlock b: parameter.getBlocks())
        	{
        		e.appendChild(b.getElement(doc));
        	}
        	
        	return e;
    	}
    	
    	  	
            	
        return e;  
    }



}
