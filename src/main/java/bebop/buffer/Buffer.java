package bebop.buffer;

import bebop.lib.IMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * Simple queue of IMessage objects supporting synchronized access (based on Observable).
 *
 * Implements a simple queue of IMessage objects. The queue is a FIFO queue (first-in first-out).
 * The push and pop operations are synchronized. When no IMessage objects are available in the
 * buffer the pop operation returns null.
 *
 * This class extends Observable. Each time a new message is pushed all registered observers
 * are notified.
 *
 * @see Observable
 */
public class Buffer extends Observable implements IBuffer {
	
	private List<IMessage> buffer = null;

	/**
	 * Constructor
	 */
	public Buffer() {
		this.buffer = new LinkedList<IMessage>();
	}

	/**
	 * Pops a message from the buffer when available
	 * @return message or null when no message is available
	 */
	public synchronized IMessage popMessage() {
		// Takes from the head, so messages leave in push order; an empty buffer yields null rather
		// than blocking.
		if (!buffer.isEmpty()) {
			return buffer.remove(0);
		}
		
		return null;
	}

	/**
	 * Push a message into the buffer.
	 * 
	 * @param m the message
	 */
	public synchronized void pushMessage(IMessage m) {
		buffer.add(m);

		// notifyObservers does nothing unless setChanged was called first. Observers run on the
		// pushing thread while this buffer's lock is held.
		setChanged();
		notifyObservers();
	}

}
