/*
 * Shows the persistent store's own storage map as an editable key/value table by passing the
 * provider and its map to DictionaryTable with readonly false and a null base key. It then
 * installs the same renderers and per-type editors again, each with editing allowed.
 */
package monitor;

import interfaces.providers.IPersistentStorageProvider;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import monitor.dialogs.DictionaryTable;
import monitor.editors.DictionaryCellEditor;
import monitor.editors.FloatCellEditor;
import monitor.editors.IntegerCellEditor;
import monitor.editors.ListCellEditor;
import monitor.editors.NilCellEditor;
import monitor.editors.StringCellEditor;
import monitor.renderers.ValueCellRenderer;

public class PropertyTable extends DictionaryTable {
	private static final long serialVersionUID = 5490338213668607624L;

	public PropertyTable(IPersistentStorageProvider p, AbstractTableModel model) {
		// A null base key means the list and dictionary editors have no enclosing key to pass on,
		// so values here are edited as top-level entries of the provider's storage.
		super(null, p, p.getStorage(), model, false);
		addMouseListener(this);
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ValueCellRenderer());
		setDefaultEditor(Integer.class, new IntegerCellEditor(false));
		setDefaultEditor(Float.class, new FloatCellEditor(false));
		setDefaultEditor(Boolean.class, new NilCellEditor(false));
		setDefaultEditor(String.class, new StringCellEditor(false));
		setDefaultEditor(ArrayList.class, new ListCellEditor(p, null, false));
		setDefaultEditor(HashMap.class, new DictionaryCellEditor(p, null, false));
	}

	/**
	 * Every cell gets a fresh ValueCellRenderer whatever its column, so the column renderers set
	 * in the constructor are never looked up.
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return new ValueCellRenderer();
	}
}
