/*
 * Contract every option offers CLIOptions: labels, description and default for usage text, plus
 * validation, parsing and typed value access.
 */
package cli;

public interface ICLIOption<Type> {
	public void setValue(String value);
	public String getDefault();
	public String getLongLabel();

	public String getShortLabel();

	public String getDescription();

	public int getSkip();
	public boolean isMandatory();
	public String getType();
	public boolean isValidValue(String value);
	public boolean ignoreInvalid();

	public Type getValue();
}
