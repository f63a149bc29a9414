/*
 * Runs the example game end to end and checks what its window shows after clicks, socket messages
 * and monitor edits. In each test that needs the game's model files, a FileResourceProvider rooted
 * at examples/game is built first. Then a GryphonProxy or JARGryphonProxy.main starts the game,
 * and the helpers find the new window through its display listener. noteWindows must run before
 * each test, because board() skips every frame it recorded, including windows left over from
 * earlier tests. shows() polls up to 500 times with 10 ms pauses, about five seconds, before
 * asserting the last texts it read.
 */
package exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import display.RemoteDisplay;
import display.SwingDisplay;
import monitor.MappingsEditor;
import monitor.PropertyMonitor;
import dot.compiler.Compiler;
import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import selrotor.ext.MainPanel;

/** The example game of the README (examples/game) under exe.GryphonProxy and exe.JARGryphonProxy. */
public class ExampleGameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exampleModelsCompile() throws Exception {
		// The instance is never kept, so only its construction matters, and it must come before
		// the compile calls below, which name the models without a folder.
		new FileResourceProvider("examples/game");
		// Each model must compile to a non-empty result, and the model name is the assertion
		// message, so a failure says which file broke.
		for (String model : List.of("init.dpp", "lamp.dpp", "lamp.repr.dpp"))
			assertTrue(model, Compiler.compile(model).size() > 0);
	}

	@Test
	public void initShowsTheLampAndAClickARemoteMessageOrAMonitorEditTogglesIt() throws Exception {
		new FileResourceProvider("examples/game");
		int port;
		// Binding port 0 lets the system choose a free port; try-with-resources closes the socket
		// at once so the game's server can bind the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Map<String, Object> init = new HashMap<String, Object>();
		init.put("label", "init");
		// The init map is the start message that the game is launched with.
		new GryphonProxy(new EntityCodeProvider(), port, "init", init);

		// The first click leaves the lamp ON with one toggle, so the socket message below is the
		// second toggle.
		SwingDisplay display = clickTheLamp();

		// the same message through the --port server
		try (Socket s = new Socket("localhost", port)) {
			OutputStream out = s.getOutputStream();
			// One newline-terminated line naming the target entity and a message labelled click,
			// the same label a board click produces.
			out.write("[\"lamp.repr\",{\"label\":\"click\"}]\n".getBytes());
			out.flush();
			// readAllBytes blocks until the server closes its side, so the test goes on only once
			// the exchange is over.
			s.getInputStream().readAllBytes();
		}
		// The second toggle turns the lamp back OFF and the counter reaches 2.
		shows(display, "OFF", "toggles: 2");

		// --debug's monitors: a value edited in the PropertyMonitor reaches the lamp's observer
		TableModel properties = table(PropertyMonitor.instance()).getModel();
		// Column 0 holds the property key and column 1 its value; writing 1 into lamp::lit turns
		// the lamp ON while the counter stays at 2.
		for (int row = 0; row < properties.getRowCount(); row++)
			if (properties.getValueAt(row, 0).equals("lamp::lit"))
				properties.setValueAt(1, row, 1);
		shows(display, "ON", "toggles: 2");

		// and mappings loaded from a file show in the MappingsEditor
		File mappings = tmp.newFile();
		// Two mapping lines, one per row expected in the MappingsEditor table below.
		Files.writeString(mappings.toPath(), "lamp lamp\nlamp2 lamp\n");
		EntityCodeProvider.instance().loadMappingsFromFile(mappings.getPath());
		assertEquals(2, table(MappingsEditor.instance()).getRowCount());
	}

	@Test
	public void theGameRunsFromTheClassPathUnderJARGryphonProxy() throws Exception {
		// No FileResourceProvider is made here, so the game must come from wherever
		// JARGryphonProxy loads it.
		JARGryphonProxy.main(new String[0]);
		clickTheLamp();
	}

	/** Finds the game window's board; the lamp shows OFF, and a click on it switches it and counts the toggle. */
	private SwingDisplay clickTheLamp() throws Exception {
		Component board = board(SwingDisplay.class);
		SwingDisplay display = null;
		// The display object is itself a mouse listener of the board; if several match, the last
		// one wins, and none leaves display null.
		for (MouseListener l : board.getMouseListeners())
			if (l instanceof SwingDisplay)
				display = (SwingDisplay) l;
		shows(display, "OFF", "toggles: 0");

		// a click on the lamp figure (x 100, y 50, 100 x 60 in graphics/lamp)
		board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				150, 80, 1, false, MouseEvent.BUTTON1));
		shows(display, "ON", "toggles: 1");
		return display;
	}

	/**
	 * Depth-first search for the first JTable under the container; it returns null when there is
	 * none.
	 */
	private static JTable table(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTable)
				return (JTable) child;
			// On a hit the subtree is searched twice, once to test for null and once to return the
			// table.
			if (child instanceof Container && table((Container) child) != null)
				return table((Container) child);
		}
		return null;
	}

	@Test
	public void aRemoteDisplayShowsTheGameAndSendsClicksBack() throws Exception {
		new FileResourceProvider("examples/game");
		int port, displayPort;
		try (ServerSocket free = new ServerSocket(0); ServerSocket free2 = new ServerSocket(0)) {
			port = free.getLocalPort();
			displayPort = free2.getLocalPort();
		}
		// The display gets its own free port; RemoteDisplay is created before the proxy, and
		// init's "display" entry carries the same address to the game.
		String address = "bebop://localhost:" + displayPort + "/lamp";
		new RemoteDisplay(address);
		Map<String, Object> init = new HashMap<String, Object>();
		init.put("label", "init");
		init.put("display", address);
		new GryphonProxy(new EntityCodeProvider(), port, "init", init);

		// The remote board is found by its RemoteDisplay listener and is a MainPanel, which can
		// report the figure under a mouse event.
		MainPanel board = (MainPanel) board(RemoteDisplay.class);
		MouseEvent click = new MouseEvent(board, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 150, 80,
				1, false, MouseEvent.BUTTON1);
		// Figures reach the remote display asynchronously, so the test waits up to about five
		// seconds for one to appear under the click point.
		for (int i = 0; i < 500 && board.getSelectedObject(click) == null; i++)
			Thread.sleep(10);
		assertEquals("OFF", board.getSelectedObject(click).getText());
		board.dispatchEvent(click);
		// The click goes back to the game and the new text returns later, so the ON state is
		// polled the same way.
		for (int i = 0; i < 500 && !board.getSelectedObject(click).getText().equals("ON"); i++)
			Thread.sleep(10);
		assertEquals("ON", board.getSelectedObject(click).getText());
	}

	/** The windows there before a test, which board() passes over. */
	private List<Frame> before;

	@Before
	public void noteWindows() {
		// This snapshot is the exclusion list that board() uses.
		before = List.of(Frame.getFrames());
	}

	/** The board of the test's game window: the component the given display listens to. */
	private Component board(Class<?> display) throws InterruptedException {
		// The sleep sits in the loop update, so each pass over the frames is followed by 10 ms,
		// giving about five seconds before the failure.
		for (int i = 0; i < 500; i++, Thread.sleep(10))
			for (Frame f : Frame.getFrames()) {
				if (before.contains(f))
					continue;
				Component c = find(f, display);
				if (c != null)
					return c;
			}
		throw new AssertionError("no game window");
	}

	/**
	 * Pre-order search: a component is returned before its children when one of its mouse
	 * listeners is an instance of the display class.
	 */
	private static Component find(Component c, Class<?> display) {
		for (MouseListener l : c.getMouseListeners())
			if (display.isInstance(l))
				return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, display);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits until the lamp and the counter figures show the texts (display commits run apart). */
	private static void shows(SwingDisplay display, String lamp, String count) throws Exception {
		// The last values read are kept outside the loop, so a timeout fails with the texts
		// actually shown.
		Object shown = null, counted = null;
		for (int i = 0; i < 500; i++) {
			// The path is a figure name followed by "text"; the first two arguments are not used
			// here and are passed as null.
			shown = display.apply_get(null, null, List.of("lamp", "text"));
			counted = display.apply_get(null, null, List.of("count", "text"));
			if (lamp.equals(shown) && count.equals(counted))
				break;
			Thread.sleep(10);
		}
		assertEquals(lamp, shown);
		assertEquals(count, counted);
	}
}
