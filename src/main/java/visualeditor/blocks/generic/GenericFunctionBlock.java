/*
 * Block for a named call with a fixed or open number of arguments. The constructor places a bold
 * name button in the header and, unless pcount is 0, one ParameterBlock row beside it, then fills
 * that row from the element's child elements. getElement writes a function element carrying the
 * name plus one child per block in the row, and generate prints a call in prefix form from such
 * XML.
 */
package visualeditor.blocks.generic;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;

public abstract class GenericFunctionBlock extends BasicBlockSimple {

	private static final long serialVersionUID = 306735271441794928L;
	protected JButton operation;
	protected ParameterBlock parameter;
	/**
	 * 0 means no row; a positive value means a single-target row that reads at most that many
	 * element children; a negative value means a multi-target row with no limit.
	 */
	protected int pcount = -1; 
	protected String name;
	
	public GenericFunctionBlock(String name,int pcount)
	{
		this(name,pcount,null);
	}
	

	/**
	 * Sizes the name button instead of blockLabel, which this class leaves with its default text.
	 */
	@Override
	protected void setOperationNameDimension(Dimension d)
	{
		operation.setPreferredSize(d);
		operation.setMaximumSize(d);
	}
	
	
    public GenericFunctionBlock(String name,int pcount,Element e) {
        super(e);
        this.pcount = pcount;
        this.name = name;
        
        // Build operation button on the left
        operation = new JButton(String.format("<html><b>%s</b></html>",name));
        
        operation.setPreferredSize(new Dimension(35,20));
        operation.setMaximumSize(new Dimension(35,20));
        operation.setHorizontalAlignment(SwingConstants.LEFT);
        operation.setBorderPainted(false);
        
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
        p.add(Box.createVerticalGlue());
        p.add(operation);
        p.add(Box.createVerticalGlue());
        
        blockPanel.add(p);
       
        // Height is left unbounded so the header can grow with the row placed beside the button.
        blockPanel.setMaximumSize(new Dimension(-1,Short.MAX_VALUE));
        
        // Clicking the operation button toggles the parameter area
        operation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With pcount 0 no row exists, so the button does nothing.
				if (parameter == null) return;
				parameter.setVisible(!parameter.isVisible());
				getParent().doLayout();
			}
        });
        
        // 0: no parameters, >0: single target, otherwise multiple targets
        if (pcount != 0) {
            parameter = new ParameterBlock("",pcount>0);
            blockPanel.add(parameter);
        }
        
        
        if (e != null) {
        	NodeList nlist = e.getChildNodes();
        	Node n;
        	int read = 0;
        	
        	// Example: with pcount 2 and three element children, the first two are added and the
        	// loop breaks once read reaches 2.
        	for (int i=0;i<nlist.getLength();i++) {
        		n = nlist.item(i);
        		// The limit counts elements, not child nodes, so text nodes between the
        		// elements do not use up the limit.
        		if (pcount > 0)
        			if (read>pcount-1) break;
        		if (n.getNodeType() == Node.ELEMENT_NODE) 
        		{
            		parameter.addToTarget(BlockFactory.getBlock((Element)n));
            		read++;
        		}
        	}
        }        
        
        adjustBlock();
    }
    
    /**
     * An empty row yields one EmptyBlock from getBlocks, so the result then holds a single
     * function child named "empty".
     */
    public Element getElement(Document doc) {
    	
    	Element e = doc.createElement("function");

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


	/**
	 * Text nodes are skipped. For example, op "+" with element children a and b prints "(+ a b)",
	 * and with no element children it prints "(+)".
	 */
	public static void generate(String op,Element e) {
		 CodeGenerator.print("(");
		 CodeGenerator.print(op);
		 NodeList nlist = e.getChildNodes();
	  	 Node n;
	  	 
	  	 for (int i=0;i<nlist.getLength();i++) {
	  		 n = nlist.item(i);
		   	 if (n.getNodeType() == Node.ELEMENT_NODE) 
		   	 {
		   		 CodeGenerator.print(" ");
		   		 CodeGenerator.printCode((Element)n);   		 
		   	 }
	  	 }	 
		 CodeGenerator.print(")");
    }
    

    
   
}
