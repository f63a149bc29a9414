/*
 * Exercises the project panel end to end on a temporary game folder. Private buttons and tables
 * are read by field name and clicked on the event thread, while Gui.run answers the dialogs they
 * open. Each test starts from a fresh panel over a mappings file with two valid lines and one that
 * is not a mapping. Launches are verified by finding the child process by its main class,
 * comparing its arguments, and then ending it.
 */
package cheshire.panels;

import static cheshire.Gui.doubleClick;
import static cheshire.Gui.endChild;
import static cheshire.Gui.field;
import static cheshire.Gui.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project panel's jobs, driven through its buttons, tables and dialogs on a temporary game
 * folder.
 */
public class ProjectPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;
	private ProjectPanel panel;

	@Before
	public void open() throws Exception {
		dir = tmp.getRoot();
		// The third line is not a mapping; mappingsFileAddRemove expects the table to show only
		// the other two.
		Files.writeString(new File(dir, "mappings").toPath(), "init init\nhero hero\nnot a mapping\n");
		panel = open(new File(dir, "demo.game"));
	}

	private static ProjectPanel open(File game) throws Exception {
		// Makes sure the .game file exists before the panel is built; an existing file is left as
		// it is.
		game.createNewFile();
		ProjectPanel[] p = new ProjectPanel[1];
		// The panel is created on the event thread and passed out through a one-element array,
		// since the lambda cannot assign a local.
		SwingUtilities.invokeAndWait(() -> p[0] = new ProjectPanel(game.getAbsolutePath()));
		return p[0];
	}

	private void click(String button, Object... answers) throws Exception {
		JButton b = field(panel, button);
		run(b::doClick, answers);
	}

	private JTable select(String table, int col, String name) throws Exception {
		JTable t = field(panel, table);
		for (int row = 0; row < t.getRowCount(); row++)
			if (name.equals(t.getValueAt(row, col))) {
				int r = row;
				SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(r, r));
				return t;
			}
		throw new AssertionError(name + " not listed");
	}

	private String read(String file) throws Exception {
		return Files.readString(new File(dir, file).toPath());
	}

	@Test
	public void saveGameInformation() throws Exception {
		((JTextComponent) field(panel, "gameNameField")).setText("Demo");
		((JTextComponent) field(panel, "gameDescriptionArea")).setText("A test game");
		click("saveGameInfoButton");
		// Opening a second panel on the same file shows that saving wrote the name and description
		// to disk, not only to the fields.
		ProjectPanel again = open(new File(dir, "demo.game"));
		assertEquals("Demo", ((JTextComponent) field(again, "gameNameField")).getText());
		assertEquals("A test game", ((JTextComponent) field(again, "gameDescriptionArea")).getText());
	}

	@Test
	public void modelsAddRenameOpenRemove() throws Exception {
		click("addModelButton", "hero");
		assertTrue(read("hero.dpp").startsWith("#state \"default\""));
		select("modelsTable", 0, "hero");
		click("renameModelButton", "villain");
		assertFalse(new File(dir, "hero.dpp").exists());
		assertTrue(new File(dir, "villain.dpp").exists());
		click("addModelButton", "face.repr");

		String file = new File(dir, "villain.dpp").getAbsolutePath();
		JTable models = field(panel, "modelsTable");
		// Each pair is a model name and the extra flag its editor gets. init and .repr models get
		// their own flag; an ordinary model gets none, and trim removes the trailing space from
		// the expected line.
		String[][] opens = { { "init", "--init" }, { "face.repr", "--repr" }, { "villain", "" } };
		for (String[] o : opens) {
			select("modelsTable", 0, o[0]);
			doubleClick(models, models.getSelectedRow(), MouseEvent.BUTTON1);
			String f = new File(dir, o[0] + ".dpp").getAbsolutePath();
			assertEquals(("visualeditor.VisualEditor --file " + f + " " + o[1]).trim(), endChild("visualeditor.VisualEditor"));
		}
		// A right-button double-click on the row still selected, villain, launches the viewer with
		// the file path instead.
		doubleClick(models, models.getSelectedRow(), MouseEvent.BUTTON3);
		assertEquals("mitavio.MitaVio " + file, endChild("mitavio.MitaVio"));

		click("removeModelButton", (Object) null);
		assertFalse(new File(dir, "villain.dpp").exists());
		// Two rows remain, init and face.repr, after villain is removed.
		assertEquals(2, models.getRowCount());
	}

	@Test
	public void mappingsFileAddRemove() throws Exception {
		JTable mappings = field(panel, "modelMappingsTable");
		assertEquals("the line that is no mapping is left out", 2, mappings.getRowCount());
		SwingUtilities.invokeAndWait(() -> mappings.setValueAt("knight", 0, 1));
		// Setting column 1 of row 0 changes hero's model to knight. The file is rewritten from the
		// table, without the line that was not a mapping.
		assertEquals("hero knight\ninit init\n", read("mappings"));

		select("modelsTable", 0, "init");
		click("addMappingButton");
		// The new mapping is named newEntity and takes the model selected in modelsTable, here
		// init.
		assertEquals("hero knight\ninit init\nnewEntity init\n", read("mappings"));
		SwingUtilities.invokeAndWait(() -> mappings.setRowSelectionInterval(0, 0));
		click("jButton7");
		assertEquals("init init\nnewEntity init\n", read("mappings"));
		// Once hero's row is removed, init is the only model still named by any mapping.
		assertEquals(List.of("init"), MappingModel.instance().getDefinedModels());
	}

	@Test
	public void templatesAddRenameDuplicateOpenRemove() throws Exception {
		// Each row holds the folder, table field, button suffix, editor main class and its file
		// flag; the logic buttons carry the suffix 1.
		String[][] kinds = {
				{ "logic", "logicTemplateTable", "1", "gardetro.RelationshipEditor", "--relationshipFile" },
				{ "graphics", "graphicsTemplatesTable", "", "selrotor.GraphicsEditor", "--graphicsFile" } };
		for (String[] k : kinds) {
			click("addTemplateButton" + k[2], "board");
			assertTrue(new File(dir, k[0] + "/board").exists());
			// Content is written so that the duplicate's content can be checked after the rename
			// and copy.
			Files.writeString(new File(dir, k[0] + "/board").toPath(), "{}");
			select(k[1], 0, "board");
			click("renameTemplateButton" + k[2], "field");
			select(k[1], 0, "field");
			click(k[0].equals("logic") ? "duplicateLogicButton" : "duplicateGraphicButton", "copy");
			assertEquals("{}", read(k[0] + "/copy"));
			assertFalse(new File(dir, k[0] + "/board").exists());

			JTable t = select(k[1], 0, "copy");
			doubleClick(t, t.getSelectedRow(), MouseEvent.BUTTON1);
			assertEquals(k[3] + " " + k[4] + " " + new File(dir, k[0] + "/copy").getAbsolutePath()
					+ " --mapping " + new File(dir, "mappings").getAbsolutePath(), endChild(k[3]));
			click("removeTemplateButton" + k[2], (Object) null);
			assertFalse(new File(dir, k[0] + "/copy").exists());
			assertEquals(1, t.getRowCount());
		}
	}

	@Test
	public void lawsAndSideEffectsAddRenameOpenRemove() throws Exception {
		// Each row holds the folder, the part of the button names, the editor mode flag and the
		// table field.
		String[][] kinds = { { "laws", "Law", "law", "lawsTable" }, { "sideeffects", "SideEffect", "se", "seTable" } };
		for (String[] k : kinds) {
			String table = k[3];
			click("add" + k[1] + "Button", "bounce");
			assertTrue(new File(dir, k[0] + "/bounce").exists());
			select(table, 0, "bounce");
			click("rename" + k[1] + "Button", "jump");
			String f = new File(dir, k[0] + "/jump").getAbsolutePath();
			assertTrue(new File(f).exists());

			JTable t = select(table, 0, "jump");
			doubleClick(t, 0, MouseEvent.BUTTON1);
			assertEquals("visualeditor.VisualEditor --file " + f + " --" + k[2], endChild("visualeditor.VisualEditor"));
			doubleClick(t, 0, MouseEvent.BUTTON3);
			assertEquals("mitavio.MitaVio " + f, endChild("mitavio.MitaVio"));
			click("remove" + k[1] + "Button", (Object) null);
			assertFalse(new File(f).exists());
		}
	}

	@Test
	public void resourcesAddRenameRemove() throws Exception {
		File image = tmp.newFile("face.png");
		// A small image file outside the project is the file the add dialog picks.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 2), "png", image);
		Files.writeString(new File(dir, "resources/sound.wav").toPath(), "RIFF");
		// The panel is reopened so that its table lists the sound file written just before.
		panel = open(new File(dir, "demo.game"));
		JTable t = field(panel, "resourcesTable");
		assertEquals("no preview for a sound", null, t.getValueAt(0, 0));
		click("addResourceButton", (Object) new File[] { image });
		assertEquals("face.png", t.getValueAt(0, 1));
		assertTrue("an image gets a preview", t.getValueAt(0, 0) instanceof javax.swing.ImageIcon);

		select("resourcesTable", 1, "face.png");
		click("renameResourceButton", "hero.png");
		assertTrue(new File(dir, "resources/hero.png").exists());
		select("resourcesTable", 1, "hero.png");
		click("removeResourceButton", (Object) null);
		assertEquals(1, t.getRowCount());
		assertFalse(new File(dir, "resources/hero.png").exists());
	}

	@Test
	public void playDebugTerminateLogTheGame() throws Exception {
		JTextPane log = field(panel, "screen");
		for (boolean debug : new boolean[] { false, true }) {
			// Runs play, then debug. The launched command is expected to differ only by the
			// trailing --debug flag.
			SwingUtilities.invokeAndWait(debug ? panel::debug : panel::play);
			ProcessHandle game = ProcessHandle.current().children()
					.filter(p -> p.info().arguments().map(a -> List.of(a).contains("exe.GryphonProxy")).orElse(false))
					.findFirst().get();
			String args = String.join(" ", game.info().arguments().get());
			assertTrue(args, args.endsWith("exe.GryphonProxy --mpath " + dir.getAbsolutePath() + (debug ? " --debug" : "")));
			// Polls up to 300 times at 100 ms, about 30 seconds, for the game's (INFO) output to
			// reach the log pane.
			for (int i = 0; i < 300 && !log.getText().contains("(INFO)"); i++)
				Thread.sleep(100);
			assertTrue("the game's output is in the log", log.getText().contains("(INFO)"));
			SwingUtilities.invokeAndWait(panel::terminate);
			// Waits up to 20 seconds for the process to exit before the next launch, so the next
			// search by main class cannot find this one.
			game.onExit().get(20, java.util.concurrent.TimeUnit.SECONDS);
		}
		SwingUtilities.invokeAndWait(panel::terminate);
	}
}
