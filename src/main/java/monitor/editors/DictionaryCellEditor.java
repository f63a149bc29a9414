package monitor.editors;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import monitor.PropertyTable;
import monitor.dialogs.DialogEditValueDictionary;

/**
 * Custom cell editor for allowing the user to edit a HashMap within the properties table of a node
 */
public class DictionaryCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	/**
	 * Same serialVersionUID as the other editors in this package; the value only matters if
	 * instances are serialized.
	 */
	private static final long serialVersionUID = -1783720437112661189L;

	private JButton button;
	private HashMap<String,Object> dictionary;
    private String baseKey = null;
    private Frame ownerFrame = null;
    private IPersistentStorageProvider storage = null;
    private boolean readonly;
	
	/**
	 * Constructor
	 * @param storage storage provider handed to the edition dialog
	 * @param basekey of the property being modified
	 * @param readonly whether the property allows modifications
	 */
	public DictionaryCellEditor(final IPersistentStorageProvider storage, final String basekey, final boolean readonly) {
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
		return dictionary;
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		dictionary = (HashMap<String,Object>)value;
		// In a PropertyTable, the key in column 0 of the edited row replaces the constructor's
		// basekey, so the dialog gets that row's property name.
		if (table instanceof PropertyTable) this.baseKey = (String)table.getModel().getValueAt(row, 0);
		// Walks up the container chain to the first Frame, which becomes the owner of the edit
		// dialog.
		Container parent = table.getParent();
		while (parent instanceof Frame == false) parent = parent.getParent();
    	this.ownerFrame = (Frame)parent;
    	return this.button;
	}

	/**
	 * Handler of the click interaction over the button: fires the edition dialog
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog receives the same map reference this editor later returns from
		// getCellEditorValue.
		DialogEditValueDictionary dialog = new DialogEditValueDictionary(this.storage, this.baseKey, this.ownerFrame, this.dictionary, this.baseKey, this.readonly);
		dialog.editDictionary();
		dialog.unregisterObserver();
		// Editing stops only after editDictionary returns and the observer is unregistered; the
		// table then reads getCellEditorValue.
		fireEditingStopped();
	}
}
