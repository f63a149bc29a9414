/*
 * Float-valued option that requires a parseable number after its label. Invalid values are not
 * ignored, so a missing or invalid number stops parsing and leaves the rest unmatched.
 */
package cli;

public class FloatOption implements IFloatOption {
	private String description;
	private String shortLabel;
	private String longLabel;
	private float value;
	private float defaultValue;
	private boolean isMandatory;

	public FloatOption(String shortL, String longL, String desc, float defValue, boolean mandatory) {
		this.shortLabel 	= shortL;
		this.longLabel 		= longL;
		this.defaultValue 	= defValue;
		this.description 	= desc;
		value				= defaultValue;
		this.isMandatory 	= mandatory;
	}
	
	@Override
	public String getDefault() {
		return new Float(defaultValue).toString();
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
		// Float.parseFloat throws NumberFormatException on non-numeric text, so parse checks with
		// isValidValue first.
		value = Float.parseFloat(string);
	}

	@Override
	public Float getValue() {
		return value;
	}

	@Override
	public boolean isMandatory() {
		return isMandatory;
	}

	@Override
	public String getType() {
		return "float";
	}

	@Override
	public boolean isValidValue(String value) {
		try {
			// On success the parsed number is already stored before parse calls setValue; on
			// failure the value is unchanged.
			this.value = Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean ignoreInvalid() {
		return false;
	}
	
}
