package monitor.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for the values shown at the properties table for a node
 */
public class ValueCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -2707601478510360808L;

	public ValueCellRenderer() { super(); }

	/**
	 * Shows 'nil' for false boolean values and the plain text of any other value
	 */
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col) {
		// Only Boolean.FALSE shows as italic "nil" through Swing's HTML rendering; true shows as
		// "true".
		super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);
		if (obj instanceof Boolean && Boolean.FALSE.equals(obj)) setText("<html><i>nil</i></html>");
		else setText(obj.toString());
		// Returns the shared renderer instance, reconfigured on every call.
		return this;
	}
}
