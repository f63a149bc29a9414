package util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File helpers shared by the tools, and the debug switch of the runtime.
 */
public class FileUtils {

	/**
	 * Set by exe.GryphonProxy --debug; the monitors show themselves only when it is true.
	 */
	public static boolean debugMode = false;

	/**
	 * Copies a file, replacing the destination if it exists.
	 */
	public static void copy(String from, String to) throws IOException {
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}
}
