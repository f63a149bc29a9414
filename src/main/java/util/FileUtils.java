package util;

import cheshire.panels.ProjectPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * File helpers shared by the tools, the debug switch of the runtime, and the launching of the game
 * and the editors from the project manager.
 */
public class FileUtils {

	/**
	 * Set by exe.GryphonProxy --debug; the monitors show themselves only when it is true.
	 */
	public static boolean debugMode = false;

	/**
	 * The game process started last by launchGame.
	 */
	private static Process game;

	/**
	 * Copies a file, replacing the destination if it exists.
	 */
	public static void copy(String from, String to) throws IOException {
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Starts exe.GryphonProxy on the game folder as its own process; its output goes to the
	 * project's log.
	 */
	public static void launchGame(ProjectPanel panel, File gameDir, String gryphonPath, boolean debug) {
		List<String> args = new ArrayList<String>(Arrays.asList("--mpath", gameDir.getAbsolutePath()));
		if (debug)
			args.add("--debug");
		game = launch("exe.GryphonProxy", args, gameDir, gryphonPath);
	}

	/**
	 * Ends the game started by launchGame, if it still runs.
	 */
	public static void endGame() {
		if (game != null)
			game.destroy();
	}

	/**
	 * Opens file in the editor kind names, as its own process.
	 */
	public static void launchEditor(String kind, String file, File gameDir, String gryphonPath) {
		String mapping = new File(gameDir, "mappings").getAbsolutePath();
		String mode = null;
		switch (kind) {
		case "codeLogic":
			mode = "";
			break;
		case "codeInit":
			mode = "--init";
			break;
		case "codeRepr":
			mode = "--repr";
			break;
		case "law":
			mode = "--law";
			break;
		case "sideeffect":
			mode = "--se";
			break;
		case "code":
		case "lawAlt":
		case "sideeffectAlt":
			launch("mitavio.MitaVio", Arrays.asList(file), gameDir, gryphonPath);
			return;
		case "graphics":
			launch("selrotor.GraphicsEditor", Arrays.asList("--graphicsFile", file, "--mapping", mapping), gameDir, gryphonPath);
			return;
		case "topology":
			launch("gardetro.RelationshipEditor", Arrays.asList("--relationshipFile", file, "--mapping", mapping), gameDir, gryphonPath);
			return;
		default:
			return;
		}
		List<String> args = new ArrayList<String>(Arrays.asList("--file", file));
		if (!mode.isEmpty())
			args.add(mode);
		launch("visualeditor.VisualEditor", args, gameDir, gryphonPath);
	}

	/**
	 * Runs mainClass in a new JVM, in dir, on the class path gryphonPath or, when that is empty,
	 * this JVM's own. Its standard output and error go to the project's log.
	 */
	private static Process launch(String mainClass, List<String> args, File dir, String gryphonPath) {
		String classPath = gryphonPath == null || gryphonPath.isEmpty()
				? System.getProperty("java.class.path") : gryphonPath;
		// The process runs in dir, so each class path entry is made absolute here.
		List<String> entries = new ArrayList<String>();
		for (String entry : classPath.split(File.pathSeparator))
			entries.add(new File(entry).getAbsolutePath());
		classPath = String.join(File.pathSeparator, entries);
		List<String> command = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classPath, mainClass));
		command.addAll(args);
		try {
			Process p = new ProcessBuilder(command).directory(dir).start();
			ProjectPanel.debug("Started %s\n", mainClass);
			log(p.getInputStream(), line -> ProjectPanel.info("%s\n", line));
			log(p.getErrorStream(), line -> ProjectPanel.error("%s\n", line));
			return p;
		} catch (IOException e) {
			ProjectPanel.error("Cannot start %s: %s\n", mainClass, e.getMessage());
			return null;
		}
	}

	private static void log(InputStream in, Consumer<String> out) {
		Thread t = new Thread(() -> {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				String line;
				while ((line = br.readLine()) != null) {
					String l = line;
					SwingUtilities.invokeLater(() -> out.accept(l));
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
