package bebop.buffer;

import bebop.lib.IMessage;

/** Messenger buffer interface (must be implemented by buffers) */
public interface IBuffer {
	/**
	 * popMessage returns null, without blocking, when nothing is queued.
	 */
	public IMessage popMessage();
	public void pushMessage(IMessage message);
}
