/*
 * Defines a message as a recipient string paired with a contents map.
 */
package bebop.lib;

import java.util.Map;

/** Messenger message interface */
public interface IMessage {
	public String getRecipient();
	public Map<String,Object> getContents();
}
