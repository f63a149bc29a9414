/*
 * Single-column Swing table model showing MainModel's message list, and linking the message table
 * with MainModel both ways: settled row selections go to MainModel.setCurrentMessage, and
 * "message" events select the current message's row. It binds to MainModel.instance() when built,
 * so that model must exist first, and setTable must be called before any selection or event
 * arrives.
 */
package visualeditor.datamodels;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class MessageModel extends AbstractTableModel implements ListSelectionListener, Observer {

  private static final long serialVersionUID = -6587210941340700811L;
  private String header;
  private MainModel data = null;
  private JTable mt = null; // associated table.
  public MessageModel() {
    header = "Messages";   
    data = MainModel.instance();
  }
  
  public void setTable(JTable messageTable) {
    mt = messageTable;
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
    return data.getMessagesRowCount();
  }
  
  @Override
  public String getValueAt(int rowIndex, int columnIndex) {
    return data.getMessageValueAt(rowIndex);
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Intermediate events during a drag are skipped; the row is -1 when nothing is selected.
    if (e.getValueIsAdjusting() == false) {
      int row = mt.getSelectedRow();
      data.setCurrentMessage(row);
    }
  }
  
  public JTable getTable() {
    return mt;
  }

  @Override
  public void handleEvent(String type) {
    
    // MainModel sends "message" only for a non-null name from its list, so the index is a valid
    // row here.
    if (type.equals("message")) {
      int index = MainModel.instance().getCurrentMessageIndex();
      mt.setRowSelectionInterval(index, index);
    }
  }

}
