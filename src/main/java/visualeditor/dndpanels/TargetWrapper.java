/*
 * Connects a drop container to AWT drag and drop. Each drag event over the component is checked
 * against the two accepted data flavors and the container's validateAction. A drop is passed to
 * the container's dropComponent, whose boolean becomes the drop's completion result. A container
 * holds one wrapper at a time: wrap installs a new one through the container's setTargetWrapper,
 * which unwraps the previous one.
 */
package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import logging.GlobalError;

/**
 * Makes an ITargetContainer a drop target: a block or plain text is accepted when the container's
 * validateAction agrees, and the container's dropComponent completes the drop.
 */
public class TargetWrapper implements DropTargetListener {

	private ITargetContainer t;
	private DropTarget dropTarget;

	private TargetWrapper(ITargetContainer t) {
		this.t = t;
		dropTarget = new DropTarget((Component) t, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
	}

	/**
	 * Registers a new wrapper on t; t's setTargetWrapper turns off the one it held before.
	 */
	public static void wrap(ITargetContainer t) {
		t.setTargetWrapper(new TargetWrapper(t));
	}

	public static void unwrap(ITargetContainer t) {
		TargetWrapper w = t.getTargetWrapper();
		if (w == null) return;
		// Deactivating the old drop target and removing its listener means the replaced wrapper no
		// longer receives drag or drop events.
		w.dropTarget.setActive(false);
		w.dropTarget.removeDropTargetListener(w);
	}

	private boolean isValidFlavor(DropTargetDragEvent e) {
		return e.isDataFlavorSupported(ComponentFlavor.flavor) || e.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	private void check(DropTargetDragEvent e) {
		if (isValidFlavor(e) && t.validateAction(e))
			e.acceptDrag(e.getDropAction());
		else
			e.rejectDrag();
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		check(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		check(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		check(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte) { }

	@Override
	public void drop(DropTargetDropEvent dtde) {
		if (!dtde.isDataFlavorSupported(ComponentFlavor.flavor) && !dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			dtde.rejectDrop();
			return;
		}
		// The drop is accepted before its transfer data is read. A false return or any exception
		// from dropComponent then reports the drop as failed.
		dtde.acceptDrop(dtde.getDropAction());
		try {
			dtde.dropComplete(t.dropComponent(dtde, dtde.getTransferable(), dtde.getDropAction()));
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
			dtde.dropComplete(false);
		}
	}
}
