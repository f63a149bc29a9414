/*
 * A Swing panel renders a list of graphic objects into an offscreen image and copies that image
 * onto the screen. It also lets the user edit the text of one chosen object from the keyboard.
 * paint clears the buffer, draws the objects and copies the buffer into the panel at the buffer
 * offset, so setBufferSize with nonzero sizes must run before anything appears. getSelectedObject
 * resolves mouse hits and, on a press, may pick the editable object, and key releases send their
 * codes to that object. A background thread blinks the caret and redraws the editable object
 * straight onto the panel, so both threads read graphicObjects and editableObject.
 */
package selrotor.ext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JPanel;

import logging.GlobalError;

import selrotor.editor.GraphicObject;
import selrotor.editor.UndoableGraphicObject;

public class MainPanel extends JPanel {
	private int bufferX = 0;
	private int bufferY = 0;
	private int bufferWidth = 0;
	private int bufferHeight = 0;

	/**
	 * Stays null until setBufferSize gets a nonzero width and height, and paint returns without
	 * drawing while it is null.
	 */
	protected BufferedImage buffer;
	
	private Color backgroundColor = Color.WHITE;

	/**
	 * When set, paint leaves the buffer as it is and copies its previous contents to the screen
	 * again.
	 */
	private boolean skipPaints = false;

	protected boolean drawCaret = true;
	protected ArrayList<UndoableGraphicObject> graphicObjects = new ArrayList<UndoableGraphicObject>();
	private boolean allowTextEditing = true;
	protected GraphicObject editableObject;
	protected boolean autoEditableObject = true;
	
	/**
	 * Key codes that ignoreKeyOnEvent drops only while Control is held.
	 */
	protected int[] ignoredKeys = new int[0];

	public MainPanel() {
		this(true);
	}

	public MainPanel(boolean allowTextEditing) {
		setFocusable(true);
		this.allowTextEditing = allowTextEditing;
		setDoubleBuffered(false);
		if (allowTextEditing) {
			addKeyListener(new KeyBoard());
			// The caret blink thread starts only when text editing is allowed, and it toggles the
			// caret every 400 ms.
			new AnimationThread(400).start();
		}
	}

	public void setBufferSize(int width, int height) {

		bufferWidth = width;
		bufferHeight = height;
		// A zero size returns early and keeps any previous buffer, because BufferedImage rejects
		// zero dimensions.
		if ((bufferHeight == 0) || (bufferWidth == 0)) {

			return;
		}

		buffer = new BufferedImage(bufferWidth, bufferHeight,
				BufferedImage.TYPE_INT_RGB);
	}

	public void setBufferShift(int dx, int dy) {

		this.bufferX = dx;
		this.bufferY = dy;

	}

	public int getBufferX() {
		return bufferX;
	}

	public int getBufferY() {
		return bufferY;
	}

	public void paint(Graphics g) {
		if (buffer == null) {
			return;
		}
		if (skipPaints == false) {
			// Get the graphics component from the buffer, so they can be drawn.
			Graphics2D g2 = buffer.createGraphics();
			g2.setColor(backgroundColor);
			
			g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			
			// This shift undoes the later drawImage offset, so objects keep panel coordinates.
			// With bufferX 50, an object at x 60 lands at buffer x 10 and shows at panel x 60.
			g2.translate(-bufferX, -bufferY);
			
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			// Draw all objects, last one first.
			for (int index = graphicObjects.size() - 1; index >= 0; index--) {
				GraphicObject graphicObject = graphicObjects.get(index);
				graphicObject.draw(g2);
			}
		}
		
		// Draw the buffer to the main canvas.
		g.drawImage(buffer, bufferX, bufferY, null);
	}

	/**
	 * When the panel has a graphics context, it paints at once on the calling thread instead of
	 * queuing a Swing repaint.
	 */
	public void repaint() {
		Graphics g = getGraphics();
		if (g != null) {
			paint(g);
		} else {
			super.repaint();
		}
	}

	/**
	 * Draws over the screen without touching the buffer, and applies the object's transform only
	 * before the caret.
	 */
	protected void paintInteractors() {
		if (editableObject == null || !allowTextEditing) {
			return;
		}

		Graphics g = getGraphics();
		if (g == null) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;

		editableObject.draw(g2);
		if (drawCaret) {
			g2.transform(editableObject.getTransform());
			editableObject.drawCaret(g2);
		}
	}

	public void addGraphicObject(UndoableGraphicObject object, boolean repaint) {

		graphicObjects.add(object);

		if (repaint) {

			repaint();

		}

	}

	public void removeAll() {
		graphicObjects.clear();
		super.removeAll();
	}

	public void removeGraphicObject(UndoableGraphicObject graphicObject) {

		if (graphicObject == editableObject) {
			editableObject = null;
		}
		graphicObjects.remove(graphicObject);

		repaint();
	}

	public UndoableGraphicObject[] getGraphicObjects() {
		return graphicObjects.toArray(new UndoableGraphicObject[0]);
	}

	/**
	 * An index out of range is logged, and null is returned instead of an exception.
	 */
	public UndoableGraphicObject getGraphicObject(int index) {

		try {

			return graphicObjects.get(index);
		} catch (IndexOutOfBoundsException e) {
			GlobalError
					.debug("ArrayIndexOutOfBounds exception while painting interface");
			return null;
		}

	}

	public void setGraphicObjects(UndoableGraphicObject[] components) {
		graphicObjects.clear();
		for (UndoableGraphicObject graphicObject : components) {
			graphicObjects.add(graphicObject);
		}

		repaint();
	}

	public void sortGraphicObjects() {
		UndoableGraphicObject[] comps = getGraphicObjects();

		Arrays.sort(comps, new Comparator<GraphicObject>() {

			public int compare(GraphicObject o1, GraphicObject o2) {
				// Comparing o2 to o1 sorts by descending level, so levels 1, 3, 2 become 3, 2, 1,
				// and the highest level then draws on top.
				return o2.level.compareTo(o1.level);
			}

		});

		setGraphicObjects(comps);
	}

	public synchronized void skipPaints() {
		skipPaints = true;
	}

	public synchronized void unskipPaints() {
		skipPaints = false;
	}

	public UndoableGraphicObject getSelectedObject(MouseEvent event) {

		UndoableGraphicObject selectedObject = null;
		int mx = event.getX();
		int my = event.getY();

		for (int o = graphicObjects.size() - 1; o >= 0; o--) {

			UndoableGraphicObject currentObject = graphicObjects.get(o);

			if (currentObject.contains(mx, my, event.getID())) {
				// The comparison uses <=, so on equal levels the later match wins, and with the
				// backward scan that is the lower index. With two level 2 hits at indices 4 and 1,
				// index 1 is returned.
				if (selectedObject == null
						|| selectedObject.level.intValue() <= currentObject.level.intValue()) {
					selectedObject = currentObject;
				}
			}

		}

		// Get textual information from a selected object.
		if (event.getID() == MouseEvent.MOUSE_PRESSED && allowTextEditing) {
			if (selectedObject != null && selectedObject.getTextEditable()) {
				editableObject = selectedObject;
				selectedObject = null;
			} else if (editableObject != null) {
				editableObject = null;
			}
		}
		
		requestFocus();

		return selectedObject;
	}

	public void setAutomaticallyEditableObject(boolean autoEditableObject) {
		this.autoEditableObject = autoEditableObject;
	}

	public boolean isEditableObjectAutomaticallyAssigned() {
		return autoEditableObject;
	}

	protected void updateText(int keyCode, char keyChar) {
		if (!allowTextEditing || editableObject == null) {
			return;
		}
		
		editableObject.updateText(keyCode, keyChar);
		repaint();
	}
	
	public void setIgnoredControlledKeys(int[] chars) {
		ignoredKeys = chars == null ? new int[0] : chars;
	}
	
	/**
	 * Ignores the Control and Shift keys and the ignored keys pressed
	 * together with Control.
	 */
	public boolean ignoreKeyOnEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			return true;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			return true;
		}
		
		// With Control down, only the listed codes are dropped, and other Control combinations
		// still reach updateText.
		if (e.isControlDown()) {
			int character = e.getKeyCode();
			for (int c = ignoredKeys.length - 1; c >= 0; c--) {
				if (ignoredKeys[c] == character) {
					return true;
				}
			}

			return false;
		}
		
		return false;
	}
	
	private class KeyBoard implements KeyListener {

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			
			if (ignoreKeyOnEvent(e)) {
				return;
			}
			
			// The break fires on the second editable object found, so the editable object with the
			// highest index is kept.
			if (autoEditableObject && editableObject == null) {
				for (int o = graphicObjects.size() - 1; o >= 0; o--) {
					UndoableGraphicObject currentObject = graphicObjects.get(o);

					if (currentObject.getTextEditable()) {
						if (editableObject != null) {
							break;
						}
						editableObject = currentObject;
					}

				}
			}
			
			updateText(e.getKeyCode(), e.getKeyChar());
		}

		public void keyTyped(KeyEvent e) {

		}

	}

	private class AnimationThread extends Thread {

		private long millis;

		public AnimationThread(int millis) {
			this.millis = millis;
		}

		public void run() {
			// Runs for the panel's lifetime. Any exception, including an interrupt during sleep,
			// is caught and the loop goes on.
			while (true) {
				try {

					// The caret flips on every pass, even while no object is editable.
					drawCaret = !drawCaret;

					if (editableObject != null) {
						paintInteractors();
					}

					sleep(millis);

				} catch (Exception e) {
				}
			}
		}

	}

}
