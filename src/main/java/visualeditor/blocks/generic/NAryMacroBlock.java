/*
 * Variant of NAryFunctionBlock that serializes under a macro element.
 */
package visualeditor.blocks.generic;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class NAryMacroBlock extends NAryFunctionBlock {

	private static final long serialVersionUID = -4517158776733981626L;

	public NAryMacroBlock(String name) {
		super(name, null);
	}

	public NAryMacroBlock(String name, Element e) {
		super(name, e);
	}
	
    /**
     * Like the parent, this replaces this.e with the newly created element.
     */
    public Element getElement(Document doc) {
    	
    	this.e = doc.createElement("macro");

    	e.setAttribute("name", name);
    	
    	for (Element p : body.getElement(doc))
    	{
    		e.appendChild(p);
    	}
    	       	
        return e;
    }
}
