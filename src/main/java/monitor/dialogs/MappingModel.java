/*
 * Table model over a String-to-String map, shown as Entity and Model columns in sorted entity
 * order. Writing column 1 replaces the model for that entity; writing column 0 renames the entity
 * and keeps its model, warning if the new name is already used by another row.
 */
package monitor.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class MappingModel extends AbstractTableModel {

	private static final long serialVersionUID = -3950637592039429212L;
	protected Map<String, String> storage;

	public MappingModel(Map<String, String> storage) {
		this.storage = storage;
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
			return "Entity";
		case 1:
			return "Model";
		default:
			return "n/a";
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// The value is cast to String, so editors must supply strings.
		if (col == 1) {
			String key = getKey(row);
			storage.put(key, (String) value);
		} else {
			// Renaming to the row's own name does nothing; a name held by another row triggers the
			// warning and leaves the map unchanged.
			if (!storage.containsKey(value)) {
				String key = getKey(row);
				String val = storage.remove(key);
				storage.put((String) value, val);
			} else if(!getKey(row).equals(value))
				JOptionPane.showMessageDialog(null, String.format("Entity '%s' already mapped to model %s", value, storage.get(value)), 
						"An error has occurred", JOptionPane.WARNING_MESSAGE);
		}
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return getKey(row);
		return storage.get(getKey(row));
	}

	/**
	 * Rows map to entities by sorted position, so a rename can move the entry to another row.
	 */
	private String getKey(int index) {
		List<String> keys = new ArrayList<String>();
		keys.addAll(storage.keySet());
		Collections.sort(keys);
		return keys.get(index);
	}
}
