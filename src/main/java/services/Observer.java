/*
 * Joins a before-hook and an after-hook, passing each call unchanged to the matching hook;
 * notifyBefore hands over the new value, while notifyAfter hands over the old one.
 */
package services;

import java.util.List;

public class Observer {
	private ObserverBefore before;
	private ObserverAfter after;
	
	/**
	 * Both hooks are stored as given, and each later call uses the matching one.
	 */
	public Observer (ObserverBefore before, ObserverAfter after) {
		this.before = before;
		this.after = after;
	}
	
	public void notifyBefore (String entity, String key, List<ObservationDeck> observers, Object newvalue) {
		before.notify(entity, key, observers, newvalue);
	}
	
	public void notifyAfter (String entity, String key, List<ObservationDeck> observers, Object oldvalue) {
		after.notify(entity, key, observers, oldvalue);
	}
	
	public List<ObservationDeck> getObserversBefore(String entity, String key) {
		return before.getObservers(entity, key);
	}
	
	public List<ObservationDeck> getObserversAfter(String entity, String key) {
		return after.getObservers(entity, key);
	}
}
