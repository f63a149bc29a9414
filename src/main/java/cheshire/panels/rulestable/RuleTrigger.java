package cheshire.panels.rulestable;

/**
 * Represents a trigger in the rules file.
 */

public class RuleTrigger {

	public enum TYPE {
		INVALID, LAW, SIDEEFFECT
	};

	public boolean enabled = false;

	public String model, state, message, ruleFile;

	public TYPE type = TYPE.INVALID;

	/**
	 * Blank rule.
	 */
	public RuleTrigger(TYPE t) {
		model = "";
		// New blank triggers start in state "default".
		state = "default";
		message = "";
		ruleFile = "";
		type = t;
	}

	/**
	 * The constructor uses the line of the text file in which the rule trigger
	 * is defined to automatically build a rule trigger.
	 */
	public RuleTrigger(String data) {
		// A blank line leaves type INVALID, and toString then yields an empty string.
		data = data.trim();
		if (data.length() == 0)
			return;

		// disabled?

		if (data.startsWith(";;")) {
			enabled = false;
			data = data.substring(2);
		} else
			enabled = true;

		// Keywords are matched case-insensitively after any ";;" has been removed.
		if (data.toUpperCase().startsWith("#SIDEEFFECT")) {
			type = TYPE.SIDEEFFECT;
		} else if (data.toUpperCase().startsWith("#LAW")) {
			type = TYPE.LAW;
		} else {
			type = TYPE.INVALID;
			return;
		}

		// Fields are read at fixed token positions of the form written by toString. For example,
		// #law on "hit" to "ball" in "default" is "bounce" gives tokens 2, 4, 6 and 8. A value
		// containing a space would shift every later token.
		String[] se = data.split(" ");
		message = cleanName(se[2]);
		model = cleanName(se[4]);
		state = cleanName(se[6]);
		ruleFile = cleanName(se[8]);
	}

	/**
	 * Convert the name on the rules file to a rule trigger name (models,
	 * states...)
	 */
	private String cleanName(String oname) {

		oname = oname.trim();
		if (oname.equals("*"))
			return oname;
		if (oname.charAt(0) == '"') {
			String name = oname.substring(1);
			if (name.charAt(name.length() - 1) == '"') {
				return name.substring(0, name.length() - 1);
			}
		}
		return "";
	}

	@Override
	public String toString() {
		if (type == TYPE.INVALID)
			return "";

		// For example, a disabled law gives ;;#law on "hit" to "ball" in "default" is "bounce".
		return String.format("%s#%s on \"%s\" to \"%s\" in \"%s\" is \"%s\"",
				enabled ? "" : ";;", type == TYPE.LAW ? "law" : "sideeffect",
				message, model, state, ruleFile);
	}
}
