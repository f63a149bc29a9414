package visualeditor.dndpanels;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import logging.GlobalError;

import visualeditor.editorPanels.CodePanel;

/**
 * Makes an IMoveableComponent draggable: a drag gesture on it starts a drag that carries the
 * component itself.
 */
public class SourceWrapper implements DragGestureListener, DragSourceListener {

	private IMoveableComponent c;
	private DragGestureRecognizer recognizer;

	private SourceWrapper(IMoveableComponent c) {
		this.c = c;
		recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				c.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	/**
	 * Registers a new wrapper on c; c's setSourceWrapper turns off the one it held before.
	 */
	public static void wrap(IMoveableComponent c) {
		c.setSourceWrapper(new SourceWrapper(c));
	}

	/**
	 * Turns off the wrapper c holds, so c can no longer be dragged.
	 */
	public static void unwrap(IMoveableComponent c) {
		SourceWrapper w = c.getSourceWrapper();
		if (w == null) return;
		w.recognizer.removeDragGestureListener(w);
		w.recognizer.setComponent(null);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		try {
			ComponentTransferable transferable = new ComponentTransferable(c);
			TargetJPanel.highlightTargets(true);
			dge.startDrag(null, transferable, this);
		} catch (Exception e) {
			TargetJPanel.highlightTargets(false);
			GlobalError.printStackTrace(e);
		}
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		TargetJPanel.highlightTargets(false);
		if (dsde.getDropSuccess())
			c.onDropSuccess(dsde);
		ComponentTransferable.clearMoveableComponent();
		CodePanel.instance().relayout();
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) { }

	@Override
	public void dragExit(DragSourceEvent dse) { }

	@Override
	public void dragOver(DragSourceDragEvent dsde) { }

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) { }
}
