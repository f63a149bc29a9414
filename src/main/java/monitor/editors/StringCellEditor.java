package monitor.editors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Custom cell editor for allowing the user to edit an String instance
 */
public class StringCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -1783720437112661189L;
	private String value;
	private boolean readonly;
	
	/**
	 * Constructor
	 * @param readonly whether the property allows modifications
	 */
	public StringCellEditor(boolean readonly) {
		super(new JTextField());
		this.readonly = readonly;
	}

	/**
	 * Cell editor value getter: validates the new String value represented by the GUI
	 * @return validated GUI-stored String value
	 */
	public Object getCellEditorValue() {
		JTextField editor = (JTextField)getComponent();
		return editor.getText();
	}

	/**
	 * Cell editor stopper: stores the parent edition interaction with the GUI
	 */
	public boolean stopCellEditing() {
		JTextField editor = (JTextField)getComponent();
		// Keeps the last committed text; getCellEditorValue reads the field directly.
		value = editor.getText();
		return super.stopCellEditing();
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A read-only property yields no editor component.
		if (readonly) return null;
		this.value = (String)value;
	    JTextField c = (JTextField)super.getTableCellEditorComponent(table, value.toString(), isSelected, row, column);
	    // Writes the original string into the field so editing starts from the current value.
	    c.setText(this.value);
		return c;
	}
}
