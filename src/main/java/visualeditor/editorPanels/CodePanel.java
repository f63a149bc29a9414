package visualeditor.editorPanels;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import visualeditor.blocks.generic.BasicBlock;

public class CodePanel extends JPanel{
	private static final long serialVersionUID = 6148452109176532007L;
	private BasicBlock root;			//the top-most block in the tree
	
	private static CodePanel instance;
	/**
	 * The main display area. Manages display of the main part of GUI or a Function.
	 */
	public CodePanel() {
		// Passing false turns off double buffering for this panel.
		super(false);
		// The most recently constructed panel is the one instance() returns; before any panel is
		// built it returns null.
		instance = this;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEtchedBorder());
	}	

    public void doRepaint(){
        repaint();
    }
	
	public static CodePanel instance() {
		return instance;
	}
	
	/**
	 Sets the Code panel to the new root BasicBlock object and updates the panel accordingly.
	 @param block the new root block
	 */
	public void setRoot(BasicBlock block){
		root = block;
        updateDisplay();
	}
	
	public BasicBlock getRoot() {
		return root;
	}
	
	/**
	 Updates the Code panel.
	 */
	private void updateDisplay(){
		// Clearing first keeps at most one root on screen; a null root leaves the panel empty.
		removeAll();
		
		if (root != null)
			add(root);			
		relayout();
	}

	/**
	 Simple shortcut for updating panel dimensions.
	 */
	public void relayout() {
		doLayout();
		// The size follows the tree's preferred size directly instead of waiting for the parent's
		// layout pass.
		setSize(getPreferredSize());
	}
}
