/*
 * Turns mouse and wheel input into selecting, moving, corner resizing and scaling of the panel's
 * graphic objects, and paints them into an off-screen buffer. mousePressed picks a mode from the
 * modifiers and from the object that mouseMoved highlighted: Ctrl starts a lazo, Shift toggles the
 * object in the selection, and a plain press makes it editable and selected. mouseDragged then
 * acts on that mode, using the corner and last mouse point that the press saved. Undo steps are
 * grouped in DefaultUndoRedoProvider compounds. Drags, the wheel and typing open them, and a
 * button-one release closes them. Selection changes reach observers through the ObservableProxy as
 * SELECTION_CHANGED observations.
 */
package selrotor.ext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import selrotor.editor.GraphicObject;
import selrotor.editor.ObservableProxy;
import selrotor.editor.Observation;
import selrotor.editor.UndoableGraphicObject;

import undoredo.DefaultUndoRedoProvider;

/**
 * An EditorMainPanel is a MainPanel that lets the user select, move, resize
 * and scale its graphic objects and edit their text. It uses an
 * ObservableProxy to report selection changes.
 * 
 */
public class EditorMainPanel extends MainPanel implements MouseListener,
		MouseMotionListener, MouseWheelListener {

	private static final long serialVersionUID = -5106955049553520272L;

	// The hit corners.
	private enum DraggedZone {
		/**
		 * NONE covers both a press inside the object away from its corners and no hit at all;
		 * mouseDragged treats it as a move instead of a resize.
		 */
		LOWER_LEFT, LOWER_RIGHT, NONE, UPPER_LEFT, UPPER_RIGHT
	};

	public static enum UPDATE_NOTIFICATIONS {
		/**
		 * Observations carry only the ordinal, so reordering these constants changes the codes
		 * that observers receive.
		 */
		INVALID, SELECTION_CHANGED, OBJECT_CHANGED
	};

	/**
	 * Side length, in object-local pixels, of the square at each corner that counts as a resize
	 * handle.
	 */
	private int BORDER_WIDTH = 10;

	/**
	 * Smallest real width and height that a corner resize can produce.
	 */
	private int MIN_SIZE = 10;

	// The selected objects.
	private ArrayList<UndoableGraphicObject> selection = new ArrayList<UndoableGraphicObject>();

	/**
	 * Set once in the constructor; every SELECTION_CHANGED observation from this panel goes
	 * through it.
	 */
	private ObservableProxy op;

	// Selection color parameters.
	private Color selectionColor = new Color(1.0F, 0.0F, 0.0F, 0.25F);

	// Lazo parameters.
	private Rectangle lazo = null;
	private Color lazoColor = new Color(1.0F, 1.0F, 0.0F, 0.25F);
	private BasicStroke lazoStroke = new BasicStroke(1.3F,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

	// Parameters for highlighting the object under the mouse.
	private UndoableGraphicObject highlightedObject;
	private Color highlightedObjectColor = new Color(1.0F, 1.0F, 1.0F, 0.55F);
	/**
	 * Because highlightObject clips this stroke to the object's bounds, only its inner half, a
	 * 5-pixel band, shows inside the edge.
	 */
	private BasicStroke highlightedObjectStroke = new BasicStroke(10.0F,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

	// Last point you clicked or dragged in.
	private int lastMouseX, lastMouseY;

	// Starting point of the lazo.
	private int dragX, dragY;

	// Corner hit by the last press.
	private DraggedZone corner = null;

	/**
	 * The panel listens to its own mouse, motion and wheel events, so the handlers below do all
	 * the editing.
	 */
	public EditorMainPanel(ObservableProxy observableProxy) {
		op = observableProxy;
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		setAutomaticallyEditableObject(false);
	}

	@Override
	public void paint(Graphics g) {
		// Everything is drawn into the shared buffer first and copied to g only at the end;
		// without a buffer nothing is painted.
		if (buffer != null) {
			Graphics2D g2 = buffer.createGraphics();
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			// The buffer sits at (getBufferX, getBufferY) on the panel, so shifting by the
			// negative lets objects draw in panel coordinates.
			g2.translate(-getBufferX(), -getBufferY());
			drawObjects(g2);

			// Draw the lazo.
			if (lazo != null) {
				// Drawn after the objects so the translucent fill lies over them; the old stroke
				// is restored afterwards.
				g2.setColor(lazoColor);
				g2.fill(lazo);
				g2.setColor(Color.ORANGE);
				Stroke oldStroke = g2.getStroke();
				g2.setStroke(lazoStroke);
				g2.setColor(Color.YELLOW);
				g2.draw(lazo);
				g2.setStroke(oldStroke);
			}

			g.drawImage(buffer, getBufferX(), getBufferY(), null);
		}
	}

	@Override
	protected void paintInteractors() {
		// Returns when there is no visible text to edit, or when getGraphics gives null because
		// the panel isn't displayable.
		if (editableObject == null || editableObject.getText() == null
				|| !editableObject.isVisible())
			return;

		Graphics g = this.getGraphics();

		if (g == null)
			return;

		GraphicObject editableObject = this.editableObject;
		// Repaints only the editable object's bounding area. A small image of that size is
		// cleared, shifted so panel coordinates land in it, and gets every object drawn into it,
		// so overlapping neighbours stay correct. It is then copied back to the same spot.
		Rectangle surface = editableObject.getObjectShape().getBounds();
		BufferedImage backbuffer = new BufferedImage(surface.width,
				surface.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = backbuffer.createGraphics();
		
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, surface.width, surface.height);
		g2.translate(-surface.x, -surface.y);
		drawObjects(g2);
		g.drawImage(backbuffer, surface.x, surface.y, null);
	}

	/**
	 * Draws all the graphic objects to the graphic context.
	 * 
	 * @param g2
	 */
	private void drawObjects(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		AffineTransform previousTransform = g2.getTransform();
		// The list is walked from last to first, so index 0 is drawn last and appears on top.
		for (int i = graphicObjects.size() - 1; i >= 0; --i) {
			GraphicObject graphicObject = graphicObjects.get(i);
			if (graphicObject.isVisible()) {
				graphicObject.draw(g2);
				// The object's transform is applied only after the object has drawn itself, so the
				// selection, highlight and caret overlays are drawn in its local coordinates; the
				// saved transform is restored before the next object.
				g2.transform(graphicObject.getTransform());
				if (selection.contains(graphicObject))
					selectObject(g2, graphicObject);
				if (highlightedObject == graphicObject)
					highlightObject(g2);
				if (editableObject == graphicObject && drawCaret)
					editableObject.drawCaret(g2);
				g2.setTransform(previousTransform);
			}
		}
	}

	/**
	 * Draws a selected shape to the graphic context.
	 * 
	 * @param g2
	 * @param object
	 */
	private final void selectObject(Graphics2D g2, GraphicObject object) {
		// Draw the selection rectangle.
		Rectangle b = object.getBounds();
		g2.setColor(selectionColor);
		g2.fill(b);

		// Draw the selection border.
		g2.setColor(Color.BLACK);
		g2.draw(b);

		// Draw a white rectangle in order to give some contrast.
		g2.setColor(Color.WHITE);
		// Inset by one pixel on every side; for example, bounds (0,0,50,20) give a white outline
		// at (1,1,48,18) just inside the black one.
		g2.drawRect(b.x + 1, b.y + 1, b.width - 2, b.height - 2);
	}

	/**
	 * Highlights the hit shape.
	 * 
	 * @param g2
	 */
	private final void highlightObject(Graphics2D g2) {

		// Keep the current stroke to restore it afterwards.
		Stroke oldStroke = g2.getStroke();

		// Create bounding rectangle.
		Rectangle b = highlightedObject.getBounds();

		// Draw the tick bounding rectangle.
		g2.setColor(highlightedObjectColor);
		// The clip keeps the thick stroke inside the bounds; setClip(null) then removes every
		// clip, including any the caller had set.
		g2.setClip(b);
		g2.setStroke(highlightedObjectStroke);
		g2.draw(b);
		g2.setStroke(oldStroke);
		g2.setClip(null);

		// The substract filler.
		g2.setColor(Color.BLACK);
		g2.draw(b);
	}

	/**
	 * Finds which corner of the object, if any, the given point hits.
	 */
	private DraggedZone getDraggedCorner(GraphicObject graphicObject, int mx, int my) {
		// Maps the panel point into the object's local space, truncating it to int, so corners are
		// tested against an untransformed box at the origin. For example, with width 100 and
		// height 40, local (95,35) is past 90 and 30 and gives LOWER_RIGHT, while (50,35) gives
		// NONE.
		AffineTransform t = graphicObject.getInverseTransform();
		double[] tm = { mx, my };
		t.transform(tm, 0, tm, 0, 1);
		mx = (int) tm[0];
		my = (int) tm[1];

		// Check for a correct bounds.
		if (mx < BORDER_WIDTH) {
			if (my < BORDER_WIDTH)
				return DraggedZone.UPPER_LEFT;
			else if (my > graphicObject.getHeight() - BORDER_WIDTH)
				return DraggedZone.LOWER_LEFT;
			else
				return DraggedZone.NONE;
		} else if (mx > graphicObject.getWidth() - BORDER_WIDTH) {
			if (my < BORDER_WIDTH)
				return DraggedZone.UPPER_RIGHT;
			else if (my > graphicObject.getHeight() - BORDER_WIDTH)
				return DraggedZone.LOWER_RIGHT;
			else
				return DraggedZone.NONE;
		} else
			return DraggedZone.NONE;
	}

	/**
	 * Scales with a notch of the mouse wheel.
	 * */
	private void scaleSelection(int notches) {

		// The step is fixed whatever the notch count: any positive rotation grows the objects by
		// 5%, and zero or negative shrinks them by 5%, so -3 notches still apply 0.95 once.
		double factor = notches > 0 ? 1.05 : 0.95;

		for (GraphicObject dragged : selection) {
			if (dragged.isVisible()) {
				dragged.scale(factor);
			}
		}

		this.paint(this.getGraphics());
	}

	@Override
	protected void updateText(int keyCode, char keyChar) {
		// Enter is dropped before it reaches the text.
		if (keyCode == KeyEvent.VK_ENTER || keyChar == '\r')
			return;

		if (editableObject != null && editableObject.isVisible()) {
			// Groups whatever undo steps the inherited text update records into one undoable edit.
			DefaultUndoRedoProvider.instance.openCompound();
			super.updateText(keyCode, keyChar);
			ArrayList<GraphicObject> textObjects = new ArrayList<GraphicObject>();
			textObjects.add(editableObject);
			DefaultUndoRedoProvider.instance.closeCompound();
			// Observers get a list holding only the edited object, not the current selection.
			op.notifyObservation(new Observation(
					UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(),
					textObjects));
		}
	}

	/*
	 * For the MVC.
	 */

	@Override
	public void removeGraphicObject(UndoableGraphicObject rc) {
		// Removing the object from the selection and the highlight first keeps later paints from
		// drawing overlays for an object that is gone.
		synchronized (selection) {
			try {
				if (selection.contains(rc))
					selection.remove(rc);
			} catch (Exception e) {
			}
		}
		if (rc == highlightedObject)
			highlightedObject = null;
		super.removeGraphicObject(rc);
	}

	public void forceUpdate() {
		// Re-sends the current selection without changing it.
		op.notifyObservation(new Observation(
				UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selection));
	}

	public ArrayList<UndoableGraphicObject> getSelectedObjects() {
		// Returns the live list, so a caller's changes alter what gets drawn and dragged.
		return this.selection;
	}

	public void select(UndoableGraphicObject rc) {
		// Replaces the selection with this one object, makes it the editable object and notifies
		// observers; it does not repaint.
		selection.clear();
		selection.add(rc);
		highlightedObject = null;
		editableObject = rc;
		op.notifyObservation(new Observation(
				UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selection));
	}

	public void alignSelectedVertical() {
		// With fewer than two objects selected nothing changes. Otherwise the first selected
		// object supplies the shared x, and all setX calls share one compound so a single undo
		// restores them.
		if (selection.size() <= 1)
			return;
		int x = selection.get(0).getX();
		DefaultUndoRedoProvider.instance.openCompound();
		for (UndoableGraphicObject e : selection)
			e.setX(x);
		DefaultUndoRedoProvider.instance.closeCompound();
		paint(this.getGraphics());
	}

	public void alignSelectedHorizontal() {
		if (selection.size() <= 1)
			return;
		// Same rule as the vertical case, using the first selected object's y.
		int y = selection.get(0).getY();
		DefaultUndoRedoProvider.instance.openCompound();
		for (UndoableGraphicObject e : selection)
			e.setY(y);
		DefaultUndoRedoProvider.instance.closeCompound();
		paint(this.getGraphics());
	}

	/*
	 * MouseListener methods.
	 */

	/**
	 * Display a popup menu if the user clicks with the right button on an
	 * object.
	 * 
	 * @param e
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {

			// A right click always ends text editing; the popup appears only when
			// getSelectedObject finds an object under the pointer.
			editableObject = null;

			// Lock an object.
			final GraphicObject component = getSelectedObject(e);
			if (component != null) {

				JPopupMenu popup = new JPopupMenu();

				// Move bacward.
				JMenuItem moveup = new JMenuItem("Bring backward", new Integer(
						KeyEvent.VK_U).intValue());
				moveup.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -6372620879644513772L;

					@Override
					public void actionPerformed(ActionEvent e) {
						int zorder = component.level;
						// Lowers level by one, never below 0; re-sorting the list then applies the
						// new stacking.
						component.level = Math.max(0, zorder - 1);
						sortGraphicObjects();
						op.notifyObservation(new Observation(
								UPDATE_NOTIFICATIONS.SELECTION_CHANGED
										.ordinal(), selection));
						paint(getGraphics());
					}
				});
				popup.add(moveup);

				// Move forward.
				JMenuItem movedown = new JMenuItem("Bring forward",
						new Integer(KeyEvent.VK_D).intValue());
				movedown.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -6372620879644513772L;

					@Override
					public void actionPerformed(ActionEvent e) {
						int zorder = component.level;
						int max = graphicObjects.size();
						// Raises level by one, capped at the object count; for example, with 5
						// objects a level of 5 stays 5.
						component.level = Math.min(max, zorder + 1);
						sortGraphicObjects();
						op.notifyObservation(new Observation(
								UPDATE_NOTIFICATIONS.SELECTION_CHANGED
										.ordinal(), selection));
						paint(getGraphics());
					}
				});
				popup.add(movedown);

				// Display menu.
				popup.show(this, e.getX(), e.getY());
			}
		} else {
			// Any other button moves the caret of the object already being edited and takes
			// keyboard focus.
			if (editableObject != null) {
				editableObject.setCaretPosition(e.getX(), e.getY());
				this.requestFocus();
			}
		}
	}

	/**
	 * With Ctrl pressed, starts a lazo. With Shift pressed, adds or removes
	 * the hit object from the selection; otherwise selects it for dragging.
	 * 
	 * @param e
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {

			// User wants the lazo.
			if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
				// Create the lazo.
				lazo = new Rectangle();
				// The press point is kept in dragX/dragY as the fixed corner that the lazo grows
				// from.
				dragX = lazo.x = e.getX();
				dragY = lazo.y = e.getY();

				// Clear the selection.
				highlightedObject = null;
				selection.clear();
				this.paint(this.getGraphics());

				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

				editableObject = null;
			}

			else if (highlightedObject != null && highlightedObject.isVisible()) {

				// The press point becomes the drag origin and the hit corner is worked out here;
				// mouseDragged relies on both.
				lastMouseX = e.getX();
				lastMouseY = e.getY();
				corner = getDraggedCorner(highlightedObject, lastMouseX,
						lastMouseY);

				if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0) {
					// Remove or add the object.
					if (selection.contains(highlightedObject))
						selection.remove(highlightedObject);
					else
						selection.add(highlightedObject);

					this.paint(this.getGraphics());
				} else {
					// A plain press on a different object makes it editable; the caret is placed
					// only when the press is not on a resize corner.
					if (editableObject != highlightedObject) {
						editableObject = highlightedObject;
						if (corner == DraggedZone.NONE)
							editableObject.setCaretPosition(e.getX(), e.getY());
						this.requestFocus();
					}

					// An object that is already part of a multi-selection keeps that selection, so
					// dragging it moves the whole group.
					if (!selection.contains(highlightedObject)) {
						selection.clear();
						selection.add(highlightedObject);

						this.paint(this.getGraphics());
					}
				}

			} else {
				// A press on empty space clears the selection and sets NONE, so a following drag
				// moves nothing.
				selection.clear();
				corner = DraggedZone.NONE;
			}

		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {

			// Closes the compound that mouseDragged and mouseWheelMoved open, so a whole gesture
			// undoes in one step.
			DefaultUndoRedoProvider.instance.closeCompound();

			if (lazo != null) {
				lazo = null;
				this.paint(this.getGraphics());
			} else
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// Observers are told on every button-one release, even when nothing changed.
			op.notifyObservation(new Observation(
					UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selection));

		}
	}

	/**
	 * If a corner is pressed, then move it. If its not a corner, then just move
	 * the whole component.
	 * 
	 * @param e
	 */
	@Override
	public void mouseDragged(MouseEvent e) {

		// The user wants to change the selected objects.
		if (lazo != null) {
			// Resize the lazo and the possible objects.
			int x = e.getX();
			int y = e.getY();
			// The bounds are normalised so that dragging up or left still gives a positive size.
			// For example, start (100,80) dragged to (60,120) gives x 60, y 80, width 40, height
			// 40.
			int top = Math.min(dragY, y);
			int left = Math.min(dragX, x);
			int bottom = Math.max(dragY, y);
			int right = Math.max(dragX, x);

			// Set the lazo dimensions.
			lazo.setBounds(left, top, right - left, bottom - top);

			// Select every tick inside a given area.
			selection.clear();
			// The selection is rebuilt on every drag event and holds only visible objects whose
			// whole shape bounds lie inside the lazo.
			for (int o = graphicObjects.size() - 1; o >= 0; --o) {
				UndoableGraphicObject object = graphicObjects.get(o);
				if (object.isVisible()
						&& lazo.contains(object.getObjectShape().getBounds())) {
					if (!selection.contains(object))
						selection.add(object);
				}
			}
		} else if (corner == DraggedZone.NONE) {

			// Simply move the shape.
			DefaultUndoRedoProvider.instance.openCompound();

			// Shifts are measured from the previous event, and lastMouse is updated afterwards, so
			// each event moves the objects only by its own step.
			int shiftX = e.getX() - lastMouseX;
			int shiftY = e.getY() - lastMouseY;
			for (GraphicObject dragged : selection) {
				if (dragged != null) {
					if (dragged.isVisible()) {
						Point p = dragged.getLocation();
						p.translate(shiftX, shiftY);
						dragged.setLocation(p);
					}
				}
			}

			lastMouseX = e.getX();
			lastMouseY = e.getY();
		} else {

			// Resize.
			DefaultUndoRedoProvider.instance.openCompound();

			double[] newLocation = new double[2];

			double[] newMouseLocation = new double[2];
			double[] oldMouseLocation = new double[2];

			for (GraphicObject dragged : selection) {
				if (dragged.isVisible()) {

					// Work in the object's own coordinate space.
					AffineTransform inverseTransform = dragged
							.getInverseTransform();

					newMouseLocation[0] = e.getX();
					newMouseLocation[1] = e.getY();

					oldMouseLocation[0] = lastMouseX;
					oldMouseLocation[1] = lastMouseY;

					// Both the new and the previous point go through the inverse transform, so dx
					// and dy lie along the object's own axes and resizing follows a rotated or
					// scaled object.
					inverseTransform.transform(newMouseLocation, 0,
							newMouseLocation, 0, 1);
					inverseTransform.transform(oldMouseLocation, 0,
							oldMouseLocation, 0, 1);

					double dx = newMouseLocation[0] - oldMouseLocation[0];
					double dy = newMouseLocation[1] - oldMouseLocation[1];
					double newWidth = dragged.getRealWidth();

					// Right corners grow with dx and left corners shrink with it; for example,
					// real width 50 dragged at UPPER_LEFT with local dx 8 gives 42.
					if (corner == DraggedZone.LOWER_RIGHT
							|| corner == DraggedZone.UPPER_RIGHT)
						newWidth += dx;
					else
						newWidth -= dx;

					double newHeight = dragged.getRealHeight();

					// Bottom corners grow with dy and top corners shrink with it.
					if (corner == DraggedZone.LOWER_RIGHT
							|| corner == DraggedZone.LOWER_LEFT)
						newHeight += dy;
					else
						newHeight -= dy;

					// Bounds for a correct resizing.
					if (newWidth < MIN_SIZE) {
						// The clamp also reduces dx, so the moved edge stops where the size
						// reaches MIN_SIZE. For example, width 12 at LOWER_LEFT with dx 5 gives 7;
						// dx then becomes 5-10+7=2, and the width becomes 10.
						dx = dx - MIN_SIZE + newWidth;
						newWidth = MIN_SIZE;
					}

					if (newHeight < MIN_SIZE) {
						dy = dy - MIN_SIZE + newHeight;
						newHeight = MIN_SIZE;
					}

					// Every corner except LOWER_RIGHT moves a left or top edge, so the local
					// offset (dx,0), (dx,dy) or (0,dy) is mapped to panel space by getTransform
					// and becomes the new real location.
					if (corner != DraggedZone.LOWER_RIGHT) {
						if (corner == DraggedZone.LOWER_LEFT) {
							newLocation[0] = dx;
							newLocation[1] = 0;
						} else if (corner == DraggedZone.UPPER_LEFT) {
							newLocation[0] = dx;
							newLocation[1] = dy;
						} else {
							// The remaining case moves only the top edge.
							newLocation[0] = 0;
							newLocation[1] = dy;
						}

						dragged.getTransform().transform(newLocation, 0,
								newLocation, 0, 1);

						dragged.setRealLocation(new Vector2D(newLocation[0],
								newLocation[1]));
					}

					// And set the new size.
					dragged.setRealSize(new Vector2D(newWidth, newHeight));
				}
			}

			// Updated after all objects are resized, so every object in the selection uses the
			// same pair of mouse points.
			lastMouseX = e.getX();
			lastMouseY = e.getY();
		}

		this.paint(this.getGraphics());
	}

	@Override
	public void mouseMoved(MouseEvent e) {

		// The highlight follows the pointer on every move, and mousePressed acts on whatever
		// object it last found.
		highlightedObject = getSelectedObject(e);

		// User wants to select an area.
		if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			this.paint(this.getGraphics());
			return;
		}

		if (highlightedObject != null && highlightedObject.isVisible()) {
			DraggedZone hitCorner = getDraggedCorner(highlightedObject, e.getX(),
					e.getY());

			// Inside an object but away from its corners the pointer shows a move cursor; on a
			// corner it shows a hand cursor.
			if (hitCorner == DraggedZone.NONE)
				setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			else if (hitCorner == DraggedZone.LOWER_RIGHT
					|| hitCorner == DraggedZone.LOWER_LEFT
					|| hitCorner == DraggedZone.UPPER_RIGHT
					|| hitCorner == DraggedZone.UPPER_LEFT)
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		this.paint(this.getGraphics());
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// AWT reports a negative rotation for rolling away from the user, which shrinks the
		// selection; rolling toward the user enlarges it.
		final int notches = e.getWheelRotation();

		// Clear the hit variables.
		highlightedObject = null;
		this.requestFocus();

		// Compound the actions.
		DefaultUndoRedoProvider.instance.openCompound();

		scaleSelection(notches);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
