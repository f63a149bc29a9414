/*
 * Flag option that is false until its label appears, then true; it takes no value and is never
 * mandatory.
 */
package cli;

public class SwitchOption implements ISwitchOption {
	private String description;
	private String shortLabel;
	private String longLabel;
	private boolean value;
	private boolean defaultValue;
	public SwitchOption(String shortL, String longL, String desc) {
		this.shortLabel = shortL;
		this.longLabel = longL;
		this.defaultValue = false;
		this.value = false;
		this.description = desc;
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
		// A skip of 1 makes parse consume only the label and call setValue with it.
		return 1;
	}

	public void setValue(String string) {
		// The argument is ignored; the label's presence alone turns the flag on.
		value = true;
	}

	
	public boolean isMandatory() {
		return false;
	}
	
	
	public String getType() {
		return "n/a";
	}
	
	public boolean ignoreInvalid() {
		return true;
	}
	
	public boolean isValidValue(String value) {
		return true;
	}
	
	public Boolean getValue() {
		return value;
	}
	
}
