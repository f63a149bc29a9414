/*
 * Read-only table model over the shared message history, one message per row with columns for
 * direction, sender, receiver, label and contents. Sender and receiver are suffixed with the
 * message's state on the side that matches its direction. Writes are ignored.
 */
package monitor.dialogs;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import monitor.MessageHistory;

import services.Message;

public class MessageHistoryModel extends AbstractTableModel {

	private static final long serialVersionUID = -3950637592039429212L;
	private List<Message> storage;

	public MessageHistoryModel() {
		// Keeps the history list itself, so new messages appear once a data-changed event is
		// fired.
		this.storage = MessageHistory.instance().getHistory();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		return storage.size();
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "";
		case 1:
			return "From";
		case 2:
			return "To";
		case 3:
			return "Label";
		default:
			return "Contents";
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {}

	public Object getValueAt(int row, int col) {
		// Column count is 5, so the default branch serves only column 4.
		switch(col) {
		case 0:
			return getDir(row);
		case 1:
			return getFrom(row);
		case 2:
			return getTo(row);
		case 3:
			return getLabel(row);
		default:
			return getContents(row);
		}
	}

	private String getDir(int index) {
		return storage.get(index).dir;
	}
	
	@SuppressWarnings("rawtypes")
	private Object getContents(int index) {
		return storage.get(index).contents;
	}

	private String getFrom(int index) {
		String tag = "";
		// Example: a "sent" message from A in state S shows "A in S"; a "recv" message puts the
		// state on the To column instead.
		if(getDir(index).equals("sent"))
			tag = " in " + storage.get(index).state;
		return storage.get(index).from + tag;
	}
	
	private String getTo(int index) {
		String tag = "";
		if(getDir(index).equals("recv"))
			tag = " in " + storage.get(index).state;
		return storage.get(index).to + tag;
	}

	@SuppressWarnings("rawtypes")
	private String getLabel(int index) {
		// A missing label shows the text "null"; a present label must be a String for the cast.
		Object label = storage.get(index).contents.get("label");
		return label!=null ? (String) label : "null";
	}
}
