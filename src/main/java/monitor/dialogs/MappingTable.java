/*
 * Shows entity-to-model mappings in a table and offers a right-click menu to add a placeholder
 * mapping, remove a mapping or touch its model. Add and remove change the map directly and then
 * fire a full data-changed event on the model. When built with a code provider, the table observes
 * it, refreshes on its notifications, and touching asks it to invalidate the row's model; without
 * one, touching does nothing. Column 0 uses JTable's column-class editor, while column 1 picks an
 * editor from the runtime class of its value.
 */
package monitor.dialogs;

import interfaces.providers.ICodeProvider;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import monitor.editors.StringCellEditor;
import monitor.renderers.ValueCellRenderer;

@SuppressWarnings("rawtypes")
public class MappingTable extends JTable implements MouseListener, Observer {

	private static final long serialVersionUID = 5490338213668607624L;
	/**
	 * Null when the second constructor is used.
	 */
	private ICodeProvider ecp;
	private Map<String,String> map;
	
	/**
	 * ecp must be non-null here, since the table registers itself as its observer.
	 */
	public MappingTable(ICodeProvider ecp, Map<String,String> map, AbstractTableModel model) {
		super(model);
		this.map = map;
		this.ecp = ecp;
		ecp.addObserver(this);
		addMouseListener(this);
		getTableHeader().addMouseListener(this);
		
		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ValueCellRenderer());
		
		// Registered with readonly false, so mapping values are editable.
		setDefaultEditor(String.class, new StringCellEditor(false));
	}

	public MappingTable(Map<String,String> map, AbstractTableModel model) {
		super(model);
		this.map = map;
		
		addMouseListener(this);
		getTableHeader().addMouseListener(this);

		TableColumnModel columnModel = getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ValueCellRenderer());

		setDefaultEditor(String.class, new StringCellEditor(false));
	}

	/**
	 * Only has an effect for tables built with a code provider.
	 */
	public void unregisterObserver() {
		if (ecp != null)
			ecp.deleteObserver(this);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return new ValueCellRenderer();
	}

	@SuppressWarnings("unchecked")
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Column 0 keeps JTable's class-based editor; column 1 needs a non-null value, whose class
		// picks the editor.
		if(column == 0) {
			return super.getCellEditor(row, column);			
		}
		return getDefaultEditor(getModel().getValueAt(row, column).getClass());
	}

	public void editingStopped(ChangeEvent e) {
		// Read before super.editingStopped, which removes the editor and resets the editing row to
		// -1.
		int row = getEditingRow();
		super.editingStopped(e);
		((AbstractTableModel) getModel()).fireTableCellUpdated(row, 1);
	}

	protected void removeMapping(int row) {
		// The key is read through the model, so the row number follows the model's row order.
		String key = (String) getModel().getValueAt(row, 0);
		if(map.containsKey(key)) {
			map.remove(key);
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}
	}
	
	private void touchMapping(int row) {
		String model = (String) getModel().getValueAt(row, 1);
		// Invalidation happens only with a provider and only when some entity still maps to the
		// model.
		if(ecp != null && map.containsValue(model)) {
			ecp.invalidate(model);
		}
	}
	
	/**
	 * Maps the fixed entity "newEntity" to model. A second add before renaming the first one shows
	 * a warning instead.
	 */
	public void addMapping(String model) {
		if(!map.containsKey("newEntity")) {
			map.put("newEntity",model);
			((AbstractTableModel) getModel()).fireTableDataChanged();
		} else
			JOptionPane.showMessageDialog(null, String.format("Entity '%s' already mapped", "newEntity"), 
					"An error has occurred", JOptionPane.WARNING_MESSAGE);
	}
	
	
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// -1 when the click is below the last row, leaving only "New mapping".
			final int row = rowAtPoint(new Point(e.getX(), e.getY()));
			final JPopupMenu popup = new JPopupMenu();

			JMenuItem addItem = new JMenuItem("New mapping", KeyEvent.VK_V);
			addItem.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 6638990765978476056L;

				public void actionPerformed(ActionEvent e) {
					// Uses the fixed placeholder model "newModel"; the entity and model are then
					// renamed in the table.
					addMapping("newModel");
				}
			});
			popup.add(addItem);

			if (row != -1) {
				// Discards an open edit before the menu action can remove or change the row.
				if (isEditing())
					getCellEditor().cancelCellEditing();

				JMenuItem removeItem = new JMenuItem("Remove mapping", KeyEvent.VK_V);
				removeItem.addActionListener(new AbstractAction() {

					private static final long serialVersionUID = -6444314769671256084L;

					public void actionPerformed(ActionEvent e) {
						removeMapping(row);
					}
				});
				popup.add(removeItem);

				JMenuItem touchItem = new JMenuItem("Touch mapping", KeyEvent.VK_V);
				touchItem.addActionListener(new AbstractAction() {
					private static final long serialVersionUID = -8759923669845372657L;

					public void actionPerformed(ActionEvent e) {
						touchMapping(row);
					}
				});
				popup.add(touchItem);

				// Selects the clicked row so the user sees which mapping the menu targets.
				changeSelection(row, 1, false, false);
			}

			if (popup.getComponentCount() > 0)
				popup.show(this, e.getX(), e.getY());
		}
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}

	public void update(Observable o, Object arg) {
		// Refreshes only for notifications from the code provider.
		if (o == ecp) {
			revalidate();
			((AbstractTableModel) getModel()).fireTableDataChanged();
		}
	}
}
