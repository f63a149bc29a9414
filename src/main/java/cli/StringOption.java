/*
 * String-valued option whose value is the argument that follows its label. Any non-null text is
 * valid, so that argument is always consumed, even one that looks like another option.
 */
package cli;

public class StringOption implements IStringOption {
	private String description;
	private String shortLabel;
	private String longLabel;
	private String value;
	private String defaultValue;
	private boolean isMandatory;

	public StringOption(String shortL, String longL, String desc, String defValue, boolean mandatory) {
		this.shortLabel 	= shortL;
		this.longLabel 		= longL;
		this.defaultValue 	= defValue;
		this.description 	= desc;
		value				= defaultValue;
		this.isMandatory 	= mandatory;
	}
	
	@Override
	public String getDefault() {
		// Returned as-is, possibly null, which the usage output shows as an empty default.
		return defaultValue;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getLongLabel() {
		return longLabel;
	}

	@Override
	public String getShortLabel() {
		return shortLabel;
	}

	@Override
	public int getSkip() {
		return 2;
	}

	@Override
	public void setValue(String string) {
		value = string;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public boolean isMandatory() {
		return isMandatory;
	}
	
	@Override
	public String getType() {
		return "string";
	}

	@Override
	public boolean isValidValue(String value) {		
		// Only null is rejected, so "--name -v" sets the value to "-v".
		if(value != null) {
			return true;
		}
					
		return false;
	}



	@Override
	public boolean ignoreInvalid() {
		return false;
	}
}
