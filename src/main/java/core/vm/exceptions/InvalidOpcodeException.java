/*
 * Checked exception that simply passes its message text to Exception.
 */
package core.vm.exceptions;

public class InvalidOpcodeException extends Exception {

	private static final long serialVersionUID = -8534069742930672186L;

    public InvalidOpcodeException(String message) {
        super(message);
    }
}
