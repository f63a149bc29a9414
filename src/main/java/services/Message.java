/*
 * Holds one message's sender, recipient, direction, state and contents in public fields.
 */
package services;

import java.util.Map;

public class Message {
	public Map<String, Object> contents;
	public String from;
	public String to;
	public String dir;
	public String state;
	
	@Override
	public String toString() {
		// The dir field is left out of this text.
		return String.format("%s -> %s (in %s): %s", from, to, state, contents);
	}
}
