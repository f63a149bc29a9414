package cheshire;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: runs an action on the event thread and answers the dialogs it opens as a user
 * would; reads private widgets; finds the processes the tools start.
 */
public class Gui {

	/**
	 * Runs action on the event thread. Each answer closes the next dialog: a File[] is chosen in
	 * a file chooser, a String is typed into the input field and confirmed, null confirms.
	 */
	public static void run(Runnable action, Object... answers) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		for (Object answer : answers) {
			JDialog d = dialog();
			SwingUtilities.invokeAndWait(() -> {
				JFileChooser fc = find(d, JFileChooser.class);
				if (fc != null) {
					File[] files = (File[]) answer;
					if (fc.isMultiSelectionEnabled())
						fc.setSelectedFiles(files);
					else
						fc.setSelectedFile(files[0]);
					fc.approveSelection();
					return;
				}
				if (answer != null)
					find(d, JTextField.class).setText((String) answer);
				button(d, "OK", "Yes").doClick();
			});
		}
		if (!done.await(20, TimeUnit.SECONDS)) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
			fail("action did not end");
		}
	}

	private static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog opened");
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String... texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && List.of(texts).contains(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, texts);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Selects row and double-clicks it with the given mouse button.
	 */
	public static void doubleClick(JTable table, int row, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, 5, row * table.getRowHeight() + 2, 2, false, button));
		});
	}

	/**
	 * Ends the child process running mainClass and returns its arguments from mainClass on, as
	 * one string.
	 */
	public static String endChild(String mainClass) {
		Optional<ProcessHandle> child = ProcessHandle.current().children()
				.filter(p -> p.info().arguments().map(a -> List.of(a).contains(mainClass)).orElse(false))
				.findFirst();
		assertTrue("no process runs " + mainClass, child.isPresent());
		String[] args = child.get().info().arguments().get();
		child.get().destroy();
		String line = String.join(" ", args);
		return line.substring(line.indexOf(mainClass));
	}
}
