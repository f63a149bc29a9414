/*
 * Adapts a list of string-keyed maps into a four-column Swing table, one list element per row.
 * Columns 0 to 2 read and write the entries "event", "type" and "label", and the last column shows
 * "payload". The model keeps the caller's list itself, so edits made through the table change
 * those same maps.
 */
package selrotor.editor;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * HookAndSignal table model for signals and hooks.
 */
public class HooksAndSignalTableModel extends AbstractTableModel {
  
  private static final long serialVersionUID = 9177929876879653527L;
  private List<HashMap<String, Object>> storage;

  public HooksAndSignalTableModel(List<HashMap<String, Object>> eventAndActionStorage, String object) {
    storage = eventAndActionStorage;
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public int getRowCount() {
    return storage.size();
  }

  @Override
  public String getColumnName(int column) {
    // Any column index above 2 is named "Payload", matching the default branch of getValueAt.
    switch (column) {
      case 0:
        return "Event";
      case 1:
        return "Type";
      case 2:
        return "Name";
      default:
        return "Payload";
    }
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return true;
  }

  @Override
  public void setValueAt(Object value, int row, int col) {
    switch (col) {
      case 0:
        storage.get(row).put("event", value);
        System.out.println("Editing event: new row " + storage.get(row));
        break;

      case 1:
        storage.get(row).put("type", value);
        System.out.println("Editing type");
        break;
      case 2:
        storage.get(row).put("label", value);
        System.out.println("Editing name");
        break;
      default:
        System.out.println("Editing payload");
    }
  }

  @Override
  public Object getValueAt(int row, int col) {
    switch (col) {
      case 0:
        return getEvent(row);
      case 1:
        return getType(row);
      case 2:
        return getLabel(row);
      default:
        return getPayload(row);
    }
  }

  /**
   * Each row map must hold a non-null value under "event", "type" and "label", because these
   * readers call toString on it and would throw a NullPointerException otherwise; the payload is
   * returned as stored and may be null.
   */
  private String getEvent(int r) {
    return storage.get(r).get("event").toString();
  }

  private Object getType(int r) {
    return storage.get(r).get("type").toString();
  }

  private String getLabel(int r) {
    return storage.get(r).get("label").toString();
  }

  private Object getPayload(int r) {
    return storage.get(r).get("payload");
  }
}
