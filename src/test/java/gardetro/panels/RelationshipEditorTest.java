/*
 * Drives the relationship editor through its real startup and checks results in the saved template
 * file. Each test calls edit, which rebuilds a game folder in the rule's temporary folder and
 * points user.dir at it. edit then starts RelationshipEditor.main on the named template, picks out
 * the LogicPropertiesPanel and RelationPanel, and runs the test body on the event thread. close
 * restores user.dir and disposes the editor after every test. The mouse helpers dispatch synthetic
 * events straight to a component, and ctrl runs the action bound to a Ctrl key stroke. saved()
 * makes the properties panel write the template before DeSerializer reads it back, so assertions
 * see what is on disk.
 */
package gardetro.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gardetro.GridTopologyCreator;
import gardetro.RelationshipEditor;
import gardetro.editor.EntityWithRelations;
import gardetro.editor.Relation;
import gardetro.editor.RelationPanel;
import monitor.MappingsEditor;
import serialization.DeSerializer;
import util.FileUtils;
import services.LogicTemplates;

/**
 * Drives the editor as RelationshipEditor.main builds it, started in a copy of the example game
 * (mappings, logic/lamp) with resources/bg.png and logic/grid added: a 2x2 grid whose cells 0x0,
 * 0x1, 1x0, 1x1 sit at x, y = 120 or 240 (size 60), with borderUp/Down/Left/Right around them.
 */
public class RelationshipEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured when the test object is built, before edit changes the property, so close can put
	 * it back.
	 */
	private final String userDir = System.getProperty("user.dir");
	private RelationshipEditor editor;
	private LogicPropertiesPanel props;
	private RelationPanel canvas;
	private File template;

	/**
	 * Unlike Runnable, a body may throw checked exceptions and assertion errors, which edit
	 * rethrows.
	 */
	private interface Body {
		void run() throws Throwable;
	}

	/** Opens the game's logic/NAME as Cheshire starts the editor, then runs the body on the event thread. */
	private void edit(String name, Body body) throws Throwable {
		// The rule's folder is new for each test, so every test starts from an unedited copy of
		// the game.
		File game = tmp.getRoot();
		new File(game, "logic").mkdir();
		new File(game, "resources").mkdir();
		File mappings = new File(game, "mappings");
		FileUtils.copy("examples/game/mappings", mappings.getPath());
		FileUtils.copy("examples/game/logic/lamp", game + "/logic/lamp");
		// A 40x30 image gives the background test a file named bg.png under resources.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(game, "resources/bg.png"));
		// Writes logic/grid as 2 by 2 cells with "cell" as the third argument; the last test shows
		// "cell" becomes each cell's parent.
		GridTopologyCreator.main(new String[] { game + "/logic/grid", "2", "2", "cell" });
		template = new File(game, "logic/" + name);
		// The property is set before main, so the editor starts as if it had been run from the
		// game folder.
		System.setProperty("user.dir", game.getPath());
		RelationshipEditor.main(new String[] { "--relationshipFile", template.getPath(), "--mapping", mappings.getPath() });
		editor = RelationshipEditor.instance();
		props = find(editor, LogicPropertiesPanel.class);
		canvas = find(editor, RelationPanel.class);
		// A lambda cannot assign a local, so the one-element array carries the body's failure out.
		// Rethrowing it keeps the original assertion error instead of an InvocationTargetException
		// from invokeAndWait.
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				body.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	@After
	public void close() {
		System.setProperty("user.dir", userDir);
		// The editor is still null when edit failed before main returned.
		if (editor != null)
			editor.dispose();
	}

	/**
	 * Pre-order search that includes c itself; it returns null when nothing matches.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T found = find(k, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The event time is 0 and popupTrigger is false; clicks is 1 for presses and clicks, and 0 for
	 * drags.
	 */
	private static void mouse(Component c, int id, int x, int y, int button, int modifiers, int clicks) {
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, clicks, false, button));
	}

	private void press(int x, int y, int button, int modifiers) {
		mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y, button, modifiers, 1);
	}

	private void release(int x, int y, int button) {
		mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, button, 0, 1);
	}

	private void drag(int x, int y, int modifiers) {
		// The BUTTON1_DOWN_MASK makes every drag a left-button drag, while the button field stays
		// 0 as for real drag events.
		mouse(canvas, MouseEvent.MOUSE_DRAGGED, x, y, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK, 0);
	}

	private void rightClick(Component c, int x, int y) {
		// The menu helper expects the popup that this button-3 click opens to be the current menu
		// selection.
		mouse(c, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3, 0, 1);
	}

	/** Clicks the item at the given path of the popup menu that is open. */
	private static void menu(String... path) {
		// The root of the selected path is the open popup. Each text then descends one level:
		// inside a JMenu through its menu components, otherwise through direct children. An
		// AssertionError names any text that is not found.
		Component c = MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
		for (String text : path) {
			Component[] items = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : ((Container) c).getComponents();
			c = Arrays.stream(items).filter(i -> i instanceof JMenuItem && text.equals(((JMenuItem) i).getText()))
					.findFirst().orElseThrow(() -> new AssertionError("no menu item " + text));
		}
		((JMenuItem) c).doClick();
	}

	/** Runs the action RelationshipEditor binds to Ctrl+key. */
	private void ctrl(int key) {
		// The binding lives in the canvas's WHEN_IN_FOCUSED_WINDOW map; the action runs with a
		// null event.
		Object name = canvas.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.get(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
		canvas.getActionMap().get(name).actionPerformed(null);
	}

	private EntityWithRelations entity(String name) {
		return canvas.getEntityByName(name);
	}

	private List<String> selected() {
		// Sorting makes the comparisons independent of the order in which entities were selected.
		return canvas.getSelectedEntities().stream().map(EntityWithRelations::getName).sorted().toList();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> saved() {
		// Writing first means the file read back holds every edit made so far.
		props.save();
		return (Map<String, Object>) DeSerializer.deserializeFromFile(template.getPath());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> savedEntity(String name) {
		// Yields null when the saved file has no entity of that name.
		return (Map<String, Object>) ((Map<String, Object>) saved().get("entities")).get(name);
	}

	@Test
	public void opensTheTemplateGivenAtStartAndNewEntitiesComeFromButtonMenuAndMapping() throws Throwable {
		edit("lamp", () -> {
			// The template's entity starts selected; the properties table has two rows, lit and
			// toggles, as the saved map at the end confirms.
			assertEquals(List.of("lamp"), selected());
			assertEquals(1, props.existingEntitiesCombo.getItemCount());
			assertEquals(2, ((JTable) props.propertiesScrollPane.getViewport().getView()).getRowCount());
			assertTrue(editor.getTitle().endsWith(template.getPath()));
			// Two Ctrl+F9 presses flip the MappingsEditor's visibility and keep the same instance.
			ctrl(KeyEvent.VK_F9);
			MappingsEditor mappings = MappingsEditor.instance();
			boolean shown = mappings.isVisible();
			ctrl(KeyEvent.VK_F9);
			assertSame(mappings, MappingsEditor.instance());
			assertEquals(!shown, mappings.isVisible());

			// New entities are numbered from NewEntity-0; the popup's New entity becomes
			// NewEntity-1, placed at the clicked x of 500.
			mouse(props.newGraphicButton, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1, 0, 1);
			assertEquals(List.of("NewEntity-0"), selected());
			assertEquals("NewEntity-0", props.nameField.getText());

			rightClick(canvas, 500, 400);
			menu("New entity");
			assertEquals(500, entity("NewEntity-1").getX());
			rightClick(canvas, 500, 500);
			// The submenu lists names from the mappings file; the entity is named init, at the
			// clicked y, and saved with parent init.
			menu("New entity from Mapping", "init");
			assertEquals(500, entity("init").getY());
			assertEquals("init", savedEntity("init").get("parent"));
			assertEquals(Map.of("lit", 0, "toggles", 0), savedEntity("lamp").get("properties"));
		});
	}

	@Test
	public void selectsByClickShiftClickLassoAndNamesCombo() throws Throwable {
		edit("grid", () -> {
			// (150, 150) lies in 0x0 and (270, 150) in 0x1 (240..300). A Shift press on an entity
			// already selected removes it, leaving only 0x1.
			press(150, 150, MouseEvent.BUTTON1, 0);
			assertEquals(List.of("0x0"), selected());
			press(270, 150, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
			assertEquals(List.of("0x0", "0x1"), selected());
			press(150, 150, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK);
			assertEquals(List.of("0x1"), selected());

			// The Ctrl press at (100, 100) hits no entity. Dragging to (310, 310) spans 120..300
			// on both axes, which catches the four cells and none of the borders.
			press(100, 100, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
			drag(310, 310, InputEvent.CTRL_DOWN_MASK);
			release(310, 310, MouseEvent.BUTTON1);
			assertEquals(List.of("0x0", "0x1", "1x0", "1x1"), selected());

			// Choosing a name in the combo replaces the whole selection with that entity and fills
			// the name field.
			props.existingEntitiesCombo.setSelectedItem("borderUp");
			assertEquals(List.of("borderUp"), selected());
			assertEquals("borderUp", props.nameField.getText());
		});
	}

	@Test
	public void movesResizesAndUndoesAndRedoesMovesNewEntitiesAndDeletions() throws Throwable {
		edit("grid", () -> {
			mouse(canvas, MouseEvent.MOUSE_MOVED, 150, 150, 0, 0, 0);
			press(150, 150, MouseEvent.BUTTON1, 0);
			// The drag moves 0x0 by (30, 10), so x goes from 120 to 150 and y from 120 to 130.
			drag(180, 160, 0);
			release(180, 160, MouseEvent.BUTTON1);
			assertEquals(150, entity("0x0").getX());
			assertEquals(130, entity("0x0").getY());

			// 295 is 5 px inside 0x1's right edge, so this press and drag resize the entity
			// instead of moving it, and both width and height end up at 80.
			mouse(canvas, MouseEvent.MOUSE_MOVED, 295, 150, 0, 0, 0);
			press(295, 150, MouseEvent.BUTTON1, 0);
			drag(310, 150, 0);
			drag(320, 150, 0);
			release(320, 150, MouseEvent.BUTTON1);
			assertEquals(80, entity("0x1").getWidth());
			assertEquals(80, entity("0x1").getHeight());
			assertEquals(80, savedEntity("0x1").get("width"));

			// Undo goes back through the edits in reverse: the resize first (width 60), then the
			// move (x 120); redo then replays the move.
			ctrl(KeyEvent.VK_Z);
			assertEquals(60, entity("0x1").getWidth());
			ctrl(KeyEvent.VK_Z);
			assertEquals(120, entity("0x0").getX());
			ctrl(KeyEvent.VK_Y);
			assertEquals(150, entity("0x0").getX());

			// The grid has 8 entities, 4 cells and 4 borders, and the new one makes 9. Undoing and
			// redoing its creation gives 8 and then 9. Ctrl+Delete removes it again, and undo and
			// redo of the deletion restore the names and then remove them.
			mouse(props.newGraphicButton, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1, 0, 1);
			ctrl(KeyEvent.VK_Z);
			assertEquals(8, canvas.getGraphicObjects().length);
			ctrl(KeyEvent.VK_Y);
			assertEquals(9, canvas.getGraphicObjects().length);
			ctrl(KeyEvent.VK_DELETE);
			assertEquals(8, canvas.getGraphicObjects().length);
			ctrl(KeyEvent.VK_Z);
			assertEquals(9, canvas.getEntitiesNames().size());
			ctrl(KeyEvent.VK_Y);
			assertEquals(8, canvas.getEntitiesNames().size());
			assertEquals(8, canvas.getGraphicObjects().length);
		});
	}

	@Test
	public void renamesAndSetsParentsRefusingACycle() throws Throwable {
		edit("grid", () -> {
			// Renaming carries the relations along: 0x0's right relation now starts at "start".
			canvas.selectEntity("0x0");
			assertTrue(canvas.renameSelectedEntity("start"));
			assertNull(entity("0x0"));
			assertTrue(canvas.getRelations().contains(new Relation("right", "start", "0x1", false)));
			assertEquals("start", props.nameField.getText());

			// With 0x1 a child of start, making start a child of 0x1 would close a loop, so start
			// keeps "cell"; start cannot become its own parent either.
			canvas.selectEntity("0x1");
			canvas.updateParentForSelection("start");
			canvas.selectEntity("start");
			canvas.updateParentForSelection("0x1");
			assertEquals("cell", entity("start").getParentEntity());
			canvas.updateParentForSelection("start");
			assertEquals("cell", entity("start").getParentEntity());
			// 1x1 may take 0x1 as parent, because the chain 0x1, start, cell does not lead back to
			// 1x1.
			canvas.selectEntity("1x1");
			canvas.updateParentForSelection("0x1");
			assertEquals("0x1", savedEntity("1x1").get("parent"));
			assertEquals("start", savedEntity("0x1").get("parent"));
		});
	}

	@Test
	public void propertiesAreAddedRetypedEditedRenamedAndRemoved() throws Throwable {
		edit("grid", () -> {
			canvas.selectEntity("0x0");
			JTable table = (JTable) props.propertiesScrollPane.getViewport().getView();
			// 0x0 has no properties yet, so y 50 falls below any row; the new property starts as
			// false.
			rightClick(table, 5, 50);
			menu("New Property");
			assertEquals(false, entity("0x0").getProperties().get("newproperty"));
			String[] types = { "Integer value", "Float value", "String", "List", "Dictionary", "Nil value" };
			Object[] values = { 0, 0.0f, "", List.of(), Map.of(), false };
			// Each type change resets the value to that type's default, and for "Nil value" the
			// saved value is false.
			for (int i = 0; i < types.length; i++) {
				rightClick(table, 5, 5);
				menu("Set type to...", types[i]);
				assertEquals(values[i], entity("0x0").getProperties().get("newproperty"));
			}
			// Row 0 is the only row; renaming its key and setting its value leaves exactly life =
			// 7 in the saved file.
			table.setValueAt("life", 0, 0);
			table.setValueAt(7, 0, 1);
			assertEquals(Map.of("life", 7), savedEntity("0x0").get("properties"));
			rightClick(table, 5, 5);
			menu("Remove value");
			assertEquals(Map.of(), savedEntity("0x0").get("properties"));
		});
	}

	@Test
	public void relationsAreDrawnRenamedReversedMadeBidirectionalFilteredAndDeleted() throws Throwable {
		edit("grid", () -> {
			canvas.newEntity("a", 500, 400);
			canvas.newEntity("b", 650, 400);
			canvas.newEntity("c", 500, 550);
			// A button-2 press on a and release on b draws a relation named default, and the same
			// gesture with Ctrl makes a bidirectional one to c.
			press(530, 430, MouseEvent.BUTTON2, 0);
			release(680, 430, MouseEvent.BUTTON2);
			press(530, 430, MouseEvent.BUTTON2, InputEvent.CTRL_DOWN_MASK);
			release(530, 580, MouseEvent.BUTTON2);
			// The grid already holds 16 relations, four per cell, so the new ones sit at indices
			// 16 and 17.
			Relation ab = canvas.getRelations().get(16);
			assertEquals(new Relation("default", "a", "b", false), ab);
			assertEquals(new Relation("default", "a", "c", true), canvas.getRelations().get(17));

			canvas.renameRelation(ab, "next");
			// (605, 430) is the midpoint of the a-b line. A Shift double click swaps its ends, and
			// a Ctrl double click makes it bidirectional.
			mouse(canvas, MouseEvent.MOUSE_CLICKED, 605, 430, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 2);
			assertEquals(new Relation("next", "b", "a", false), ab);
			mouse(canvas, MouseEvent.MOUSE_CLICKED, 605, 430, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 2);
			assertTrue(ab.isBidirectional());

			// Selecting "next" in the group list shows only relations of that name, so the grid's
			// first relation is hidden.
			props.groupList.setSelectedValue("next", false);
			assertTrue(ab.isVisible());
			assertFalse(canvas.getRelations().get(0).isVisible());
			// Renaming every default relation to link also renames the group in the list.
			canvas.renameRelations("default", "link");
			assertEquals(List.of("up", "down", "left", "right", "next", "link"), canvas.getRelationsNames());
			assertEquals("link", props.groupList.getModel().getElementAt(5));

			rightClick(canvas, 605, 430);
			menu("Delete");
			assertFalse(canvas.getRelations().contains(ab));
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> saved = (List<Map<String, Object>>) saved().get("relations");
			// 16 grid relations plus 2 new ones minus the deleted one gives 17. The a-c link is
			// saved with visible false because the "next" filter still hides it.
			assertEquals(17, saved.size());
			assertEquals(Map.of("name", "link", "from", "a", "to", "c", "bidi", true, "visible", false), saved.get(16));
			// At runtime each entity maps relation names to targets, and c gets link to a because
			// its relation with a is bidirectional.
			Map<?, ?> runtime = (Map<?, ?>) new LogicTemplates().apply_gettemplate(null, null, List.of("grid"));
			assertEquals(Map.of("link", "a"), runtime.get("c"));
		});
	}

	@Test
	public void duplicatesAlignsReordersAndDeletesTheSelection() throws Throwable {
		edit("grid", () -> {
			canvas.selectEntity("0x0");
			entity("0x0").getProperties().put("life", 3);
			// The duplicate takes a _c0 suffix, sits 20 px right of 0x0 (x 140), copies its
			// properties, and becomes the sole selection.
			ctrl(KeyEvent.VK_D);
			assertEquals(140, entity("0x0_c0").getX());
			assertEquals(3, entity("0x0_c0").getProperties().get("life"));
			assertEquals(List.of("0x0_c0"), selected());

			canvas.selectEntity("borderUp");
			// The one-argument selectEntity replaces the selection; passing false adds 0x1 to it.
			// Ctrl+V then sets 0x1's x to 120 and Ctrl+H its y to 0.
			canvas.selectEntity("0x1", false);
			ctrl(KeyEvent.VK_V);
			assertEquals(120, entity("0x1").getX());
			ctrl(KeyEvent.VK_H);
			assertEquals(0, entity("0x1").getY());

			// (150, 270) lies in cell 1x0. Bring backward puts it last in drawing order, and Bring
			// forward puts it first.
			rightClick(canvas, 150, 270);
			menu("Bring backward");
			assertSame(entity("1x0"), canvas.getGraphicObject(canvas.getEntitiesNames().size() - 1));
			rightClick(canvas, 150, 270);
			menu("Bring forward");
			assertSame(entity("1x0"), canvas.getGraphicObject(0));

			// Deleting 1x0 removes its own 4 relations and the 2 pointing at it (0x0's down, 1x1's
			// left), so 16 becomes 10.
			ctrl(KeyEvent.VK_DELETE);
			assertNull(entity("1x0"));
			assertEquals(10, canvas.getRelations().size());
			canvas.selectEntity("1x1");
			mouse(props.deleteGraphicButton, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1, 0, 1);
			// 8 grid entities plus the copy, minus 1x0 and 1x1, leaves 7 saved entities.
			assertEquals(7, ((Map<?, ?>) saved().get("entities")).size());
		});
	}

	@Test
	public void backgroundAndCanvasSizeAreSavedWithTheSaveButton() throws Throwable {
		edit("grid", () -> {
			canvas.setBackgroundImage("bg.png");
			canvas.setPanelSize(1500, 1200);
			// The save button writes the image name and canvas size along with the entities.
			mouse(props.saveAllButton, MouseEvent.MOUSE_CLICKED, 5, 5, MouseEvent.BUTTON1, 0, 1);
			Map<?, ?> saved = (Map<?, ?>) DeSerializer.deserializeFromFile(template.getPath());
			assertEquals("bg.png", saved.get("image"));
			assertEquals(1500, saved.get("width"));
			assertEquals(1200, saved.get("height"));

			rightClick(canvas, 500, 400);
			menu("Clear Background");
			// A cleared background is saved as false rather than left out.
			assertEquals(false, saved().get("image"));
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gridTopologyCreatorWritesAGridTheRuntimeReads() throws Throwable {
		edit("grid", () -> {
			Map<String, Map<String, Object>> grid = (Map<String, Map<String, Object>>) new LogicTemplates()
					.apply_gettemplate(null, null, List.of("grid"));
			// The runtime reads the grid as neighbour maps: 0x0 has borders above and on the left,
			// 1x0 below and 0x1 on the right, while a border has no relations.
			assertEquals(Map.of("up", "borderUp", "down", "1x0", "left", "borderLeft", "right", "0x1"), grid.get("0x0"));
			assertEquals(Map.of(), grid.get("borderUp"));
			assertEquals(240, entity("1x1").getX());
			assertEquals("cell", entity("1x1").getParentEntity());
		});
	}
}
