/*
 * Holds a recipient name and a map of message contents.
 */
package exe;

import java.util.Map;

public class RemoteMessage {
	String recipient;
	Map<String, Object> contents;
}
