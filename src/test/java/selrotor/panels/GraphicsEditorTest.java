/*
 * Checks the figure templates editor, each edit judged by what Save writes to the template file.
 * Before each test, open builds a game folder in the rule's temporary folder with a copy of the
 * example's graphics/lamp and a 4x4 resources/dot.png. It then points user.dir there, starts
 * GraphicsEditor.main and finds the properties panel and board; close restores user.dir and
 * disposes the frame. Every step that touches Swing goes through edt, which runs it on the event
 * thread and rethrows its failure on the test thread. figure() and events() read a fresh save each
 * call, and the mouse helpers dispatch events straight to the board.
 */
package selrotor.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selrotor.GraphicsEditor;
import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.EditorMainPanel;
import serialization.DeSerializer;
import services.GraphicTemplates;
import undoredo.DefaultUndoRedoProvider;

/**
 * The figure templates editor's jobs, started as Cheshire starts it (from the game folder, with
 * --graphicsFile) on a copy of a figure template, each checked in the file that Save writes.
 */
public class GraphicsEditorTest {

	/**
	 * Lets event-thread steps throw checked exceptions, which edt rethrows.
	 */
	interface Task {
		void run() throws Exception;
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds the user.dir value from before open, which close puts back.
	 */
	private String userDir;
	private File template;
	private GraphicsEditor editor;
	private GraphicsPropertiesPanel panel;
	private EditorMainPanel board;

	@Before
	public void open() throws Exception {
		File game = tmp.newFolder("game");
		new File(game, "graphics").mkdir();
		new File(game, "resources").mkdir();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(game, "resources/dot.png"));
		// The example game's template: "lamp" at (100, 50) 100x60 and "count" at (100, 130)
		// 100x20, both on level 1, on a 300x200 board.
		template = new File(game, "graphics/lamp");
		Files.copy(new File("examples/game/graphics/lamp").toPath(), template.toPath());
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", game.getPath());
		edt(() -> GraphicsEditor.main(new String[] {"--graphicsFile", template.getPath()}));
		// The event thread runs tasks in order, so waiting on an empty task returns only after
		// everything queued before it has run.
		edt(() -> { }); // the load that init queues
		editor = GraphicsEditor.instance();
		panel = find(editor.getFrame(), GraphicsPropertiesPanel.class);
		board = find(editor.getFrame(), EditorMainPanel.class);
	}

	@After
	public void close() throws Exception {
		System.setProperty("user.dir", userDir);
		edt(() -> editor.getFrame().dispose());
	}

	@Test
	public void openShowsTheTemplate() throws Exception {
		// Selecting a figure in the combo fills the fields from that figure, which the following
		// assertions read.
		edt(() -> panel.existingGraphicsCombo.setSelectedItem("lamp"));
		assertEquals(2, board.getGraphicObjects().length);
		assertEquals(300, panel.boardWidthSpinner.getValue());
		assertEquals("lamp", panel.nameField.getText());
		assertEquals(100, panel.positionXSpinner.getValue());
		assertEquals("OFF", panel.textField.getText());
	}

	@Test
	public void newFigure() throws Exception {
		edt(() -> panel.newGraphicButton.doClick());
		// The new figure is saved as graphics-2, 100 wide and opaque.
		assertEquals(100, figure("graphics-2").get("width"));
		assertEquals(true, figure("graphics-2").get("opaque"));
	}

	@Test
	public void duplicate() throws Exception {
		select("lamp");
		edt(() -> panel.duplicateGraphicButton.doClick());
		// The copy is saved as lamp_c0, 25 px right of lamp's x of 100, with lamp's text.
		assertEquals(125, figure("lamp_c0").get("x"));
		assertEquals("OFF", figure("lamp_c0").get("text"));
	}

	@Test
	public void deleteBelowTheConfirmation() throws Exception {
		edt(() -> editor.deleteObject("count"));
		assertFalse(saved().containsKey("count"));
	}

	@Test
	public void selectByClickShiftClickLassoAndCombo() throws Exception {
		// (150, 80) lies in lamp (100..200, 50..110) and (150, 140) in count (130..150). A Ctrl
		// drag from (0, 0) to (290, 190) encloses both, and the combo then replaces the selection
		// with count alone.
		click(150, 80, 0);
		assertEquals("lamp", panel.nameField.getText());
		click(150, 140, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, board.getSelectedObjects().size());
		drag(0, 0, 290, 190, InputEvent.CTRL_DOWN_MASK);
		assertEquals(2, board.getSelectedObjects().size());
		select("count");
		assertEquals("count", panel.nameField.getText());
		assertEquals(Arrays.asList(editor.getObject("count")), board.getSelectedObjects());
	}

	@Test
	public void moveResizeAndScale() throws Exception {
		// Dragging from inside lamp by (30, 20) moves it to (130, 70).
		drag(150, 80, 180, 100, 0);
		assertEquals(130, figure("lamp").get("x"));
		assertEquals(70, figure("lamp").get("y"));
		// The moved lamp spans 130..230 by 70..130, so (225, 125) is 5 px inside its corner;
		// dragging by (20, 10) makes it 120x70.
		drag(225, 125, 245, 135, 0); // the lower right corner
		assertEquals(120, figure("lamp").get("width"));
		assertEquals(70, figure("lamp").get("height"));
		// One wheel notch over lamp raises its width from 120 to 126.
		edt(() -> board.dispatchEvent(new MouseWheelEvent(board, MouseEvent.MOUSE_WHEEL, 0, 0, 180, 100, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(126, figure("lamp").get("width"));
	}

	@Test
	public void spinners() throws Exception {
		select("lamp");
		edt(() -> {
			panel.positionXSpinner.setValue(30);
			panel.positionYSpinner.setValue(40);
			panel.widthSpinner.setValue(120);
			panel.heightSpinner.setValue(60);
			panel.rotationSpinner.setValue(90);
			panel.levelSpinner.setValue(2);
		});
		Map<String, Object> lamp = figure("lamp");
		// The rotation spinner is saved under "angle" and the level spinner under "level".
		assertEquals(Arrays.asList(30, 40, 120, 60, 90, 2), Arrays.asList(lamp.get("x"), lamp.get("y"),
				lamp.get("width"), lamp.get("height"), lamp.get("angle"), lamp.get("level")));
	}

	@Test
	public void boardSize() throws Exception {
		edt(() -> panel.boardWidthSpinner.setValue(400));
		// The board size is saved under the key "~~", and the height keeps the template's 200.
		assertEquals(map("width", 400, "height", 200), saved().get("~~"));
	}

	@Test
	public void renameBelowTheInput() throws Exception {
		// The renamed figure keeps its y of 130, and the old name disappears from the file.
		edt(() -> editor.renameObject("count", "counter"));
		assertEquals(130, figure("counter").get("y"));
		assertFalse(saved().containsKey("count"));
	}

	@Test
	public void groupsAssignFilterAndViewAll() throws Exception {
		select("count");
		edt(() -> {
			// The tag takes effect only when changeGroupTag is clicked.
			panel.groupTag.setSelectedItem("hud");
			panel.changeGroupTag.doClick();
		});
		assertEquals("hud", figure("count").get("group"));
		// Showing only group "default" hides count, now in hud, while lamp stays visible; the
		// select-all button shows every group again.
		edt(() -> panel.groupList.setSelectedValue("default", false));
		assertFalse(editor.getObject("count").isVisible());
		assertTrue(editor.getObject("lamp").isVisible());
		edt(() -> panel.selectAllGroupsButton.doClick());
		assertTrue(editor.getObject("count").isVisible());
	}

	@Test
	public void opaqueStretchableAndPlaceholder() throws Exception {
		select("lamp");
		edt(() -> {
			// Each box is clicked once, and the file then holds opaque false with stretchable and
			// placeholder true.
			panel.opaqueCheckBox.doClick();
			panel.stretchableCheckBox.doClick();
			panel.placeHolderCheckBox.doClick();
		});
		Map<String, Object> lamp = figure("lamp");
		assertEquals(Arrays.asList(false, true, true), Arrays.asList(lamp.get("opaque"), lamp.get("stretchable"),
				lamp.get("placeholder")));
	}

	@Test
	public void colorsAndFontBelowTheirDialogs() throws Exception {
		select("lamp");
		edt(() -> {
			// The setters are called directly on the selected object. Colours are saved as RGBA
			// lists, and the font as its name, "b" for bold, and its size.
			UndoableGraphicObject lamp = board.getSelectedObjects().get(0);
			lamp.setBackgroundColor(Color.BLUE);
			lamp.setTextColor(Color.RED);
			lamp.setTextFont(new Font("Serif", Font.BOLD, 20));
		});
		Map<String, Object> lamp = figure("lamp");
		assertEquals(Arrays.asList(0, 0, 255, 255), lamp.get("color"));
		assertEquals(Arrays.asList(255, 0, 0, 255), lamp.get("text-color"));
		assertEquals(Arrays.asList("Serif", "b", 20), lamp.get("text-font"));
	}

	@Test
	public void imageFromResources() throws Exception {
		select("count");
		edt(() -> enter(panel.imagePathTextField, "dot.png"));
		assertEquals("dot.png", figure("count").get("image"));
	}

	@Test
	public void textAlignmentAndEditable() throws Exception {
		select("lamp");
		edt(() -> {
			// The text is committed through Enter; after the clicks, align is saved as right and
			// editable as 1.
			enter(panel.textField, "ON");
			panel.alignRightButton.doClick();
			panel.editableCheckBox.doClick();
		});
		Map<String, Object> lamp = figure("lamp");
		assertEquals(Arrays.asList("ON", "right", 1), Arrays.asList(lamp.get("text"), lamp.get("align"),
				lamp.get("editable")));
	}

	@Test
	public void pressedSendsASignal() throws Exception {
		select("lamp");
		edt(() -> {
			panel.addSignalButton.doClick();
			leave(panel.signalNameField, "toggle");
			leave(panel.payloadField, "7");
		});
		// The signal is saved under events/pressed as a list of its name and payload.
		assertEquals(Arrays.asList("toggle", "7"), events("lamp").get("pressed"));
		// (250, 10) lies outside both figures, so the click empties the selection and the signal
		// panel is hidden.
		click(250, 10, 0); // nothing selected: no signal to edit
		assertFalse(panel.signalPanel.isVisible());
	}

	@Test
	public void pressedNotifiesAMessageModifiedAndRemoved() throws Exception {
		select("lamp");
		edt(() -> {
			panel.addhookButton.doClick();
			// What "Modify" does once its message dialog has closed.
			UndoableGraphicObject lamp = board.getSelectedObjects().get(0);
			// The message is edited in place, then put back through setHook as a clone.
			lamp.getHook("pressed").message.put("label", "toggle");
			lamp.setHook("pressed", lamp.getHook("pressed").clone());
		});
		assertEquals(map("label", "toggle"), events("lamp").get("pressed"));
		edt(() -> panel.removeHookButton.doClick());
		// After removal the saved pressed event is false.
		assertEquals(false, events("lamp").get("pressed"));
	}

	@Test
	public void bringForwardAndBackward() throws Exception {
		// Lamp's level goes from 1 to 2, while count brought backward from 1 is saved with no
		// level at all.
		popup(150, 80, "Bring forward");
		assertEquals(2, figure("lamp").get("level"));
		popup(150, 140, "Bring backward");
		assertEquals(null, figure("count").get("level"));
	}

	@Test
	public void undoAndRedo() throws Exception {
		select("lamp");
		edt(() -> panel.positionXSpinner.setValue(50));
		// The actions are looked up by name in the board's action map, not reached by key strokes.
		keyAction("UndoAction");
		assertEquals(100, figure("lamp").get("x"));
		keyAction("RedoAction");
		assertEquals(50, figure("lamp").get("x"));
	}

	@Test
	public void saveOnCloseWritesWhatTheGameShows() throws Throwable {
		select("count");
		edt(() -> {
			panel.positionXSpinner.setValue(150);
			editor.save(); // what closing does after "Save before exiting?" is answered Yes
		});
		// GraphicTemplates reads the saved file as the game does and gives each figure's position
		// as an [x, y] list.
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> shown = (Map<String, Map<String, Object>>) new GraphicTemplates()
				.apply_gettemplate(null, null, Arrays.asList("lamp"));
		assertEquals(Arrays.asList(150, 130), shown.get("count").get("position"));
		assertEquals(Arrays.asList(100, 50), shown.get("lamp").get("position"));
	}

	private void select(String name) throws Exception {
		edt(() -> panel.existingGraphicsCombo.setSelectedItem(name));
	}

	private void click(int x, int y, int modifiers) throws Exception {
		// A drag that does not move: move, press and release at one point, with no drag event.
		drag(x, y, x, y, modifiers);
	}

	private void drag(int x, int y, int toX, int toY, int modifiers) throws Exception {
		// The button-down mask is set on the press and the drag, but not on the release, because
		// the button is up by then.
		int down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
		edt(() -> {
			mouse(MouseEvent.MOUSE_MOVED, x, y, modifiers, MouseEvent.NOBUTTON);
			mouse(MouseEvent.MOUSE_PRESSED, x, y, down, MouseEvent.BUTTON1);
			if (toX != x || toY != y) {
				mouse(MouseEvent.MOUSE_DRAGGED, toX, toY, down, MouseEvent.NOBUTTON);
			}
			mouse(MouseEvent.MOUSE_RELEASED, toX, toY, modifiers, MouseEvent.BUTTON1);
		});
	}

	private void popup(int x, int y, String item) throws Exception {
		edt(() -> {
			mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
			mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, MouseEvent.BUTTON3);
			// Every window is searched for a showing item with that text, and each match is
			// clicked; finding none does nothing.
			for (Window w : Window.getWindows()) {
				for (JMenuItem i : findAll(w, JMenuItem.class)) {
					if (i.isShowing() && i.getText().equals(item)) {
						i.doClick();
					}
				}
			}
		});
	}

	private void mouse(int id, int x, int y, int modifiers, int button) {
		board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
	}

	/** Types the text and presses Enter. */
	private static void enter(JTextField field, String text) {
		field.setText(text);
		// The listeners are called directly, so only listeners added with addKeyListener see
		// Enter, and key bindings do not.
		KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : field.getKeyListeners()) {
			l.keyPressed(enter);
		}
	}

	/** Types the text and moves the focus away. */
	private static void leave(JTextField field, String text) {
		field.setText(text);
		// Only the field's focus listeners are told of the loss; the real focus does not move.
		for (FocusListener l : field.getFocusListeners()) {
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	private void keyAction(String name) throws Exception {
		edt(() -> board.getActionMap().get(name).actionPerformed(new ActionEvent(board, 0, name)));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> saved() throws Exception {
		// Save is clicked on every call, so each read reflects all edits made so far.
		edt(() -> panel.saveAllButton.doClick());
		return (Map<String, Object>) DeSerializer.deserializeFromFile(template.getPath());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> figure(String name) throws Exception {
		return (Map<String, Object>) saved().get(name);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> events(String name) throws Exception {
		return (Map<String, Object>) figure(name).get("events");
	}

	/**
	 * A HashMap compares equal to the deserialized maps by content. Keys must be Strings, and an
	 * odd number of arguments throws on the missing value.
	 */
	private static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> m = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static <T> T find(Container root, Class<T> type) {
		// Takes the first match in pre-order and throws IndexOutOfBoundsException when there is
		// none.
		return findAll(root, type).get(0);
	}

	/**
	 * The root itself counts, and the search descends through every child, since AWT components
	 * that hold others are Containers.
	 */
	private static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new java.util.ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (Component c : root.getComponents()) {
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Exceptions and errors are held apart so each is rethrown with its own type, for example an
	 * AssertionError from inside the task.
	 */
	private static void edt(Task task) throws Exception {
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			} catch (Error e) {
				error[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		if (error[0] != null) {
			throw error[0];
		}
	}
}
