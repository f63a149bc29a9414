package monitor.editors;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Custom cell editor for allowing the user to edit an Integer instance
 */
public class IntegerCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -1783720437112661189L;
	
	private Integer value;
	private boolean readonly;
	
	/**
	 * Constructor
	 * @param readonly whether the property allows modifications
	 */
	public IntegerCellEditor(boolean readonly) {
		super(new JFormattedTextField());
		this.readonly = readonly;
		NumberFormat format = NumberFormat.getIntegerInstance();
		NumberFormatter formatter = new NumberFormatter(format);
		// Accepted range is -65534 to 65534; e.g. 70000 fails isEditValid and stopCellEditing
		// restores the starting value.
		formatter.setMinimum(-65534);
		formatter.setMaximum(65534);
		
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		editor.setFormatterFactory(new DefaultFormatterFactory(formatter));
		// The Integer value sets the field's value class, so parsed input comes back as Integer
		// rather than Long.
		editor.setValue(0);
		editor.setHorizontalAlignment(SwingConstants.TRAILING);
		// PERSIST keeps typed text on focus loss; stopCellEditing decides whether to commit or
		// revert.
		editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
	}

	/**
	 * Cell editor value getter: validates the new Integer value represented by the GUI
	 * @return validated GUI-stored Integer value
	 */
	public Object getCellEditorValue() {
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		Object attr = editor.getValue();
		try {
		    // A null value passes the cast; any other non-Integer value becomes
		    // IllegalArgumentException.
		    return (Integer)attr;
		}
		catch(Exception ex) {
		    throw new IllegalArgumentException("Invalid integer value " + attr);
		}
	}

	/**
	 * Cell editor stopper: stores the parent edition interaction with the GUI
	 */
	public boolean stopCellEditing() {
		JFormattedTextField editor = (JFormattedTextField)getComponent();
		// Invalid or out-of-range text is discarded in favour of the value the edit started with.
		if ( editor.isEditValid() ) {
			try { editor.commitEdit(); }
			catch ( ParseException exc ) {}
		}
		else editor.setValue(value);
		return super.stopCellEditing();
	}

	/**
	 * Cell editor component getter
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A read-only property yields no editor component.
		if (readonly) return null;
		this.value = (Integer)value;
	    JFormattedTextField c = (JFormattedTextField)super.getTableCellEditorComponent(table, value.toString(), isSelected, row, column);
	    // Sets the Integer itself so the field holds a typed value, not the string given to the
	    // delegate.
	    c.setValue(this.value);
		return c;
	}
}
