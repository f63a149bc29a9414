/*
 * Pairs a recipient name with a message map, both package-private fields.
 */
package services;

import java.util.Map;

public class ObservationDeck {
	String recipient;
	Map<String, Object> message;
}
