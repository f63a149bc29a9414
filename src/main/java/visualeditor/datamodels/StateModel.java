/*
 * Single-column Swing table model showing MainModel's state list, and linking the state table with
 * MainModel both ways: settled row selections go to MainModel.setCurrentState, and "state" events
 * select the current state's row. It binds to MainModel.instance() when built, so that model must
 * exist first, and setTable must be called before any selection or event arrives.
 */
package visualeditor.datamodels;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class StateModel extends AbstractTableModel implements ListSelectionListener, Observer {

  private static final long serialVersionUID = -6587210941340700811L;
  private String header;
  private MainModel data = null;
  private JTable stateTable = null;
  public StateModel() {
    header = "states";    
    data = MainModel.instance();
  }
  
  @Override
  public String getColumnName(int col) {
    return header;
  }
  
  @Override
  public int getColumnCount() {
    return 1;
  }
  
  @Override
  public int getRowCount() {
    return data.getStateRowCount();
  }
  
  @Override
  public String getValueAt(int rowIndex, int columnIndex) {
    return data.getStateValueAt(rowIndex);
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Intermediate events during a drag are skipped; getSelectedRow gives -1 when nothing is
    // selected, which clears the current state.
    if (e.getValueIsAdjusting() == false) {
      int row = stateTable.getSelectedRow();
      data.setCurrentState(row);
    }
  }

  public void setTable(JTable stateTable) {
    this.stateTable = stateTable;
  }

 public JTable getTable() {
   return stateTable;
  }

  @Override
  public void handleEvent(String type) {
    
    if (type.equals("state")) {
      int index = MainModel.instance().getCurrentStateIndex();
      // A current state missing from the list gives -1, which setRowSelectionInterval would
      // reject, so the selection is cleared instead.
      if (index < 0) {
        stateTable.clearSelection();
      } else {
        stateTable.setRowSelectionInterval(index, index);
      }
    }
  }
}
