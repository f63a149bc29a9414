/*
 * Base Swing panel for an editor block built from an XML element. initComponents lays out a header
 * button (blockLabel inside blockPanel) above a targets area that is indented 15 pixels, and only
 * then does the constructor store the element. Subclasses add ParameterBlock rows with
 * addTargetArea and fill them from the element's child elements with createChildsSingle or
 * createChildsMultiple. They then call adjustBlock last, so the header can collapse the rows.
 * getElement, left to subclasses, turns the block back into XML, and the targets map keeps each
 * row's drop panel under its key.
 */
package visualeditor.blocks.generic;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import visualeditor.BlockFactory;
import visualeditor.dndpanels.SourceJPanel;
import visualeditor.dndpanels.TargetJPanel;

public abstract class BasicBlock extends SourceJPanel {

	private static final long serialVersionUID = 9092898600649403749L;
	
	/**
	 * Keyed by the row label, or by the name passed to the combo overload; adding a second row
	 * under the same key replaces the earlier panel in the map.
	 */
	private HashMap<String,TargetJPanel> targets = new HashMap<String,TargetJPanel>();
	
	protected JPanel blockPanel;
	protected JButton blockLabel;
	protected JPanel targetsArea;
	
	/**
	 * Element the block was built from; null for a block made from scratch, in which case both
	 * create methods return without doing anything.
	 */
	protected Element e;
	
    /**
     * initComponents runs before e is assigned, so an overriding initComponents always sees e as
     * null.
     */
    public BasicBlock(Element e) {
        initComponents();
        this.e = e;
    }	

    
    protected void setOperationNameDimension(Dimension d)
	{
		blockLabel.setPreferredSize(d);
		blockLabel.setMaximumSize(d);
	}
    
    /**
     * The index counts every child node, text nodes included, and the node found is cast to
     * Element; for example, i = 3 with three child nodes gives 3 > 2 and returns null.
     */
    protected Element getChild(int i)
    {
    	if (e == null) return null;
    	NodeList nlist = e.getChildNodes();
    	if (i > nlist.getLength()-1) return null;
    	return (Element) nlist.item(i);
    }
    
    /**
     * Same lookup for any element; e must be non-null here, since there is no null check.
     */
    protected static Element getChild(Element e, int i) {
    	
    	NodeList nlist = e.getChildNodes();
    	if (i > nlist.getLength()-1) return null;
    	return (Element) nlist.item(i);    	
    }

    
    /**
     * Puts the element child at node position i into row i of targetsArea. The rows must already
     * exist in child order, and because i counts text nodes too, rows line up with element
     * children only when no text nodes sit between them.
     */
    protected void createChildsSingle() {
    	
    	if (e == null) return;
    	
    	NodeList nlist = e.getChildNodes();
    	Node n;
    	
    	for (int i=0;i<nlist.getLength();i++) {
    		n = nlist.item(i);
    		if (n.getNodeType() == Node.ELEMENT_NODE) 
    		{
    			((ParameterBlock)targetsArea.getComponent(i)).addToTarget(BlockFactory.getBlock((Element)n));
    		}
    	}    	
    }
    
    /**
     * Every element child goes into row 0 in document order, so at least one row must have been
     * added first.
     */
    protected void createChildsMultiple() {
    	
    	if (e == null) return;
    	
    	NodeList nlist = e.getChildNodes();
    	Node n;
    	
    	for (int i=0;i<nlist.getLength();i++) {
    		n = nlist.item(i);
    		if (n.getNodeType() == Node.ELEMENT_NODE) 
    		{
    			((ParameterBlock)targetsArea.getComponent(0)).addToTarget(BlockFactory.getBlock((Element)n));
    		}
    	}    	
    }
    
    protected void setHeaderLabel(String label) {
    
    	// The label is inserted into the HTML unescaped, so any markup in it is rendered.
    	blockLabel.setText(String.format("<html><b>%s</b></html>",label));

    	
    }
    
    protected void setHeaderSize(Dimension d) {
    	blockLabel.setMaximumSize(d);
    	blockLabel.setPreferredSize(d);
    	
    }
    
    /**
     * Call once, after all rows are added: each call registers another listener, and two listeners
     * would flip visibility twice per click.
     */
    protected void adjustBlock() {
    	if (targetsArea.getComponentCount()!=0) {
    		blockLabel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					showHideContents();					
				}
			});
    	}
    	else { // Nothing to show or hide
    		targetsArea.setVisible(false);
    	}
    	doLayout();
    }
    
    /**
     * Appends a row labelled t whose drop panel is built with the single flag, records that panel
     * under t, and returns the row.
     */
    protected ParameterBlock addTargetArea(String t, boolean single) {
    	
    	ParameterBlock p = new ParameterBlock(t, single);
    	targetsArea.add(p);
    	p.doLayout();
    	
    	targets.put(t, p.getTarget());
    	return p;
 
    }
    
    /**
     * Combo-box row: the choices are a list, so the panel is recorded under the separate name
     * instead.
     */
    protected ParameterBlock addTargetArea(String[] t,String name, boolean single) {
    	
    	ParameterBlock p = new ParameterBlock(t, single);
    	targetsArea.add(p);
    	p.doLayout();
    	
    	targets.put(name, p.getTarget());
    	return p;
 
    }

    

    /**
     * Same as the two-argument version, but with explicit min, preferred and max widths for the
     * label.
     */
    protected ParameterBlock addTargetArea(String t, boolean single,int min,int pref,int max) {
    	
    	ParameterBlock p = new ParameterBlock(t, single,min,pref,max);
    	targetsArea.add(p);
    	p.doLayout();
    	
    	targets.put(t, p.getTarget());
    	
    	return p;
 
    }
    
    
    /**
     * Needs a parent container; getParent() is dereferenced without a check.
     */
    protected void showHideContents()
    {
    	targetsArea.setVisible(!targetsArea.isVisible());
    	getParent().doLayout();
    }
    
    public abstract Element getElement(Document doc);
       
    
    /**
     * Horizontally, blockPanel is inset 5 pixels and targetsArea 15 pixels, and both stretch to
     * Short.MAX_VALUE. Vertically, there are 2-pixel gaps around the header, and the targets area
     * is at least 5 pixels tall.
     */
    protected void initComponents()
    {
    	
        setBorder(new SemiBorder());
        targetsArea = new javax.swing.JPanel(false);
        blockPanel = new javax.swing.JPanel();
        blockPanel.setLayout(new BoxLayout(blockPanel, BoxLayout.LINE_AXIS));

        blockLabel = new JButton();
        blockLabel.setHorizontalAlignment(SwingConstants.LEFT);
        targetsArea.setLayout(new BoxLayout(targetsArea, BoxLayout.Y_AXIS));
  
        
               

        blockLabel.setText("TheLabel");
        blockPanel.add(blockLabel);
        
                
        blockPanel.add(Box.createRigidArea(new java.awt.Dimension(10, 0)));
        

        
       
        blockPanel.setMaximumSize(new Dimension(-1,15));
        // Caps the header button at 160 by 15 pixels unless setHeaderSize or
        // setOperationNameDimension later replaces it.
        blockLabel.setMaximumSize(new Dimension(160,15));
        blockLabel.setBorderPainted(false);
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        
        
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()          
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(targetsArea, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE))
                         .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(blockPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                  .addContainerGap())
                );
       
        
            layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(blockPanel))
    .addGap(2)
    .addComponent(targetsArea, 5, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
    .addGap(2))
    );
        

            

    }

  

}
