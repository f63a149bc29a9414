/*
 * Drives the project panel's Rules tabs on the Swing event thread and checks the files they leave
 * in a temporary game folder. The files are rulesgroups/groups, with one line per group and ";;"
 * in front of a disabled one; rulesgroups/<name>, which holds one group's triggers; and rules,
 * rebuilt from the enabled triggers of enabled groups. The first test edits only through the
 * tables. The other two write the files first and then construct RulesGroupsManager over the
 * folder, which is expected to rebuild rules and rewrite the groups file straight away.
 */
package cheshire.panels.rulestable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cheshire.panels.ProjectPanel;

/**
 * Rule groups and triggers as the project panel's Rules tabs join them, and the rules file they
 * rebuild.
 */
public class RulesTest {

	/**
	 * Each test gets a fresh, empty game folder, so files from one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paths are relative to the game folder; Files.readString throws on a missing file, so an
	 * absent file fails the test instead of reading as empty.
	 */
	private String read(String file) throws Exception {
		return Files.readString(new File(tmp.getRoot(), file).toPath());
	}

	@Test
	public void groupsAndTriggersRebuildTheRules() throws Exception {
		File dir = tmp.getRoot();
		File game = tmp.newFile("demo.game");
		// invokeAndWait builds the panel on the event thread and returns only once it exists, so
		// the static rulesPanel and triggerPanel read next are already filled in.
		SwingUtilities.invokeAndWait(() -> new ProjectPanel(game.getAbsolutePath()));
		// The first Rules tab is an editor whose first child is a scroll pane, and its viewport
		// shows the groups table; a change to that layout breaks these casts.
		RulesGroupsTable groups = (RulesGroupsTable) ((JScrollPane) ((RulesGroupsEditor) ProjectPanel.rulesPanel
				.getComponentAt(0)).getComponent(0)).getViewport().getView();
		RulesGroupModel gm = (RulesGroupModel) groups.getModel();
		RulesTriggersEditor triggers = (RulesTriggersEditor) ProjectPanel.triggerPanel;
		RulesBrowserTable laws = triggers.lawsTable;

		// Every edit runs inside invokeAndWait, so the models change on the event thread and their
		// file writes finish before the asserts read the files.
		SwingUtilities.invokeAndWait(() -> {
			// Two groups are each added at row 0: "my rules" enabled, then "other" above it and
			// left disabled; moveDown(0) puts "my rules" back on top, which is the order the
			// expected groups file shows.
			gm.add(0, new RuleGroup(RuleGroup.TYPE.GROUP));
			groups.setValueAt("my rules", 0, 0);
			groups.setValueAt(true, 0, 1);
			gm.add(0, new RuleGroup(RuleGroup.TYPE.GROUP));
			groups.setValueAt("other", 0, 0);
			gm.moveDown(0);
			// Selecting row 0 makes the group on that row the one the Triggers tab edits.
			groups.setRowSelectionInterval(0, 0);
		});
		// The stored name has its space removed ("my rules" becomes myrules), the disabled group's
		// line starts with ";;", and an untouched description is written as an empty string.
		assertEquals("#GROUP \"myrules\" DESCRIPTION \"\"\n;;#GROUP \"other\" DESCRIPTION \"\"\n", read("rulesgroups/groups"));
		// The third tab (index 2) is the Triggers tab; it is enabled for the selected group and
		// titled with that group's stored name.
		assertTrue(ProjectPanel.rulesPanel.isEnabledAt(2));
		assertEquals("Triggers (myrules)", ProjectPanel.rulesPanel.getTitleAt(2));

		SwingUtilities.invokeAndWait(() -> {
			// addTrigger fills row 0; columns 1, 2 and 4 take the "on", "to" and "is" values of
			// the rules line, and column 3 is left alone, which the expected line shows as
			// "default".
			laws.addTrigger();
			laws.setValueAt("hit", 0, 1);
			laws.setValueAt("init", 0, 2);
			laws.setValueAt("bounce", 0, 4);
		});
		// Column 2 edits through a combo box whose list starts with the wildcard "*", followed by
		// the value just entered.
		ComboBoxModel<?> models = ((JComboBox<?>) ((DefaultCellEditor) laws.getCellEditor(0, 2)).getComponent()).getModel();
		assertEquals("*", models.getElementAt(0));
		assertEquals("init", models.getElementAt(1));
		// Column 0 is the trigger's enabled flag; while it is unset the rules file stays empty.
		assertEquals("a disabled trigger is left out", "", read("rules"));
		SwingUtilities.invokeAndWait(() -> laws.setValueAt(true, 0, 0));
		String law = "#law on \"hit\" to \"init\" in \"default\" is \"bounce\"\n";
		assertEquals(law, read("rules"));

		// The rename goes through the real cell editor (editCellAt, setText, stopCellEditing), as
		// a user would. The row is then selected again so the tab title is refreshed.
		SwingUtilities.invokeAndWait(() -> {
			groups.editCellAt(0, 0);
			((JTextField) groups.getEditorComponent()).setText("my group");
			groups.getCellEditor().stopCellEditing();
			groups.setRowSelectionInterval(0, 0);
		});
		assertEquals("Triggers (mygroup)", ProjectPanel.rulesPanel.getTitleAt(2));
		// The group's triggers move with the rename and still reach rules.
		assertEquals("the renamed group keeps its triggers", law, read("rules"));
		// Column 1 false disables the group, which drops all of its triggers from rules.
		SwingUtilities.invokeAndWait(() -> groups.setValueAt(false, 0, 1));
		assertEquals("", read("rules"));
		// The group is enabled again and its only trigger removed; its triggers file is kept but
		// emptied.
		SwingUtilities.invokeAndWait(() -> {
			groups.setValueAt(true, 0, 1);
			((RulesBrowserModel) laws.getModel()).remove(0);
		});
		assertEquals("", read("rulesgroups/mygroup"));
		// Removing the group deletes its triggers file and its groups line, leaving only the
		// disabled "other".
		SwingUtilities.invokeAndWait(() -> gm.remove(0));
		assertFalse(new File(dir, "rulesgroups/mygroup").exists());
		assertEquals(";;#GROUP \"other\" DESCRIPTION \"\"\n", read("rulesgroups/groups"));
	}

	@Test
	public void rulesKeepEnabledTriggersOfEnabledGroupsInOrder() throws Exception {
		// In groups, b comes first and is enabled, off is disabled, and a is enabled. Group b
		// holds one disabled law and one enabled side effect.
		File groups = tmp.newFolder("rulesgroups");
		Files.writeString(new File(groups, "groups").toPath(),
				"#GROUP \"b\" DESCRIPTION \"x\"\n;;#GROUP \"off\" DESCRIPTION \"\"\n#GROUP \"a\" DESCRIPTION \"\"\n");
		Files.writeString(new File(groups, "a").toPath(), "#law on \"m\" to \"*\" in \"*\" is \"l\"\n");
		Files.writeString(new File(groups, "b").toPath(),
				";;#law on \"x\" to \"*\" in \"*\" is \"l\"\n#sideeffect on \"s\" to \"hero\" in \"default\" is \"e\"\n");
		Files.writeString(new File(groups, "off").toPath(), "#law on \"o\" to \"*\" in \"*\" is \"l\"\n");
		// Construction alone rebuilds rules: b's side effect comes before a's law, following the
		// order of the groups file. The disabled law and everything in group off are left out.
		new RulesGroupsManager(tmp.getRoot());
		assertEquals("#sideeffect on \"s\" to \"hero\" in \"default\" is \"e\"\n#law on \"m\" to \"*\" in \"*\" is \"l\"\n",
				read("rules"));
	}

	@Test
	public void groupKeywordsInAnyCase() throws Exception {
		File groups = tmp.newFolder("rulesgroups");
		Files.writeString(new File(groups, "groups").toPath(), "#group \"a\" description \"the description\"\n");
		Files.writeString(new File(groups, "a").toPath(), "#law on \"m\" to \"*\" in \"*\" is \"l\"\n");
		new RulesGroupsManager(tmp.getRoot());
		assertEquals("#law on \"m\" to \"*\" in \"*\" is \"l\"\n", read("rules"));
		assertEquals("#GROUP \"a\" DESCRIPTION \"the description\"\n", read("rulesgroups/groups"));
	}
}
