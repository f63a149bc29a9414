/*
 * Table that displays the message history and refreshes whenever the history notifies it. Only the
 * contents column can be edited, and it opens a read-only dictionary editor so a message's
 * contents can be inspected. The table registers with the history while it is part of the UI and
 * unregisters when it is removed.
 */
package monitor.dialogs;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import monitor.MessageHistory;
import monitor.editors.DictionaryCellEditor;
import monitor.renderers.ValueCellRenderer;

public class MessageTable extends JTable implements Observer {

	private static final long serialVersionUID = 5490338213668607624L;
	
	public MessageTable(AbstractTableModel model) {
		super(model);
		// Registering again in addNotify is harmless because Observable's addObserver skips an
		// observer that is already registered.
		MessageHistory.instance().addObserver(this);
		
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
		
		// No provider and a read-only flag, so dictionary contents can be viewed but not changed.
		setDefaultEditor(HashMap.class, new DictionaryCellEditor(null, "Readonly", true));
		columnModel.getColumn(0).setMaxWidth(40);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only column 4, the contents, opens an editor.
		if(column == 4)
			return true;
		return false;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return new ValueCellRenderer();
	}

	@SuppressWarnings("unchecked")
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return getDefaultEditor(getModel().getValueAt(row, column).getClass());
	}

	public void editingStopped(ChangeEvent e) {
		int row = getEditingRow();
		// Read before super.editingStopped, which removes the editor and resets the editing row to
		// -1.
		super.editingStopped(e);
		((AbstractTableModel) getModel()).fireTableCellUpdated(row, 1);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		MessageHistory.instance().addObserver(this);
	}

	@Override
	public void removeNotify() {
		// Unregisters so the history stops notifying a table that has left the UI; addNotify
		// registers it again if the table is shown again.
		MessageHistory.instance().deleteObserver(this);
		super.removeNotify();
	}
	
	public void update(Observable o, Object arg) {
		// Any notification triggers a full refresh, whatever its source or argument.
		revalidate();
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}
}
