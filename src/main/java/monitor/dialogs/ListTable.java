/*
 * Shows a list of mixed-type values in a table and lets the user edit it through a right-click
 * menu: insert a nil placeholder, remove, move up or down, or reset a value to a default of
 * another type. Add, remove and move change the backing list directly and then fire
 * fireTableDataChanged; type changes go through the model's setValueAt on column 1. The editor for
 * each cell is chosen from the runtime class of its value, so changing a value's type also changes
 * its editor. Notifications from the storage provider refresh the whole table.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import monitor.editors.DictionaryCellEditor;
import monitor.editors.FloatCellEditor;
import monitor.editors.IntegerCellEditor;
import monitor.editors.ListCellEditor;
import monitor.editors.NilCellEditor;
import monitor.editors.StringCellEditor;
import monitor.renderers.ValueCellRenderer;

@SuppressWarnings("rawtypes")
public class ListTable extends JTable implements MouseListener, Observer {

	private static final long serialVersionUID = 5490338213668607624L;
	/**
	 * Edited in place by the popup actions; each edit is followed by a full data-changed event on
	 * the model.
	 */
	private List<Object> list;
	/**
	 * Stays null when no provider is given; then no observer is registered and the list and
	 * dictionary editors receive null.
	 */
	private IPersistentStorageProvider p;
	/**
	 * Suppresses the popup menu entirely and is handed to every editor.
	 */
	private boolean readonly;

	public ListTable(String basekey, IPersistentStorageProvider p, List<Object> list, AbstractTableModel model, boolean readonly) {
		super(model);
		this.readonly = readonly;
		this.list = list;

		// Listening on the header as well lets a right-click there open the menu with row -1,
		// which inserts at the top.
		addMouseListener(this);
		getTableHeader().addMouseListener(this);
		if (p != null) {
			this.p = p;
			p.addObserver(this);
		}
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());

		// Boolean values stand for nil, which is why they use the nil editor.
		setDefaultEditor(Integer.class, new IntegerCellEditor(readonly));
		setDefaultEditor(Float.class, new FloatCellEditor(readonly));
		setDefaultEditor(String.class, new StringCellEditor(readonly));
		setDefaultEditor(Boolean.class, new NilCellEditor(readonly));
		setDefaultEditor(ArrayList.class, new ListCellEditor(p, basekey, readonly));
		setDefaultEditor(HashMap.class, new DictionaryCellEditor(p, basekey, readonly));
	}

	/**
	 * Call this when the table is discarded, because the provider keeps a reference to the table
	 * and would go on notifying it.
	 */
	public void unregisterObserver() {
		if (p != null)
			p.deleteObserver(this);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell reports editable; read-only behaviour comes from the editors built with the
		// readonly flag.
		return true;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return new ValueCellRenderer();
	}

	@SuppressWarnings("unchecked")
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// The cell value must be non-null, since its runtime class picks the editor; retyping a
		// value through the menu therefore swaps the editor.
		return getDefaultEditor(getModel().getValueAt(row, column).getClass());
	}

	public void editingStopped(ChangeEvent e) {
		// The row must be read first: super.editingStopped removes the editor, after which
		// getEditingRow returns -1.
		int row = getEditingRow();
		super.editingStopped(e);
		((AbstractTableModel) getModel()).fireTableCellUpdated(row, 1);
	}

	private void updateProperty(int row, Object value) {
		// Writes only when the value differs; choosing Integer on a cell holding Integer 0 changes
		// nothing, but a cell holding 5 is reset to 0.
		if (!getModel().getValueAt(row, 1).equals(value)) {
			((AbstractTableModel) getModel()).setValueAt(value, row, 1);
		}
	}

	private void removeItem(int row) {
		// Later rows shift up by one index.
		list.remove(row);
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	private void addItem(int row) {
		int position = row;

		// Row -1 (header click) inserts at index 0; a click on row 2 inserts at index 3, just
		// below it.
		if (row < 0)
			position = 0;
		else
			position = row + 1;

		// The new element is a nil placeholder, which the user can retype afterwards.
		list.add(position, new Boolean(false));
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	private void moveUp(final int row) {
		// Example: [a, b, c] with row 2 removes c giving [a, b], then inserts at 1 giving [a, c,
		// b]; the menu only offers this for row > 0.
		list.add(row - 1, list.remove(row));
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	private void moveDown(final int row) {
		// Example: [a, b, c] with row 0 removes b giving [a, c], then inserts at 0 giving [b, a,
		// c]; offered only when a next row exists.
		list.add(row, list.remove(row + 1));
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	public void mouseClicked(MouseEvent e) {
		// A read-only table shows no menu at all.
		if (readonly)
			return;

		if (e.getButton() == MouseEvent.BUTTON3) {
			final int row;
			// rowAtPoint also yields -1 for a point below the last row, so both cases offer only
			// "New value".
			if (e.getSource().equals(getTableHeader()))
				row = -1;
			else
				row = rowAtPoint(new Point(e.getX(), e.getY()));

			final JPopupMenu popup = new JPopupMenu();

			JMenuItem addItem = new JMenuItem("New value", KeyEvent.VK_V);
			addItem.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -6372620879644513772L;

				public void actionPerformed(ActionEvent e) {
					addItem(row);
				}
			});
			popup.add(addItem);

			if (row != -1) {
				// Discards an open edit so it is not committed into a row that the chosen action
				// may move or remove.
				if (isEditing())
					getCellEditor().cancelCellEditing();

				JMenuItem removeItem = new JMenuItem("Remove value", KeyEvent.VK_V);
				removeItem.addActionListener(new AbstractAction() {

					private static final long serialVersionUID = -812849958526680988L;

					public void actionPerformed(ActionEvent e) {
						removeItem(row);
					}
				});
				popup.add(removeItem);

				if (row > 0) {
					JMenuItem moveupItem = new JMenuItem("Move up", KeyEvent.VK_V);
					moveupItem.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = -5462217154181477448L;

						public void actionPerformed(ActionEvent e) {
							moveUp(row);
						}
					});
					popup.add(moveupItem);
				}

				if (row < getRowCount() - 1) {
					JMenuItem movedownItem = new JMenuItem("Move down", KeyEvent.VK_V);
					movedownItem.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = -8148705067693483533L;

						public void actionPerformed(ActionEvent e) {
							moveDown(row);
						}
					});
					popup.add(movedownItem);
				}

				// Selects the clicked row so the user sees which entry the menu acts on.
				changeSelection(row, 1, false, false);

				// Each entry replaces the value with a zero or empty default of that type; "Nil
				// value" uses Boolean false, matching the placeholder addItem inserts.
				JMenu submenu = new JMenu("Set type to...");

				JMenuItem menuItem = new JMenuItem("Integer value", KeyEvent.VK_I);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -9006661068223092582L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new Integer(0));
					}
				});
				submenu.add(menuItem);
				menuItem = new JMenuItem("Float value", KeyEvent.VK_F);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 2323432642581464564L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new Float(0.0f));
					}
				});
				submenu.add(menuItem);
				menuItem = new JMenuItem("String", KeyEvent.VK_Z);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -3618894385600261081L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new String());
					}
				});
				submenu.add(menuItem);
				menuItem = new JMenuItem("List", KeyEvent.VK_L);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -34688277538771854L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new ArrayList<Object>());
					}
				});
				submenu.add(menuItem);
				menuItem = new JMenuItem("Dictionary", KeyEvent.VK_D);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -6118270744674387376L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new HashMap<Object, Object>());
					}
				});
				submenu.add(menuItem);
				menuItem = new JMenuItem("Nil value", KeyEvent.VK_N);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -7554105771862881575L;

					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new Boolean(false));
					}
				});
				submenu.add(menuItem);
				popup.add(submenu);
			}

			if (popup.getComponentCount() > 0)
				popup.show(this, e.getX(), e.getY());
		}
	}

	public void update(Observable o, Object arg) {
		// Ignores notifications from any other observable.
		if (o == p) {
			revalidate();
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
