/*
 * Drives the manager window through three steps: creating a project, opening its .game file, and
 * reopening it as the recent project. Gui.run answers each dialog. The preferences root is pointed
 * at a temporary folder before the app is created.
 */
package cheshire;

import static cheshire.Gui.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cheshire.panels.ProjectPanel;

/**
 * The manager's window: a new project, opening a .game and opening the recent one.
 */
public class CheshireAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newOpenAndRecentProject() throws Exception {
		System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getAbsolutePath());
		File dir = tmp.newFolder("game");
		CheshireApp[] app = new CheshireApp[1];
		SwingUtilities.invokeAndWait(() -> app[0] = new CheshireApp());

		// Two answers: the folder picked in the file chooser, then the project name typed into the
		// input dialog.
		run(app[0]::doNewProject, new File[] { dir }, "demo");
		for (String f : new String[] { "demo.game", "rules", "rulesgroups/groups", "init.dpp", "resources", "laws" })
			assertTrue(f, new File(dir, f).exists());
		assertEquals("init init\n", Files.readString(new File(dir, "mappings").toPath()));
		ProjectPanel created = ProjectPanel.instance;
		assertEquals(new File(dir, "graphics"), created.getGraphicsDir());

		File game = new File(dir, "demo.game");
		run(app[0]::doLoadProject, (Object) new File[] { game });
		ProjectPanel opened = ProjectPanel.instance;
		// Each load builds a new ProjectPanel, so the static instance must differ after every
		// open, including the recent one.
		assertNotSame(created, opened);
		assertEquals(game.getAbsolutePath(), app[0].getRecent());

		run(app[0]::doLoadRecent);
		assertNotSame(opened, ProjectPanel.instance);
		assertEquals(new File(dir, "graphics"), ProjectPanel.instance.getGraphicsDir());
	}
}
