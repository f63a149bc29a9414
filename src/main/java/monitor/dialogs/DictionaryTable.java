/*
 * Editable JTable over a string-keyed map, showing one row per entry through the supplied model.
 * It picks the editor for each value cell by the value's runtime class. A right-click menu can add
 * a "newproperty" entry, remove a row's key, or reset a value to a zero or empty value of a chosen
 * type. Add and remove change the map directly and fire a full refresh, while type changes go
 * through the model's setValueAt. When a provider is given, the table observes it and re-reads all
 * rows on each notification.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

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

/**
 * The map must be the same map the model reads, because add and remove edit it directly and then
 * only ask the model to refresh.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DictionaryTable extends JTable implements MouseListener, Observer {
  private static final long serialVersionUID = 5490338213668607624L;

  // Stays null when no provider is given; the editors then receive null, and no observer is
  // registered.
  private IPersistentStorageProvider p;
  private Map<String, Object> map;
  private boolean readonly;

  public DictionaryTable(String basekey, IPersistentStorageProvider p, Map<String,Object> map, AbstractTableModel model, boolean readonly) {
    super(model);
    this.map = map;
    this.readonly = readonly;
    if (p != null) {
      this.p = p;
      p.addObserver(this);
    }
    addMouseListener(this);
    getTableHeader().addMouseListener(this);
    TableColumnModel columnModel = getColumnModel();
    columnModel.getColumn(0).setCellRenderer(new ValueCellRenderer());
    columnModel.getColumn(1).setCellRenderer(new ValueCellRenderer());
    setDefaultEditor(Integer.class, new IntegerCellEditor(readonly));
    setDefaultEditor(Float.class, new FloatCellEditor(readonly));
    setDefaultEditor(Boolean.class, new NilCellEditor(readonly));
    setDefaultEditor(String.class, new StringCellEditor(readonly));
    setDefaultEditor(ArrayList.class, new ListCellEditor(p, basekey, readonly));
    setDefaultEditor(HashMap.class, new DictionaryCellEditor(p, basekey, readonly));
  }

  public void unregisterObserver() {    
    if (p != null) {
      p.deleteObserver(this);
    }
  }
  
  // The value column is always reported editable, even when readonly, and relies on editors built
  // with the readonly flag. Column 0 is editable only when not readonly.
  public boolean isCellEditable(int row, int column)
  {
    if (column == 1) {
      return true;
    }
    if (column == 0 && readonly) {
      return false;
    }
    return true;
  }

  // Replaces the column renderers installed in the constructor with a new ValueCellRenderer for
  // every cell.
  public TableCellRenderer getCellRenderer(int row, int column) {
    return new ValueCellRenderer();
  }

  // For the value column, the editor comes from the value's runtime class, e.g. Integer uses
  // IntegerCellEditor and Boolean uses NilCellEditor. A class with no registered editor falls back
  // through its superclasses to JTable's Object editor. Column 0 uses the normal JTable lookup, or
  // gets no editor when readonly.
  public TableCellEditor getCellEditor(int row, int column) {
    if (column == 0 && readonly) {
      return null;
    }
    if (column == 0) {
      return super.getCellEditor(row, column);
    }
    return getDefaultEditor(getModel().getValueAt(row, column).getClass());
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    // The row must be read before super.editingStopped, which removes the editor and clears the
    // editing row. The value cell of that row is then repainted, even when the key was the edited
    // cell.
    int row = getEditingRow();
    super.editingStopped(e);
    ((AbstractTableModel) getModel()).fireTableCellUpdated(row, 1);
  }

  // Skips the write when the new value equals the current one. For example, choosing "Integer
  // value" on a row already holding Integer 0 does nothing, while on Float 0.0 it replaces the
  // value, because Integer and Float are never equal.
  private void updateProperty(int row, Object value) {
    if (!getModel().getValueAt(row, 1).equals(value)) {
      ((AbstractTableModel) getModel()).setValueAt(value, row, 1);
    }
  }

  // The key is read from column 0 and removed straight from the map, bypassing setValueAt. A full
  // data change is fired because the row count shrinks.
  private void removeProperty(int row) {
    String key = (String) getModel().getValueAt(row, 0);  
    if (map.containsKey(key)) {
      map.remove(key);
      ((AbstractTableModel) getModel()).fireTableDataChanged();
    }
  }  
  
  // Always uses the fixed key "newproperty" with Boolean false, the value the Nil editor handles.
  // A second add before that key is renamed shows a warning and leaves the map unchanged.
  private void addProperty() {
    if (!map.containsKey("newproperty")) {
      map.put("newproperty", false);
      ((AbstractTableModel) getModel()).fireTableDataChanged();
    } else {
      JOptionPane.showMessageDialog(null, String.format("Key '%s' already defined", "newproperty"), "An error has occurred", JOptionPane.WARNING_MESSAGE);
    }
  }

  public void mouseClicked(MouseEvent e) {
    if (readonly) {
      return;
    }
    // Other clicks produce no popup.
    if (e.getButton() == MouseEvent.BUTTON3) {
      // rowAtPoint gives -1 below the last row; then the menu offers only "New value".
      final int row = rowAtPoint(new Point(e.getX(), e.getY()));
      JPopupMenu popup = new JPopupMenu();
      JMenuItem addItem = new JMenuItem("New value", Integer.valueOf('V').intValue());
      addItem.addActionListener(new AbstractAction() {
        private static final long serialVersionUID = 3267473859602399036L;

        public void actionPerformed(ActionEvent e) {
          addProperty();
        }
      });
      popup.add(addItem);       
      if (row != -1) {
        // Discards any unfinished edit rather than committing it before the menu acts on the row.
        if (isEditing()) {
          getCellEditor().cancelCellEditing();
        }
        JMenuItem removeItem = new JMenuItem("Remove value", Integer.valueOf('V').intValue());
        removeItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 3856369234472580844L;
  
          public void actionPerformed(ActionEvent e) {
            removeProperty(row);
          }
        });
        popup.add(removeItem);
  
        // Selects the clicked row's value cell so the row the menu will act on is highlighted.
        changeSelection(row, 1, false, false);
        JMenu submenu = new JMenu("Set type to...");
        JMenuItem menuItem = new JMenuItem("Integer value", Integer.valueOf('I').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 6629810594440748991L;
  
          public void actionPerformed(ActionEvent e) {
            updateProperty(row, new Integer(0));
          }
        });
        submenu.add(menuItem);
        
        menuItem = new JMenuItem("Float value", Integer.valueOf('F').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 1540252827106101574L;
  
          public void actionPerformed(ActionEvent e) {
            updateProperty(row, new Float(0));
          }
        });
        submenu.add(menuItem);
        
        menuItem = new JMenuItem("String", Integer.valueOf('Z').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 8767260339538255771L;
  
          public void actionPerformed(ActionEvent e) {
            updateProperty(row, new String());
          }
        });
        submenu.add(menuItem);
        
        menuItem = new JMenuItem("List", Integer.valueOf('L').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = -3294407033375084056L;
  
          public void actionPerformed(ActionEvent e) {
            updateProperty(row, new ArrayList());
          }
        });
        submenu.add(menuItem);
        
        menuItem = new JMenuItem("Dictionary", Integer.valueOf('D').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 595367576285979222L;
  
          public void actionPerformed(ActionEvent e) {
            updateProperty(row, new HashMap());
          }
        });
        submenu.add(menuItem);
        
        menuItem = new JMenuItem("Nil value", Integer.valueOf('N').intValue());
        menuItem.addActionListener(new AbstractAction() {
          private static final long serialVersionUID = 5072078549185960997L;
  
          public void actionPerformed(ActionEvent e) {
            // A nil value is represented as Boolean false, which the Nil editor registered for
            // Boolean handles.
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

  public void mouseEntered(MouseEvent e) {
  }
  
  public void mouseExited(MouseEvent e) {
  }
  
  public void mousePressed(MouseEvent e) {
  }
  
  public void mouseReleased(MouseEvent e) {
  }
  
  // Ignores notifications from any other Observable. On its own provider it re-reads every row,
  // since the shared storage may have changed elsewhere.
  public void update(Observable o, Object arg) {
    if (o == p) {
      revalidate();
      ((AbstractTableModel) getModel()).fireTableDataChanged();
    }    
  }
}
