/*
 * Single-column table model over a list, where a row index is the list index. An edit replaces the
 * element at that index in place and, when a base key is set, touches that key on the provider.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListModel extends AbstractTableModel {
	private static final long serialVersionUID = -3950637592039429212L;

	private List<Object> storage;
	private IPersistentStorageProvider persistent; 
	private String baseKey;
	private boolean readonly;

	public ListModel(IPersistentStorageProvider p, String baseKey, List<Object> storage, boolean readonly) {
		this.storage = storage;
		this.baseKey = baseKey;
		persistent = p;
		this.readonly = readonly;
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return storage.size();
	}

	public String getColumnName(int column) {
		return "Value";
	}

	/**
	 * Readonly models ignore edits. An unequal value is removed and reinserted at the same index,
	 * so order is kept; e.g. editing row 2 leaves the other elements where they were. The base key
	 * is touched even when the value was equal, and a non-null base key requires a non-null
	 * provider.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (readonly) {
			return;
		}
		if (!storage.get(row).equals(value)) {
			storage.remove(row);
			storage.add(row, value);	
		}
		if (baseKey != null) {
		  persistent.touch(baseKey);
		}
	}

	public Object getValueAt(int row, int col) {
		return storage.get(row);
	}
}
