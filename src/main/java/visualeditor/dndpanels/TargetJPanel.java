package visualeditor.dndpanels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import visualeditor.editorPanels.CodePanel;

/**
 * A parameter slot that blocks are dropped into. A single slot holds one block. The hint label is
 * painted while the slot is empty and shown as the tooltip.
 */
public class TargetJPanel extends JPanel implements ITargetContainer {

	private static final long serialVersionUID = -4307614357893516458L;

	private static final Color HIGHLIGHT = new Color(255, 200, 0);
	private static final Color PLAIN = Color.LIGHT_GRAY;

	/**
	 * Every slot still alive, so highlightTargets reaches them all.
	 */
	private static Set<TargetJPanel> targets = Collections.newSetFromMap(new WeakHashMap<TargetJPanel, Boolean>());

	private TargetWrapper targetWrapper = null;
	private boolean single;
	private String label = "";

	public TargetJPanel(boolean single) {
		this.single = single;
		setBorder(BorderFactory.createLineBorder(PLAIN));
		targets.add(this);
		TargetWrapper.wrap(this);
	}

	public static void highlightTargets(boolean on) {
		for (TargetJPanel t : targets.toArray(new TargetJPanel[0]))
			t.setBorder(BorderFactory.createLineBorder(on ? HIGHLIGHT : PLAIN, on ? 2 : 1));
	}

	public void setLabel(String label) {
		this.label = label;
		setToolTipText(label);
		repaint();
	}

	public void setOptionalLabel(String label) {
		setLabel(label + " (optional)");
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getComponentCount() > 0 || label == null) return;
		g.setColor(Color.GRAY);
		g.drawString(label, 4, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 2);
	}

	/**
	 * False for a block dropped into itself or into one of its children, and for a single slot
	 * that already holds another block.
	 */
	private boolean accepts(IMoveableComponent c) {
		if (c == null) return false;
		Component comp = c.getComponent();
		if (comp == this) return false;
		if (comp instanceof Container && ((Container) comp).isAncestorOf(this)) return false;
		if (single && getComponentCount() >= 1 && getComponent(0) != comp) return false;
		return true;
	}

	@Override
	public boolean validateAction(DropTargetDragEvent dtde) {
		return accepts(ComponentTransferable.getMoveableComponent());
	}

	/**
	 * The block goes in above the first block whose middle lies below the drop point.
	 */
	@Override
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException {
		IMoveableComponent c = null;
		if (Boolean.TRUE.equals(transferable.getTransferData(ComponentFlavor.flavor)))
			c = ComponentTransferable.getMoveableComponent();
		if (c == null)
			throw new IOException("Cannot find component");
		if (!accepts(c))
			return false;

		Point p = dtde.getLocation();
		int index = 0;
		for (Component child : getComponents())
			if (child != c.getComponent() && child.getY() + child.getHeight() / 2 < p.y)
				index++;
		c.setParentContainer(index, this);

		highlightTargets(false);
		CodePanel.instance().doRepaint();
		CodePanel.instance().relayout();
		return true;
	}

	@Override
	public void setTargetWrapper(TargetWrapper wrapper) {
		TargetWrapper.unwrap(this);
		targetWrapper = wrapper;
	}

	@Override
	public TargetWrapper getTargetWrapper() {
		return targetWrapper;
	}
}
