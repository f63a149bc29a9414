/*
 * Top-level block that holds a whole program as one multi-target row of statement blocks, with its
 * header button hidden. getElement writes a program element with one child per statement, and
 * generate prints each child's code on its own line.
 */
package visualeditor.blocks.generic;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.CodeGenerator;
import visualeditor.dndpanels.SourceWrapper;

public class ProgramBlock extends BasicBlock {
  
	private static final long serialVersionUID = 6486655674724136129L;

	
	private ParameterBlock body;
	
    public ProgramBlock(Element e) 
    {
    	// super calls initComponents()
    	                     
        super(e);
        blockLabel.setVisible(false);
        body = addTargetArea("",false);        
        // The row from addTargetArea must exist first, because createChildsMultiple puts every
        // child element into row 0.
        createChildsMultiple();
    
        adjustBlock();
    

        getSourceWrapper();
     
        
        // Remove unnecessary wrapper
        SourceWrapper.unwrap(this);
        		
                
    }

	
	public Element getElement(Document doc) {
    	
    	Element e = doc.createElement("program");
    	
    	// An empty program still gets one child, the empty element from ParameterBlock.getElement.
    	for (Element p : body.getElement(doc))
    	{
    		e.appendChild(p);
    	}
    	
        return e;
    
    }
	
	

    /**
     * Every child node must be an Element; a text node between statements would fail the cast.
     */
    public static void generate(Element e) {
    	NodeList nlist = e.getChildNodes();
   	 
    	for (int i=0; i<nlist.getLength(); i++) {
    		Element n = (Element)nlist.item(i);
    		CodeGenerator.printCode(n);   
    		CodeGenerator.println("");
    	}
	}

}
