package cheshire.panels;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only one-column table of the file names in a folder, sorted. refresh reads the folder again.
 */
public class FileBrowserModel extends AbstractTableModel {

	private static final long serialVersionUID = 2217462412359310254L;
	protected File dir;
	protected List<String> names = new ArrayList<String>();

	public FileBrowserModel(File dir) {
		this.dir = dir;
		refresh();
	}

	/**
	 * The names to show, read from the folder; a missing folder gives none.
	 */
	protected List<String> list() {
		List<String> found = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile())
					found.add(f.getName());
			}
		}
		Collections.sort(found);
		return found;
	}

	public void refresh() {
		names = list();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return names.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return names.get(row);
	}
}
