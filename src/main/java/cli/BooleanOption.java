/*
 * Boolean-valued option with a label pair, description, default and mandatory flag, read by
 * CLIOptions through ICLIOption. Parsing consumes the next argument if it is exactly true or
 * false. Otherwise, because invalid values are ignored, it sets the value from the option's own
 * label.
 */
package cli;

public class BooleanOption implements IBooleanOption {
	private String description;
	private String shortLabel;
	private String longLabel;
	private boolean value;
	private boolean defaultValue;
	private boolean isMandatory;
	
	public BooleanOption(String shortL, String longL, String desc, boolean defValue, boolean mandatory) {
		this.shortLabel = shortL;
		this.longLabel = longL;
		this.defaultValue = defValue;
		this.value = defValue;
		this.description = desc;
		this.isMandatory = mandatory;
	}
	
	public String getDefault() {
		return new Boolean(defaultValue).toString();
	}

	public String getDescription() {
		return description;
	}

	public String getLongLabel() {
		return longLabel;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public int getSkip() {
		return 2;
	}

	public void setValue(String string) {
		// Any text except exactly "false" yields true, so passing the label itself, e.g.
		// "--verbose", sets true.
		value = !string.equals("false");		
	}

	
	public boolean isMandatory() {
		return isMandatory;
	}

	public String getType() {
		return "[true|false]";
	}

	public boolean isValidValue(String value) {
		if(!value.equals("true") && !value.equals("false")) {
			return false;
		}

		return true;
	}

	public boolean ignoreInvalid() {
		return true;
	}

	public Boolean getValue() {
		return value;
	}
	
}
