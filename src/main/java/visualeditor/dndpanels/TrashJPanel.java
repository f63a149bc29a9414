/*
 * Provides a drop target shown as a trash icon that removes a dragged block from its current
 * parent container. validateAction agrees to every drag, so only the wrapper's flavor check can
 * reject a drag here.
 */
package visualeditor.dndpanels;

import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import visualeditor.editorPanels.CodePanel;

/**
 * Drop target that deletes the dropped block from its parent.
 */
public class TrashJPanel extends JLabel implements ITargetContainer {
	private static final long serialVersionUID = -1398426262310325066L;
	private TargetWrapper targetWrapper = null;

	public TrashJPanel() {
		TargetWrapper.wrap(this);
		setIcon(new ImageIcon(getClass().getClassLoader().getResource("visualeditor/icons/edittrash.png")));
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException {
		IMoveableComponent c = null;
		// Only a component transfer whose data equals Boolean.TRUE yields the dragged block. Plain
		// text leaves c null, and the IOException below is caught by the wrapper and reported as a
		// failed drop.
		if (Boolean.TRUE.equals(transferable.getTransferData(ComponentFlavor.flavor)))
			c = ComponentTransferable.getMoveableComponent();
		if (c == null)
			throw new IOException("Cannot find component");
		Container parent = c.getParentContainer();
		// A block with no parent has nothing to detach, yet the drop still counts as done and the
		// panels are refreshed.
		if (parent != null) {
			parent.remove(c.getComponent());
			parent.validate();
			parent.repaint();
		}
		TargetJPanel.highlightTargets(false);
		CodePanel.instance().doRepaint();
		CodePanel.instance().relayout();
		return true;
	}

	@Override
	public boolean validateAction(DropTargetDragEvent e) {
		return true;
	}

	@Override
	public void setTargetWrapper(TargetWrapper w) {
		TargetWrapper.unwrap(this);
		targetWrapper = w;
	}

	@Override
	public TargetWrapper getTargetWrapper() {
		return targetWrapper;
	}
}
