/*
 * Checked exception with no message-taking constructor, only the default one.
 */
package core.vm.exceptions;

public class InitializationException extends Exception {

	private static final long serialVersionUID = 1126561925171485702L;

}
