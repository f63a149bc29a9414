package monitor.editors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Custom cell editor for a Boolean instance, where false means nil: it shows a non-editable
 * "nil" and keeps the value (the type changes through "Set type to...")
 */
public class NilCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -1783720437112661189L;
	private Boolean value;
	private boolean readonly;
	
	/**
	 * Constructor
	 * @param readonly whether the property allows modifications
	 */
	public NilCellEditor(boolean readonly) {
		super(new JTextField());
		this.readonly = readonly;
		((JTextField)getComponent()).setEditable(false);
	}

	/**
	 * Cell editor value getter: the value the edit started with
	 */
	public Object getCellEditorValue() {
		return value;
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A read-only property yields no editor component.
		if (readonly) return null;
		this.value = (Boolean)value;
	    JTextField c = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
	    c.setText("nil");
		return c;
	}
}
