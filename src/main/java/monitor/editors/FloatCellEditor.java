package monitor.editors;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Custom cell editor for allowing the user to edit a Float instance
 */
public class FloatCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -1783720437112661189L;
	private Float value;
	private boolean readonly;
	
	/**
	 * Constructor
	 * @param readonly whether the property allows modifications
	 */
	public FloatCellEditor(boolean readonly) {
		// The initial Float value makes the field's value a Float before any cell is edited.
		super(new JFormattedTextField(new Float("0.0")));
		this.readonly = readonly;
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		// "#.00" always shows two fraction digits and an optional integer part, e.g. 0.5 displays
		// as ".50".
		DefaultFormatter formatter = new NumberFormatter(new DecimalFormat("#.00"));
		// Parsed input comes back as Float instead of the Long or Double a NumberFormatter would
		// otherwise produce.
		formatter.setValueClass(Float.class);
		DefaultFormatterFactory formatFactory = new DefaultFormatterFactory(formatter, formatter, formatter);
		editor.setFormatterFactory(formatFactory);
		// align right
		editor.setHorizontalAlignment(SwingConstants.TRAILING);
		// PERSIST keeps typed text on focus loss, leaving stopCellEditing to decide between commit
		// and revert.
		editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
	}

	/**
	 * Cell editor value getter: validates the new Float value represented by the GUI
	 * @return validated GUI-stored Float value
	 */
	public Object getCellEditorValue() {
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		Object attr = editor.getValue();
		try {
		    // A null value passes the cast; any non-Float value is reported as
		    // IllegalArgumentException.
		    return (Float)attr;
		}
		catch(Exception ex) {
		    throw new IllegalArgumentException("Invalid float value " + attr + " -- " + attr.getClass().getName());
		}
	}

	/**
	 * Cell editor stopper: stores the parent edition interaction with the GUI
	 */
	public boolean stopCellEditing() {
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		// commit a valid edit, otherwise revert to the value the edit started with
		if (editor.isEditValid()) {
			try {
				editor.commitEdit();
			}
			catch (ParseException exc) {}
		}
		else {
			editor.setValue(value);
		}
		return super.stopCellEditing();
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A read-only property yields no editor component.
		if (readonly) return null;
		this.value = (Float)value;
	    JFormattedTextField c = (JFormattedTextField)super.getTableCellEditorComponent(table, value.toString(), isSelected, row, column);
	    // Sets the Float itself so the formatter displays it with two decimals.
	    c.setValue(this.value);
		return c;
	}
}
