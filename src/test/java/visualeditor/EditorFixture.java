package visualeditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import visualeditor.dndpanels.ComponentTransferable;
import visualeditor.dndpanels.IMoveableComponent;
import visualeditor.dndpanels.ITargetContainer;

/**
 * Test base: opens a temporary game folder's model in VisualEditor on the event thread, drops
 * blocks the way TargetWrapper completes a drop, and saves with the Save All button.
 */
public abstract class EditorFixture {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected VisualEditor editor;

	public interface Step { void run() throws Exception; }

	@After
	public void close() throws Exception {
		edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
		});
		BlockFactory.INLAW = BlockFactory.INSE = BlockFactory.INREPR = BlockFactory.ININIT = false;
	}

	protected static void edt(Step s) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { s.run(); } catch (Exception e) { failure[0] = e; }
		});
		if (failure[0] != null) throw failure[0];
	}

	/**
	 * Writes path (relative to the game folder, which gets mappings, rules and the template
	 * folders) with the lines.
	 */
	protected File model(String path, String... lines) throws Exception {
		File dir = tmp.getRoot();
		for (String d : new String[] { "logic", "graphics", "laws", "sideeffects" })
			new File(dir, d).mkdir();
		Files.writeString(new File(dir, "logic/board").toPath(), "");
		Files.writeString(new File(dir, "graphics/board").toPath(), "");
		Files.writeString(new File(dir, "mappings").toPath(), "init init\n");
		Files.writeString(new File(dir, "rules").toPath(), "");
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), List.of(lines));
		return f;
	}

	protected void open(File f) throws Exception {
		edt(() -> editor = new VisualEditor(f.getPath(), new SourceCodeLoader(f.getPath()).getBehavior()));
	}

	protected void saveAll() throws Exception {
		edt(() -> find(editor, AbstractButton.class).stream().filter(b -> "Save All".equals(b.getText()))
				.findFirst().get().doClick());
	}

	/** The code of state / message as the file now holds it, with its spacing made uniform. */
	protected static String saved(File f, String state, String msg) throws Exception {
		return norm(new SourceCodeLoader(f.getPath()).getBehavior().get(state).get(msg));
	}

	protected static String norm(String code) {
		return code.replaceAll("\\s+", " ").replace("( ", "(").replace(" )", ")").trim();
	}

	/** Completes a drop of c on t at y, as TargetWrapper does once validateAction agreed. */
	protected static boolean drop(IMoveableComponent c, ITargetContainer t, int y) throws Exception {
		DropTargetDropEvent dtde = new DropTargetDropEvent(((Component) t).getDropTarget().getDropTargetContext(),
				new Point(1, y), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE);
		return t.dropComponent(dtde, new ComponentTransferable(c), DnDConstants.ACTION_MOVE);
	}

	/** Every component of type cls under root, depth first. */
	protected static <T> List<T> find(Container root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (cls.isInstance(c)) found.add(cls.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, cls));
		}
		return found;
	}

	protected static <T> T first(Container root, Class<T> cls) {
		return find(root, cls).get(0);
	}

	protected static JFrame frame(String title) {
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (title.equals(f.getTitle()) && f.isVisible()) return (JFrame) f;
		return null;
	}
}
