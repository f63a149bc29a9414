/*
 * String option contract; redeclares getValue with a String result for StringOption.
 */
package cli;

public interface IStringOption extends ICLIOption<String> {
	public String getValue();
}
