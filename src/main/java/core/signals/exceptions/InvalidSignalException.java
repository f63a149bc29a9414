/*
 * Checked exception whose message is the name of an undeclared signal.
 */
package core.signals.exceptions;

public class InvalidSignalException extends Exception {

	private static final long serialVersionUID = -3955651387635190414L;
	
	public InvalidSignalException(String signalName){
		super(signalName);
	}
}
