/*
 * Plain serializable record holding a source, a recipient, a key-value message map and a
 * timestamp, with no behavior of its own.
 */
package display;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable notification message addressed to a recipient.
 *
 */
public class DisplayNotificationMessage implements Serializable
{
	private static final long serialVersionUID = -7135625031101121806L;

	public String source;
	public String recipient;
	public Map<String, Object> message;
	public Long timestamp;
}
