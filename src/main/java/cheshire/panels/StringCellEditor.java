/*
 * Text-field cell editor for String cells that supplies no editor component when built read-only.
 */
package cheshire.panels;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class StringCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -1783720437112661189L;

	private String value;
	private boolean readonly;

	public StringCellEditor(boolean readonly) {
		super(new JTextField());
		this.readonly = readonly;
	}

	@Override
	public Object getCellEditorValue() {
		// Reads the field's live text rather than the stored value.
		JTextField textField = (JTextField) getComponent();
		return textField.getText();
	}

	@Override
	public boolean stopCellEditing() {
		JTextField textField = (JTextField) getComponent();
		this.value = textField.getText();
		return super.stopCellEditing();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A read-only editor hands the table no component.
		if (readonly)
			return null;
		// The cell value must be a String; the field is then filled with it.
		this.value = ((String) value);
		JTextField textField = (JTextField) super.getTableCellEditorComponent(table, value.toString(), isSelected, row, column);
		textField.setText(this.value);
		return textField;
	}

}
