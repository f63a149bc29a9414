package cheshire.panels.rulestable;

import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;

/**
 * Choices of a trigger cell: the names of the files in dir that end with suffix ("" for every
 * file), with the suffix removed and sorted. With wildcard set, "*" (any) comes first.
 */
public class FileComboModel extends DefaultComboBoxModel<String> {

	private static final long serialVersionUID = -2385407930215632489L;

	public FileComboModel(String dir, boolean wildcard, String suffix) {
		if (wildcard)
			addElement("*");
		String[] names = new File(dir).list();
		if (names == null)
			return;
		Arrays.sort(names);
		for (String name : names) {
			if (name.endsWith(suffix) && new File(dir, name).isFile())
				addElement(name.substring(0, name.length() - suffix.length()));
		}
	}
}
