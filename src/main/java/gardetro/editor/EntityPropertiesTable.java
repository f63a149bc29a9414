/*
 * Shows an entity's property map in an editable table, and a right-click popup can add a property,
 * remove one or reset its type. The table and its EntityPropertiesMapModel hold the same map,
 * because updateProperitesMap hands it to both. Adding and removing change that map here and then
 * fire a table refresh, while cell edits go through the model. Each value cell's editor is chosen
 * from the class of the value stored in that row.
 */
package gardetro.editor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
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

public class EntityPropertiesTable extends JTable implements MouseListener {
	private static final long serialVersionUID = 5490338213668607624L;
	EntityPropertiesMapModel model;
	private Map<String, Object> map;
	
	public EntityPropertiesTable(EntityPropertiesMapModel model) {
		super(model);
		this.model = model;

		// Because the header also has this listener, right-clicks on it reach mouseClicked, with
		// coordinates relative to the header.
		addMouseListener(this);
		getTableHeader().addMouseListener(this);
		
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ValueCellRenderer());

		// getCellEditor looks these editors up by value class. Boolean stands for the nil type,
		// which matches the false value the popup stores for Nil.
		setDefaultEditor(Integer.class, new IntegerCellEditor(false));
		setDefaultEditor(Float.class, new FloatCellEditor(false));
		setDefaultEditor(Boolean.class, new NilCellEditor(false));
		setDefaultEditor(String.class, new StringCellEditor(false));
		setDefaultEditor(ArrayList.class, new ListCellEditor(null, null, false));
		setDefaultEditor(HashMap.class, new DictionaryCellEditor(null, null, false));
	}

	public void updateProperitesMap(Map<String, Object> map) {
		this.map = map;
		model.updateEntityPropertiesMap(map);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return new ValueCellRenderer();
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Name cells use JTable's editor for the model's column class. For value cells the editor
		// follows the runtime class of the stored value, so an Integer opens IntegerCellEditor and
		// a HashMap opens DictionaryCellEditor.
		if (column == 0) {
			return super.getCellEditor(row, column);
		} else {
			return getDefaultEditor(getModel().getValueAt(row, column).getClass());
		}
	}

	public void editingStopped(ChangeEvent e) {
		// The row has to be read before super.editingStopped, which removes the editor and sets
		// the editing row back to -1. The value cell of that row is then repainted.
		int row = getEditingRow();
		super.editingStopped(e);
		((AbstractTableModel) getModel()).fireTableCellUpdated(row, 1);
	}

	// =================================================================================
	// local methods
	// =================================================================================

	private void updateProperty(int row, Object value) {
		// The model is written only when the value differs. Choosing Integer on a row that holds 0
		// leaves it alone, while a row that holds 5 is reset to 0.
		if (!getModel().getValueAt(row, 1).equals(value)) {
			((AbstractTableModel) getModel()).setValueAt(value, row, 1);
		}
	}

	private void removeProperty(int row) {
		if (map == null)
			return;
		// Column 0 gives the key at this row's sorted position, which is the same key the model
		// uses for that row.
		String key = (String) getModel().getValueAt(row, 0);
		if (map.containsKey(key)) {
			map.remove(key);
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}
	}

	private void addProperty() {
		if (map == null)
			return;
		// A new property always starts under this fixed name with the nil value false. A second
		// add before the first is renamed only shows a warning.
		String key = "newproperty";
		if (!map.containsKey(key)) {
			map.put(key, false);
			((AbstractTableModel) getModel()).fireTableDataChanged();
		} else {
			JOptionPane.showMessageDialog(null,
					String.format("Property name '%s' already defined", key), "An error has occurred",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	// =================================================================================
	// mouse events
	// =================================================================================

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!isEnabled())
			return;
			
		if (e.getButton() == MouseEvent.BUTTON3) {
			// row is -1 when the click misses every row, and in that case only New Property is
			// offered.
			final int row = this.rowAtPoint(new Point(e.getX(), e.getY()));

			JPopupMenu popup = new JPopupMenu();

			/* add new */
			JMenuItem addItem = new JMenuItem("New Property", KeyEvent.VK_V);
			addItem.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 3267473859602399036L;

				@Override
				public void actionPerformed(ActionEvent e) {
					addProperty();
				}
			});
			popup.add(addItem);

			if (row != -1) {
				// Any open editor is cancelled, dropping its unsaved value, before the menu can
				// remove or replace this row's value.
				if (this.isEditing()) {
					this.getCellEditor().cancelCellEditing();
				}

				/* remove */
				JMenuItem removeItem = new JMenuItem("Remove value", KeyEvent.VK_V);
				// Each action uses the row captured when the menu opened, that is, the row that
				// was under the pointer at that moment.
				removeItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 3856369234472580844L;

					@Override
					public void actionPerformed(ActionEvent e) {
						removeProperty(row);
					}
				});
				popup.add(removeItem);

				this.changeSelection(row, 1, false, false);

				JMenu submenu = null;
				JMenuItem menuItem = null;

				/* change type */
				submenu = new JMenu("Set type to...");

				// Each type entry replaces the value with a zero or empty value of that type
				// through updateProperty. The value cell's editor then follows the new class.
				menuItem = new JMenuItem("Integer value", KeyEvent.VK_I);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 6629810594440748991L;

					@Override
					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new Integer(0));
					}
				});
				submenu.add(menuItem);

				menuItem = new JMenuItem("Float value", KeyEvent.VK_F);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 1540252827106101574L;

					@Override
					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new Float(0.0f));
					}
				});
				submenu.add(menuItem);

				menuItem = new JMenuItem("String", KeyEvent.VK_Z);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 8767260339538255771L;

					@Override
					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new String());
					}
				});
				submenu.add(menuItem);

				menuItem = new JMenuItem("List", KeyEvent.VK_L);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -3294407033375084056L;

					@Override
					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new ArrayList<Object>());
					}
				});
				submenu.add(menuItem);

				menuItem = new JMenuItem("Dictionary", KeyEvent.VK_D);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 595367576285979222L;

					@Override
					public void actionPerformed(ActionEvent e) {
						updateProperty(row, new HashMap<String, Object>());
					}
				});
				submenu.add(menuItem);

				menuItem = new JMenuItem("Nil value", KeyEvent.VK_N);
				menuItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = 5072078549185960997L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Nil is stored as Boolean false, the same value addProperty uses.
						updateProperty(row, new Boolean(false));
					}
				});
				submenu.add(menuItem);
				popup.add(submenu);
			}

			if (popup.getComponentCount() > 0) {
				popup.show(this, e.getX(), e.getY());
			}
		}
	}

	/**
	 * The remaining listener methods are empty, so only clicks are handled.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
