/*
 * Keeps one shared list of sent and received messages, newest first and capped at 1024 entries,
 * and notifies observers after each addition. Each entry records direction, endpoints and
 * contents, plus the stored state of the local side: the sender for outgoing messages and the
 * receiver for incoming ones. When stepDebugging is on, each incoming message not addressed to a
 * .repr object opens a modal Step or Continue dialog. That dialog blocks the calling thread while
 * it holds the lock, and choosing Continue turns stepping off.
 */
package monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JOptionPane;

import providers.TransientStorage;

import services.Message;

public class MessageHistory extends Observable {
	
	private static MessageHistory instance = null;
	public static boolean stepDebugging = false;
	
	private List<Message> msglist = new ArrayList<Message>();
	
	public static synchronized MessageHistory instance() {
		if (instance == null)
			instance = new MessageHistory();
		return instance;
	}
	
	/**
	 * Returns the live list rather than a copy; the push methods change it under the instance
	 * lock.
	 */
	public List<Message> getHistory() {
		return msglist;
	}

	public synchronized void pushMessageOut(String from, String to, Map<String,Object> contents) {
		Message m = new Message();
		m.dir = "sent";
		m.from = from;
		m.to = to;
		m.state = TransientStorage.instance().getState(from);
		m.contents = (contents);
		msglist.add(0,m);
		
		// Entries are inserted at index 0, so removing the last one drops the oldest.
		if (msglist.size() > 1024)
			msglist.remove(msglist.size()-1);
		
		setChanged();
		notifyObservers();
	}
	
	public synchronized void pushMessageIn(String from, String to, Map<String,Object> contents) {
		Message m = new Message();
		m.dir = "recv";
		m.from = from;
		m.state = TransientStorage.instance().getState(to);
		m.to = to;
		m.contents = contents;
		msglist.add(0,m);

		if (msglist.size() > 1024)
			msglist.remove(msglist.size()-1);

		setChanged();
		notifyObservers();
		
		if (stepDebugging && !m.to.endsWith(".repr")) {
			Object[] options = {"Step", "Continue"};
			int ret = JOptionPane.showOptionDialog(null, m.toString(), "New incoming message", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			if(ret == 1)
				stepDebugging = false;
		}
	}
}
