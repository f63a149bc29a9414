package cheshire.panels;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws an ImageIcon cell scaled to the row height; a null value (a file that is no image) draws
 * an empty cell.
 */
public class IconPreviewCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -6713405006541786215L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setIcon(null);
		if (value instanceof ImageIcon) {
			int size = table.getRowHeight(row);
			setIcon(new ImageIcon(((ImageIcon) value).getImage()
					.getScaledInstance(size, size, Image.SCALE_FAST)));
		}
		return this;
	}
}
