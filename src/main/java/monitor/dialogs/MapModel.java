/*
 * Table model over a String-keyed map with columns Key and Value, rows ordered by sorted key. A
 * write to Value replaces the entry's value and a write to Key renames the entry while keeping its
 * value; each accepted change touches baseKey on the storage provider. A read-only model ignores
 * all writes.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class MapModel extends AbstractTableModel {

	private static final long serialVersionUID = -3950637592039429212L;

	private Map<String, Object> storage;
	private IPersistentStorageProvider persistent;
	/**
	 * When null, changes are made to the map without touching the provider.
	 */
	private String baseKey;
	private boolean readonly;

	public MapModel(IPersistentStorageProvider p, String baseKey, Map<String, Object> storage, boolean readonly) {
		this.storage = storage;
		this.baseKey = baseKey;
		this.persistent = p;
		this.readonly = readonly;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return storage.size();
	}

	@Override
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

	@Override
	public void setValueAt(Object value, int row, int col) {
		if (readonly)
			return;

		// No table events are fired here; a rename can move the row, e.g. keys a, c with a renamed
		// to d become rows c, d, so the edited entry is now row 1.
		if (col == 1) {
			String key = getKey(row);
			storage.put(key, value);
			if (baseKey != null)
				persistent.touch(baseKey);
		} else {
			// A key already held by another row produces a warning and no change; renaming a row
			// to its own key is silently ignored.
			if (!storage.containsKey(value)) {
				String key = getKey(row);
				Object val = storage.remove(key);
				storage.put((String) value, val);
				if (baseKey != null)
					persistent.touch(baseKey);
			} else if (!getKey(row).equals(value))
				JOptionPane.showMessageDialog(null, String.format("Key '%s' already defined", value), "An error has occurred",
						JOptionPane.WARNING_MESSAGE);
		}
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return getKey(row);
		return storage.get(getKey(row));
	}

	private String getKey(int index) {
		// Copies and sorts all keys on every call, so row indices always follow sorted key order;
		// index must be below the map size.
		List<String> keys = new ArrayList<String>();
		keys.addAll(storage.keySet());
		Collections.sort(keys);
		return keys.get(index);
	}
}
