/*
 * A target panel that can itself be dragged as a block. It registers itself with SourceWrapper
 * when constructed. setSourceWrapper unwraps the panel before storing the new wrapper, and
 * setParentContainer moves it between containers.
 */
package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DragSourceDropEvent;

public class SourceAndTargetJPanel extends TargetJPanel implements ITargetContainer, IMoveableComponent{
    
	private static final long serialVersionUID = 2826322674481076513L;
	
	private SourceWrapper sourceWrapper = null;
	
	public SourceAndTargetJPanel() {
		super(true);
		SourceWrapper.wrap(this);
	}
	
	@Override
	public Component getComponent() {
		return this;
	}
	
	@Override
	public IMoveableComponent getCopy() {
		// A copy is a fresh SourceJPanel, not an instance of this class, wrapped on its own.
		SourceJPanel copy = new SourceJPanel();
		SourceWrapper.wrap(copy);
		return copy;
	}
	
	@Override
	public Container getParentContainer() {
		return this.getParent();
	}

	@Override
	public SourceWrapper getSourceWrapper() {
		return this.sourceWrapper;
	}
	
	@Override
	public void onDropSuccess(DragSourceDropEvent arg0) {
	}
	
	/**
	 * Detaches from any current parent first and refreshes that parent, then inserts into c at
	 * position. Because removal comes first, re-adding to the same parent indexes the list without
	 * this panel, and under Container.add rules -1 appends.
	 */
	@Override
	public void setParentContainer(int position, Container c) {
		if(this.getParentContainer() != null){
			Container oldc = getParentContainer();
			oldc.remove(this);
			oldc.validate();
			oldc.repaint();
		}
		c.add(this, position);
		c.validate();
		c.repaint();
	}
	@Override
	public void setSourceWrapper(SourceWrapper w) {
		SourceWrapper.unwrap(this);
		this.sourceWrapper = w;
	}
}
