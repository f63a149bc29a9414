/*
 * Presents a string-keyed property map as an editable two-column table of names and values. Rows
 * follow the keys in sorted order, and that order is worked out again on every lookup.
 */
package gardetro.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class EntityPropertiesMapModel extends AbstractTableModel {
	private static final long serialVersionUID = -3950637592039429212L;

	private Map<String, Object> storage = null;

	/**
	 * Keeps a reference to the caller's map rather than a copy, so table edits change that map in
	 * place; null empties the table.
	 */
	public void updateEntityPropertiesMap(Map<String, Object> storage) {
		this.storage = storage;
		fireTableDataChanged();
	}
	
	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		if (storage == null)
			return 0;
		return storage.size();
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Name";
		case 1:
			return "Value";			
		}
		return "n/a";
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if (storage == null)
			return;
		
		if (col == 1) {
			// property content modified
			String key = getKey(row);
			storage.put(key, value);
		} else {
			// property key modified
			if (!storage.containsKey(value)) {
				// change key name
				String key = getKey(row);
				Object val = storage.remove(key);
				storage.put((String) value, val);
			} else {
				// key name already exists
				if (!getKey(row).equals(value)) {
					JOptionPane.showMessageDialog(null,
							String.format("Property name '%s' already defined", value), "An error has occurred",
							JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (storage == null)
			return null;
		
		if (col == 0)
			return getKey(row);
		
		return storage.get(getKey(row));
	}

	/**
	 * A row index is a position in the sorted key list: for keys b, a, c, row 0 is a and row 2 is
	 * c.
	 */
	private String getKey(int index) {
		List<String> keys = new ArrayList<>();
		keys.addAll(storage.keySet());
		Collections.sort(keys);
		return keys.get(index);
	}
}
