/*
 * One argument row, with a name label or a combo box on the left and a TargetJPanel drop area on
 * the right that holds child blocks. Parent blocks add blocks with addToTarget and read them back
 * with getBlocks or getElement, and an empty row comes back as a single placeholder. Each
 * constructor builds the GroupLayout and then replaces the drop panel's BorderLayout with a
 * BlockLayout, whose argument depends on single.
 */
package visualeditor.blocks.generic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.dndpanels.TargetJPanel;
import visualeditor.editorPanels.BlockLayout;

public class ParameterBlock extends JPanel {
    
    /**
     * Built only by the String constructors; it is null in a combo row, where
     * setParameterNameDimension and setParameterName must not be called.
     */
    private JLabel parameterName;
    
    /**
     * Built only by the String[] constructor; in a label row it is null, so the selection methods
     * must not be called there.
     */
    private JComboBox parameterCombo;

    /**
     * These widths are read once, when initComponents builds the layout. That is why the width
     * constructor sets them first; changing them after construction does not resize the label.
     */
    private int nameminwidth = 50;
    private int nameprefwidth = 60;
    private int namemaxwidth = -2; //GroupLayout.PREFERRED_SIZE
    private TargetJPanel targetPanelContainer;
    
	private static final long serialVersionUID = 4209261453354310838L;
    
    public ParameterBlock(String name,boolean single) {

        initComponents(single);
        // A blank or whitespace-only name hides the label; a null name throws on trim().
        if (name.trim().equals("")) parameterName.setVisible(false);
        else
        parameterName.setText(name);
        
        targetPanelContainer.setLayout(new BlockLayout( (single)? FlowLayout.LEFT:5 ));

    }
            
    
    public void setLabel(String label) {
    	targetPanelContainer.setLabel(label);	
    }
    
    
    public ParameterBlock(String[] name, boolean single) {

        initComponentsCombo(single,name);      
        
        targetPanelContainer.setLayout(new BlockLayout( (single)? FlowLayout.LEFT:5 ));

    }
    
    public String getSelectedParameter() {
    	return (String)parameterCombo.getSelectedItem();
    }
    
    
    public void setSelectedParameter(String sel) 
    {
    	parameterCombo.setSelectedItem(sel);
    }



    private void initComponentsCombo(boolean single,String[] op) {
        

    	// Each string in op becomes one choice, and the first is selected by default.
    	parameterCombo = new JComboBox(op);
        
        targetPanelContainer = new TargetJPanel(single);
        
        // Placeholder layout only; the constructor replaces it with a BlockLayout right after this
        // method returns.
        targetPanelContainer.setLayout(new BorderLayout());
        
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo box is 60 to 70 pixels wide, the drop panel at least 50 pixels, with 4-pixel
        // margins on both sides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4)
                .addComponent(parameterCombo,60, 70,70)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(targetPanelContainer,50, 100, Short.MAX_VALUE)
                .addGap(4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(targetPanelContainer, GroupLayout.Alignment.LEADING, 20, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                    .addComponent(parameterCombo, GroupLayout.Alignment.CENTER, 20, 20,20))
                .addGap(2))
        );
        
        
    }
    
        
    public ParameterBlock(String name,boolean single,int min,int pref,int max) {

    	setParameterNameWidth(min,pref, max);
        initComponents(single);
        if (name.trim().equals("")) parameterName.setVisible(false);
        else
        parameterName.setText(name);
        
        targetPanelContainer.setLayout(new BlockLayout( (single)? FlowLayout.LEFT:5 ));

    }
    
    public TargetJPanel getTarget() {
    	return targetPanelContainer;
    }
  


    /**
     * Null is ignored; any other component is appended after the blocks already held.
     */
    public void addToTarget(Component c) {
    	if (c == null) return;
    	targetPanelContainer.add(c);
    	targetPanelContainer.doLayout();
    }

    
    public boolean isSet() {
    	if (targetPanelContainer.getComponentCount()>0) return true;
    	else return false;
    }
    
    /**
     * Returns one element per held block, in panel order. When the row is empty, it returns a
     * single element with tag "empty", which differs from the function element EmptyBlock writes.
     */
    public List<Element> getElement(Document doc) {
    	
    	List<Element> elist = new ArrayList<Element>();
    	
    	if (isSet())
    	{
    		for (int i=0;i<targetPanelContainer.getComponentCount();i++)
    		{
    			// Every component in the drop panel must be a BasicBlock, or the cast fails.
    			elist.add( ((BasicBlock)targetPanelContainer.getComponent(i)).getElement(doc) );
    		}
    		return elist;
    	}
    	
    	elist.add( doc.createElement("empty") );
    	return elist;
    }
    
    /**
     * Callers always get at least one block, since an empty row yields a fresh EmptyBlock.
     */
    public List<BasicBlock> getBlocks () {
    	
    	List<BasicBlock> elist = new ArrayList<BasicBlock>();
    	
    	if (isSet())
    	{
    		for (int i=0;i<targetPanelContainer.getComponentCount();i++)
    		{
    			elist.add(((BasicBlock)targetPanelContainer.getComponent(i)));
    		}
    		return elist;
    	}
    	
    	elist.add( new EmptyBlock() );
    	return elist; 	
    }
    
    public void setParameterNameDimension(Dimension d)
{
	parameterName.setPreferredSize(d);
	parameterName.setMaximumSize(d);
}

/**
 * Only affects the layout if called before initComponents runs.
 */
public void setParameterNameWidth(int min,int pref,int max)
{ 
	nameminwidth = min;
	nameprefwidth = pref;
	namemaxwidth = max;
}

public void setParameterName(String name)
{
	parameterName.setText(name);
}
    
    private void initComponents(boolean single) {
        

    	parameterName = new JLabel();
        
        targetPanelContainer = new TargetJPanel(single);

        
        parameterName.setText("");
        parameterName.setVerticalAlignment(SwingConstants.CENTER);
        
        targetPanelContainer.setLayout(new BorderLayout());
        
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Uses the width fields as they stand at this point, either the defaults (50, 60,
        // PREFERRED_SIZE) or the values from the width constructor.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4)
                .addComponent(parameterName,nameminwidth, nameprefwidth,namemaxwidth)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(targetPanelContainer,50, 100, Short.MAX_VALUE)
                .addGap(4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(targetPanelContainer, GroupLayout.Alignment.LEADING, 20, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                    .addComponent(parameterName, GroupLayout.Alignment.LEADING, 20, 20, 20))
                .addGap(2))
        );
        
        
    }


	public void setOptionalLabel(String l) {
		targetPanelContainer.setOptionalLabel(l);
	}
	
}
