/*
 * Checked exception that uses the given name as its message.
 */
package core.vm.exceptions;

public class InvalidTypeException extends Exception {

	private static final long serialVersionUID = -6787698638074833278L;

	public InvalidTypeException(String name) {

		super(name);
	}

}
