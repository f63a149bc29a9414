/*
 * Integer-valued option that requires a parseable whole number after its label. A missing or
 * invalid number stops parsing and sends the label and the remaining arguments to the unmatched
 * list.
 */
package cli;

public class IntegerOption implements IIntegerOption {
	private String description;
	private String shortLabel;
	private String longLabel;
	private int value;
	private int defaultValue;
	private boolean isMandatory;

	public IntegerOption(String shortL, String longL, String desc, int defValue, boolean mandatory) {
		this.shortLabel 	= shortL;
		this.longLabel 		= longL;
		this.defaultValue 	= defValue;
		this.description 	= desc;
		value				= defaultValue;
		this.isMandatory 	= mandatory;
	}
	
	@Override
	public String getDefault() {
		return new Integer(defaultValue).toString();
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
		// Integer.parseInt throws NumberFormatException for text like "1.5" or for values beyond
		// the int range.
		value = Integer.parseInt(string);
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public boolean isMandatory() {
		return isMandatory;
	}

	@Override
	public String getType() {
		return "integer";
	}

	@Override
	public boolean isValidValue(String value) {
		try {
			// A successful check already stores the number, e.g. "42" sets value to 42 before
			// parse calls setValue.
			this.value = Integer.parseInt(value);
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
