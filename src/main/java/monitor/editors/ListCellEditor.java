package monitor.editors;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import monitor.PropertyTable;
import monitor.dialogs.DialogEditValueList;

/**
 * Custom cell editor for allowing the user to edit a list within the properties table of a node
 */
public class ListCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private static final long serialVersionUID = -1783720437112661189L;
	
	private JButton button;
	private List<Object> list;
    private String baseKey = null;
    private Frame ownerFrame = null;
    private IPersistentStorageProvider storage;
    private boolean readonly;
	
	/**
	 * Constructor
	 * @param storage storage provider handed to the edition dialog
	 * @param basekey of the property being modified
	 * @param readonly whether the property allows modifications
	 */
	public ListCellEditor(final IPersistentStorageProvider storage, final String basekey, final boolean readonly) {
		super();
		this.storage = storage;
		this.button = new JButton();
		this.button.addActionListener(this);
		this.button.setBorderPainted(false);
        this.baseKey = basekey;
        this.readonly = readonly;
	}

	/**
	 * Cell editor value getter
	 */
	public Object getCellEditorValue() {
		// Returns the same list object received in getTableCellEditorComponent.
		return list;
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The cell value is expected to be a List; any other type fails this cast.
		list = (List)value;
		// In a PropertyTable, the key in column 0 of the edited row replaces the constructor's
		// basekey.
		if (table instanceof PropertyTable) this.baseKey = (String)table.getModel().getValueAt(row, 0);
		// Climbs the container chain to the first Frame, which owns the edit dialog.
		Container parent = table.getParent();
		while (parent instanceof Frame == false) parent = parent.getParent();
    	this.ownerFrame = (Frame)parent;
    	return this.button;
	}

	/**
	 * Handler of the click interaction over the button: fires the edition dialog
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog receives the same list reference this editor returns as its value.
		DialogEditValueList dialog = new DialogEditValueList(this.storage, this.baseKey, this.ownerFrame, this.list, this.baseKey, this.readonly);
		dialog.editList();
		dialog.unregisterObserver();
		// Editing stops only once editList returns and the observer is unregistered.
		fireEditingStopped();
	}
}
