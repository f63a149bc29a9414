/*
 * Checked exception whose message is a callback method name that could not be resolved.
 */
package core.signals.exceptions;

public class InvalidCallbackException extends Exception {

	private static final long serialVersionUID = -4062988958620127896L;
	
	public InvalidCallbackException(String callbackName) {
		super(callbackName);
	}
}
