package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.JPanel;

/**
 * Panel that can be dragged: the base of every block. The constructor wraps it in a SourceWrapper.
 */
public class SourceJPanel extends JPanel implements IMoveableComponent {

	private static final long serialVersionUID = -2745032946712064386L;

	private SourceWrapper sourceWrapper = null;

	public SourceJPanel() {
		SourceWrapper.wrap(this);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public IMoveableComponent getCopy() {
		return new SourceJPanel();
	}

	@Override
	public Container getParentContainer() {
		return getParent();
	}

	@Override
	public SourceWrapper getSourceWrapper() {
		return sourceWrapper;
	}

	@Override
	public void onDropSuccess(DragSourceDropEvent dsde) {
	}

	/**
	 * Leaves the old container first, then goes into c at position.
	 */
	@Override
	public void setParentContainer(int position, Container c) {
		Container oldc = getParentContainer();
		if (oldc != null) {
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
		sourceWrapper = w;
	}
}
