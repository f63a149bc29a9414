/*
 * Gives the inherited message queue a name fixed at construction.
 */
package bebop.mailbox;

import bebop.buffer.Buffer;

public class MailBox extends Buffer {
	
	private String name;
	
	public MailBox(String id) {
		name = id;
	}
	
	public String getName() {
		return name;
	}

}
