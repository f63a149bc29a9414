/*
 * Table model that presents the persistent provider's storage map as Key/Value rows. Rows follow
 * the keys in sorted order, so a row index is only stable while the key set is unchanged. Value
 * edits write into the map and call touch on the provider with that key. Key edits rename the
 * entry without calling touch.
 */
package monitor;

import interfaces.providers.IPersistentStorageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class StorageModel extends AbstractTableModel {
	private static final long serialVersionUID = -3950637592039429212L;

	private Map<String, Object> storage;
	private IPersistentStorageProvider persistent;

	public StorageModel(IPersistentStorageProvider ps) {
		persistent = ps;
		storage = ps.getStorage();
	}

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return storage.size();
	}

	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Key";
		case 1:
			return "Value";
		default:
			return "n/a";
		}
	}

	/**
	 * Column 1 replaces the value and touches the key. Column 0 renames the entry when the new
	 * name is unused, keeping the old value. When the new name already exists under a different
	 * row, a warning is shown and the map is left unchanged. Renaming a row to its own name does
	 * nothing.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col == 1) {
			String key = getKey(row);
			storage.put(key, value);
			persistent.touch(key);
		} else if (!storage.containsKey(value)) {
			String key = getKey(row);
			Object val = storage.remove(key);
			storage.put((String) value, val);
		} else if (!getKey(row).equals(value)) {
			JOptionPane.showMessageDialog(null, String.format("Entity '%s' already mapped to model %s",
					value, storage.get(value)), "An error has occurred", JOptionPane.WARNING_MESSAGE);
		}
	}

	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return getKey(row);
		} else {
			return storage.get(getKey(row));
		}
	}

	/**
	 * Builds and sorts a fresh copy of the keys on every call, so row n is the n-th key
	 * alphabetically. For example, with keys {"b","a"}, row 0 is "a". An index outside the key
	 * count throws IndexOutOfBoundsException.
	 */
	private String getKey(int index) {
		List<String> keys = new ArrayList<String>();
		keys.addAll(storage.keySet());
		Collections.sort(keys);
		return keys.get(index);
	}
}
