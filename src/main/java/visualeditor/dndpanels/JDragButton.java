/*
 * Palette button that drags out a new block of the class given at construction. A drag gesture
 * creates the block, wraps it in a ComponentTransferable, turns target highlighting on and starts
 * the drag with this button as source listener. When the drag ends, dragDropEnd turns highlighting
 * off, clears the stored block and fires the button's click.
 */
package visualeditor.dndpanels;

import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JButton;

import logging.GlobalError;

public class JDragButton extends JButton implements DragSourceListener, DragGestureListener {

	private static final long serialVersionUID = 2924302824708146122L;
	private DragSource dragSource = DragSource.getDefaultDragSource();
	private Class bclass;
	
	public JDragButton(String label, Class blockclass){
		// The label is wrapped in centered HTML.
		super("<html><center>"+label+"</center> </html>");
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		bclass = blockclass;
		setMinimumSize(new Dimension(50, 30));
		setPreferredSize(new Dimension(50, 30));
		setFont(getFont().deriveFont(11f));
		setOpaque(false);
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		TargetJPanel.highlightTargets(false);
		ComponentTransferable.clearMoveableComponent();
		// Fires the button's action listeners after every drag ends, whether or not the drop
		// succeeded.
		this.doClick();

	}

	public void dragEnter(DragSourceDragEvent dsde) {	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * Builds a new instance through the no-argument constructor. Returns null when no class was
	 * given, or when instantiation or the cast fails; that failure is logged.
	 */
	private IMoveableComponent createBlockInstance() {
		if (bclass == null) {
			System.out.println("(WARN) Trying to create a null block (" + getText() + ")");
			return null;
		}
		try {
			return (IMoveableComponent) bclass.newInstance();
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
		return null;
	}

	

	public void dragGestureRecognized(DragGestureEvent dge) {
		IMoveableComponent mc = this.createBlockInstance();
		Transferable transferable = new ComponentTransferable(mc);
		try {
			TargetJPanel.highlightTargets(true);
			dge.startDrag(null, transferable, this);
		} catch (Exception e) {
			// When startDrag throws, dragDropEnd does not run, so its cleanup of the highlight and
			// the stored block is repeated here.
			TargetJPanel.highlightTargets(false);
			ComponentTransferable.clearMoveableComponent();
			GlobalError.printStackTrace(e);
		}
		
	}
}
