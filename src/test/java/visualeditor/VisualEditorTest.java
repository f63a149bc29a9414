/*
 * Drives the visual editor as a user would. Each test writes a model into a temporary game folder,
 * opens it, changes it on the Swing event thread through edt, presses Save All and parses the file
 * again to compare normalized code. Blocks are reached by type with find and first, and new ones
 * come from the toolbox buttons' block classes via reflection. Drops and drags are simulated by
 * calling dropComponent and dragGestureRecognized directly. Editor state lives in the MainModel
 * and CodePanel singletons, and BlockFactory's mode flags choose which blocks and forms apply.
 */
package visualeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

import visualeditor.blocks.builtin.SetDebugBlock;
import visualeditor.blocks.datatype.StringBlock;
import visualeditor.blocks.dict.KeyValueBlock;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ProgramBlock;
import visualeditor.blocks.graphics.NewDisplayBlock;
import visualeditor.datamodels.MainModel;
import visualeditor.dndpanels.ComponentTransferable;
import visualeditor.dndpanels.CopyJPanel;
import visualeditor.dndpanels.CutPasteJPanel;
import visualeditor.dndpanels.IMoveableComponent;
import visualeditor.dndpanels.JDragButton;
import visualeditor.dndpanels.TargetJPanel;
import visualeditor.dndpanels.TrashJPanel;
import visualeditor.editorPanels.CodePanel;
import visualeditor.editorPanels.FunctionsPanel;
import visualeditor.parser.CodeLoader;

/**
 * The editor's jobs on a temporary model: each opens it in VisualEditor, changes it as the user
 * would, saves with Save All and reads the written file back.
 */
public class VisualEditorTest extends EditorFixture {

	/**
	 * Gives two top-level blocks: top(0) is the new property block and top(1) the wait signal
	 * block, an order several tests rely on.
	 */
	private static final String CODE = "(new property \"lives\" as 3) (wait signal \"go\")";

	/** Opens a model of CODE, makes the change on the event thread, saves and returns the saved code. */
	private String afterChange(Step change) throws Exception {
		// One state, "default", with one message, "init", which is what saved reads back.
		File f = model("hero.dpp", "#state \"default\"", "#onMessage \"init\"", CODE);
		open(f);
		// The change and the save each finish on the event thread before the file is read.
		edt(change);
		saveAll();
		return saved(f, "default", "init");
	}

	/** The program body: the first slot under the root block. */
	private static TargetJPanel body() {
		// find searches depth first, so the first TargetJPanel under the root is its body slot.
		return first(CodePanel.instance().getRoot(), TargetJPanel.class);
	}

	private static BasicBlock top(int i) {
		// Index i among the body's children, in the order the code lists them.
		return (BasicBlock) body().getComponent(i);
	}

	/** New blocks from the toolbox buttons of block class cls (of all buttons when null), as JDragButton makes them. */
	private List<IMoveableComponent> toolbox(Class<?> cls) throws Exception {
		// The block class is held in a private field, read by reflection. Each matching button
		// yields a fresh instance from the no-argument constructor. cls is compared with ==, so
		// subclasses don't match.
		Field blockClass = JDragButton.class.getDeclaredField("bclass");
		blockClass.setAccessible(true);
		List<IMoveableComponent> blocks = new ArrayList<IMoveableComponent>();
		// Only buttons under the first FunctionsPanel count.
		for (JDragButton b : find(first(editor, FunctionsPanel.class), JDragButton.class))
			if (cls == null || blockClass.get(b) == cls)
				blocks.add((IMoveableComponent) ((Class<?>) blockClass.get(b)).getDeclaredConstructor().newInstance());
		return blocks;
	}

	/** Drags out of a source panel by handing it a drag gesture, as its recognizer does. */
	private static IMoveableComponent dragOut(DragGestureListener source) {
		Component c = (Component) source;
		// Builds a gesture from a default recognizer on the panel and one MOUSE_DRAGGED event at
		// (1, 1), then passes it straight to the listener.
		source.dragGestureRecognized(new DragGestureEvent(
				DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(c, DnDConstants.ACTION_MOVE, null),
				DnDConstants.ACTION_MOVE, new Point(1, 1),
				List.of(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, 1, 1, 0, false))));
		// The block the panel handed over is read back from ComponentTransferable.
		return ComponentTransferable.getMoveableComponent();
	}

	@Test
	public void opensEachModeAndSavesTheSameCode() throws Exception {
		// Each row holds mode, file path, then file lines. Law and side-effect files are a single
		// line with no #state or #onMessage.
		String[][] cases = {
				{ "", "hero.dpp", "#state \"default\"", "#onMessage \"init\"", "(update property \"a\" to (<= 1 2))" },
				{ "init", "init.dpp", "#state \"default\"", "#onMessage \"init\"", "(maximum undo steps 5)" },
				{ "repr", "hero.repr.dpp", "#state \"default\"", "#onMessage \"init\"", "(observe property \"a\" notify \"b\")" },
				{ "law", "laws/l1", "(property \"a\" of \"b\")" },
				{ "se", "sideeffects/s1", "(on rollback notify \"e\" with \"m\")" } };
		for (String[] c : cases) {
			BlockFactory.ININIT = c[0].equals("init");
			BlockFactory.INREPR = c[0].equals("repr");
			BlockFactory.INLAW = c[0].equals("law");
			BlockFactory.INSE = c[0].equals("se");
			String[] lines = Arrays.copyOfRange(c, 2, c.length);
			File f = model(c[1], lines);
			open(f);
			saveAll();
			// A one-line file has no headers, so its code is read under state and message
			// "lawOrSe".
			boolean fragment = lines.length == 1;
			// The mode is the assertion message, so a failure names its case. The expected code is
			// the file's last line.
			assertEquals(c[0], norm(lines[lines.length - 1]),
					saved(f, fragment ? "lawOrSe" : "default", fragment ? "lawOrSe" : "init"));
		}
	}

	/**
	 * Drops a new block of every toolbox button into the program body and saves; the twelve
	 * property and signal blocks write their forms with empty slots.
	 */
	@Test
	public void dropsABlockFromEachToolboxTab() throws Exception {
		// Each row is a mode followed by substrings the saved code must contain. "(empty)" is how
		// an unfilled slot is written.
		String[][] modes = {
				{ "", "(new property (empty)) (update property (empty) to (empty)) (property (empty))",
						"(change state to (empty)) (revertState)", "(inform (empty) on update property (empty) with (empty)) (wait signal (empty))" },
				{ "repr", "(logic property (empty))", "(observe property (empty) notify (empty)) (newvalue)" },
				{ "law", "(isRuleEnabled (empty)) (property (empty))" },
				// The model combo of a new entity offers the mappings' models.
				{ "init", "(new entity (empty) as \"init\")" } };
		for (String[] mode : modes) {
			BlockFactory.INREPR = mode[0].equals("repr");
			BlockFactory.INLAW = mode[0].equals("law");
			BlockFactory.ININIT = mode[0].equals("init");
			// Law mode uses a fragment file, and the others a model whose name is prefixed by the
			// mode, for example "reprm.dpp", with state and message "s".
			File f = BlockFactory.INLAW ? model("laws/l", "(skip)") : model(mode[0] + "m.dpp", "#state \"s\"", "#onMessage \"s\"", "(skip)");
			open(f);
			edt(() -> {
				for (IMoveableComponent block : toolbox(null))
					// A key->value pair saves only inside a dictionary.
					if (!(block instanceof KeyValueBlock))
						assertTrue(drop(block, body(), Integer.MAX_VALUE));
				// A number block saves only once it holds a value.
				find(body(), JFormattedTextField.class).forEach(n -> n.setValue(0));
			});
			saveAll();
			String code = BlockFactory.INLAW ? saved(f, "lawOrSe", "lawOrSe") : saved(f, "s", "s");
			// Starting at 1 skips the mode. contains lets other dropped blocks' output lie around
			// each expected part.
			for (int i = 1; i < mode.length; i++)
				assertTrue(mode[0] + ": " + mode[i], code.contains(mode[i]));
		}
	}

	@Test
	public void newDisplayComesFromTheFiguresTab() throws Exception {
		// Set before afterChange opens the model, so the editor starts in representation mode.
		BlockFactory.INREPR = true;
		assertEquals(norm(CODE) + " (new display \"d\" as \"localhost\")", afterChange(() -> {
			BasicBlock display = (BasicBlock) toolbox(NewDisplayBlock.class).get(0);
			// The display block is appended after CODE's two blocks.
			drop(display, body(), Integer.MAX_VALUE);
			String[] values = { "d", "localhost" };
			for (int i = 0; i < 2; i++) {
				// A fresh string block is taken for each slot. "d" goes into the display's first
				// slot and "localhost" into its second.
				StringBlock s = (StringBlock) toolbox(StringBlock.class).get(0);
				first(s, JTextField.class).setText(values[i]);
				drop(s, find(display, TargetJPanel.class).get(i), 0);
			}
		}));
	}

	@Test
	public void setDebugComesFromTheBuiltInTab() throws Exception {
		// A new SetDebugBlock with no edits writes "(setDebug 1)".
		assertEquals(norm(CODE) + " (setDebug 1)",
				afterChange(() -> drop(toolbox(SetDebugBlock.class).get(0), body(), Integer.MAX_VALUE)));
	}

	@Test
	public void browsesStatesAndMessages() throws Exception {
		// Two states, each with one message and its own code.
		open(model("hero.dpp", "#state \"default\"", "#onMessage \"init\"", CODE, "#state \"dead\"",
				"#onMessage \"hit\"", "(change state to \"default\")"));
		edt(() -> {
			JTable states = first(editor, JTable.class);
			// Rows 1 and then 0 are selected without assuming which row holds which state. Each
			// expectation is derived from the state that selection made current.
			for (int row : new int[] { 1, 0 }) {
				states.setRowSelectionInterval(row, row);
				boolean dead = MainModel.instance().getCurrentState().equals("dead");
				assertEquals(dead ? "hit" : "init", MainModel.instance().getCurrentMessage());
				// The code is regenerated from the panel's root block, so this checks what the
				// editor shows, not what is on disk.
				assertEquals(dead ? "(change state to \"default\")" : CODE, norm(CodeGenerator.getCode(CodePanel.instance()
						.getRoot().getElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()))));
			}
		});
	}

	@Test
	public void addsRenamesAndRemovesStatesAndMessages() throws Exception {
		// Only other states and messages change, so default/init must save unchanged.
		assertEquals(norm(CODE), afterChange(() -> {
			MainModel m = MainModel.instance();
			// The key checks below show that hit and gone landed in the newly added state, which
			// is then renamed ghost.
			m.addState("dead");
			m.addMessage("hit");
			m.addMessage("gone");
			m.renameState("dead", "ghost");
			m.renameMessage("hit", "touch");
			m.removeMessage("gone");
			m.addState("spare");
			m.removeState("spare");
		}));
		String path = new File(tmp.getRoot(), "hero.dpp").getPath();
		// Sorted with a TreeSet so the order of getBehavior's keys doesn't matter.
		assertEquals("[default, ghost]", new TreeSet<String>(new SourceCodeLoader(path).getBehavior().keySet()).toString());
		assertEquals("[touch]", new SourceCodeLoader(path).getBehavior().get("ghost").keySet().toString());
	}

	@Test
	public void removingAStateKeepsTheCodeOfTheStateShownNext() throws Exception {
		// Both states have an "init" message, so wrong code could be written under default/init
		// without changing any key.
		File f = model("hero.dpp", "#state \"default\"", "#onMessage \"init\"", CODE, "#state \"dead\"",
				"#onMessage \"init\"", "(change state to \"default\")");
		open(f);
		edt(() -> {
			JTable states = first(editor, JTable.class);
			// The row of "dead" is found by its value, since the table's row order isn't assumed.
			int dead = "dead".equals(states.getValueAt(0, 0)) ? 0 : 1;
			states.setRowSelectionInterval(dead, dead);
			// Removing the state on display must not write the code it showed into the state shown
			// next.
			MainModel.instance().removeState("dead");
		});
		saveAll();
		assertEquals(norm(CODE), saved(f, "default", "init"));
	}

	@Test
	public void movesABlockAndRefusesADropIntoItselfOrAFullSlot() throws Exception {
		assertEquals("(wait signal \"go\") (new property \"lives\" as 3)", afterChange(() -> {
			BasicBlock wait = top(1);
			// Dropping wait at y 0 moves it to the front, so top(1) is now the new property block.
			assertTrue(drop(wait, body(), 0));
			BasicBlock newProperty = top(1);
			// A block can't be dropped into its own slot.
			assertFalse(drop(newProperty, find(newProperty, TargetJPanel.class).get(0), 0));
			// The new property block's first slot already holds a value, so a second block is
			// refused there.
			assertFalse(drop(wait, find(newProperty, TargetJPanel.class).get(0), 0));
		}));
	}

	@Test
	public void editsValuesInPlaceAndKeepsThemWhenTheMessageIsRenamed() throws Exception {
		File f = model("hero.dpp", "#state \"default\"", "#onMessage \"init\"", CODE);
		open(f);
		edt(() -> {
			// Edits the "go" string inside the wait block and the 3 in the new property block's
			// number field. The message is renamed afterwards, so the edits must survive the
			// rename.
			first(first(top(1), StringBlock.class), JTextField.class).setText("stop");
			first(top(0), JFormattedTextField.class).setText("7");
			MainModel.instance().renameMessage("init", "start");
		});
		saveAll();
		// The edited code is read under the new message name "start".
		assertEquals("(new property \"lives\" as 7) (wait signal \"stop\")", saved(f, "default", "start"));
	}

	/** Run as "cd game; VisualEditor --file hero.dpp", the editor builds the game's mappings table. */
	@Test
	public void opensAFileNamedWithoutAFolder() throws Exception {
		File mappings = new File(model("hero.dpp", "#state \"default\"", "#onMessage \"init\"", CODE).getParentFile(),
				"mappings");
		// The mappings file is deleted, so its reappearance shows that the child process wrote it.
		mappings.delete();
		// A separate JVM with the same class path and java home, whose working directory is the
		// game folder, so "hero.dpp" has no folder part.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "visualeditor.VisualEditor", "--file", "hero.dpp")
				.directory(tmp.getRoot()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Polls up to 300 times at 100 ms each, about 30 seconds.
			for (int i = 0; i < 300 && !mappings.exists(); i++)
				Thread.sleep(100);
			assertTrue(mappings.exists());
		} finally {
			// The editor keeps running, so the process is stopped in finally whether the check
			// passed or not.
			p.destroy();
		}
	}

	@Test
	public void foldsABlockAndKeepsItsCode() throws Exception {
		assertEquals(norm(CODE), afterChange(() -> {
			// The first button in the block folds it, hiding its first slot. Saving must still
			// write the hidden code.
			first(top(0), JButton.class).doClick();
			assertFalse(find(top(0), TargetJPanel.class).get(0).isShowing());
		}));
	}

	@Test
	public void copiesABlockAndDropsTheCopy() throws Exception {
		assertEquals("(wait signal \"go\") " + CODE, afterChange(() -> {
			CopyJPanel copy = first(editor, CopyJPanel.class);
			// Dropping on the copy panel leaves the original in the body, and the panel's tooltip
			// shows the code it holds.
			assertTrue(drop(top(1), copy, 0));
			assertEquals("(wait signal \"go\")", norm(copy.getToolTipText()));
			// The block dragged out of the copy panel is dropped at the front, giving two wait
			// blocks.
			assertTrue(drop(dragOut(copy), body(), 0));
		}));
	}

	@Test
	public void cutsOneBlockAtATimeAndPastesItBack() throws Exception {
		assertEquals("(wait signal \"go\") (new property \"lives\" as 3)", afterChange(() -> {
			CutPasteJPanel cut = first(editor, CutPasteJPanel.class);
			BasicBlock newProperty = top(0);
			// Cutting removes the block from the body. The cut panel then refuses a second block
			// while it holds one, leaving one block in the body.
			assertTrue(drop(newProperty, cut, 0));
			assertFalse(drop(top(0), cut, 0));
			assertEquals(1, body().getComponentCount());
			// Dragging out of the cut panel gives back the same instance, not a copy, which is
			// then appended.
			assertSame(newProperty, dragOut(cut));
			assertTrue(drop(newProperty, body(), Integer.MAX_VALUE));
		}));
	}

	@Test
	public void trashesABlock() throws Exception {
		// Dropping on the trash panel removes the new property block from the saved code.
		assertEquals("(wait signal \"go\")",
				afterChange(() -> assertTrue(drop(top(0), first(editor, TrashJPanel.class), 0))));
	}

	@Test
	public void codeLoaderShowsTheBlockTree() throws Exception {
		// A file of bare code with no state or message headers.
		File f = model("body.dpp", CODE);
		edt(() -> CodeLoader.main(new String[] { f.getPath() }));
		// The program block of the "Test" frame must hold two blocks in its body, one for each
		// form in CODE.
		edt(() -> assertEquals(2, first(first(frame("Test"), ProgramBlock.class), TargetJPanel.class).getComponentCount()));
	}
}
