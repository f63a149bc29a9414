/*
 * Block for a named call that takes any number of arguments, held in one multi-target row under a
 * bold header that collapses the row. Children are loaded from the element's child elements,
 * written back as a function element, and printed in prefix form by generate.
 */
package visualeditor.blocks.generic;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.CodeGenerator;

public abstract class NAryFunctionBlock extends BasicBlock {

	private static final long serialVersionUID = -1530202490918096433L;
	protected ParameterBlock body;
	protected String name;
	
	
	public NAryFunctionBlock(String name)
	{
		this(name,null);
	}

	@Override
	protected void setOperationNameDimension(Dimension d)
	{
		blockLabel.setPreferredSize(d);
		blockLabel.setMaximumSize(d);
	}
	
	
    public NAryFunctionBlock(String name,Element e) {
        super(e);
        this.name = name;
        setHeaderLabel(name);
        
        // The row must exist before createChildsMultiple, which fills row 0.
        body = addTargetArea("",false);
        	

        if (e != null) {
        	createChildsMultiple();
        }
        
      
 
   
      
        adjustBlock();
    }
    
    
    /**
     * Overwrites this.e with the new element, so getChild afterwards reads the serialized element.
     * An empty row contributes a single empty element.
     */
    public Element getElement(Document doc) {
    	
    	this.e = doc.createElement("function");

    	e.setAttribute("name", name);
    	
    	for (Element p : body.getElement(doc))
    	{
    		e.appendChild(p);
    	}
    	
        return e;  
    }



    
   
	/**
	 * Assumes at least one child node and that every child node is an Element. For example, name
	 * "and" with children a and b prints "(and a  b)", with two spaces between the arguments.
	 */
	public static void generate(String name,Element e) {
    	
  	 NodeList nlist = e.getChildNodes();
  	
  	 CodeGenerator.print("("+name);
  	 for (int i=0;i<nlist.getLength()-1;i++) {
  	   Element n = (Element)nlist.item(i);
  	   CodeGenerator.print(" ");
  	   CodeGenerator.printCode(n);
  	   CodeGenerator.print(" ");
  	 }
  	 Element n = (Element)nlist.item(nlist.getLength()-1);
  	 
  	 CodeGenerator.print(" ");
  	 CodeGenerator.printCode(n);
  	 
	 CodeGenerator.print(")"); 
    }
   
}
