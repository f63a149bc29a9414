package cheshire.panels.rulestable;

/**
 * Represents a group line in the rules file.
 */

public class RuleGroup {

	public enum TYPE {
		INVALID,
		GROUP
	};

	public boolean enabled = false;

	public String group, description;

	public TYPE type = TYPE.INVALID;

	/**
	 * Blank group.
	 */
	public RuleGroup(TYPE t) {
		group = "";
		description = "";
		type = t;
	}

	/**
	 * The constructor uses the line of the text file in which the group
	 * is defined to automatically build a group.
	 */
	public RuleGroup(String data) {
		// A blank line leaves type INVALID, and toString then yields an empty string.
		data = data.trim();
		if (data.length() == 0)
			return;

		// disabled?

		if (data.startsWith(";;")) {
			// A leading ";;" marks a disabled line. It is stripped before the keyword check and
			// written back by toString.
			enabled = false;
			data = data.substring(2);
		} else
			enabled = true;

		if (data.toUpperCase().startsWith("#GROUP")) {
			type = TYPE.GROUP;
		} else {
			type = TYPE.INVALID;
			return;
		}

		// For example, #GROUP "core" DESCRIPTION "Base rules" gives group core and description
		// Base rules. The name is the second space-separated token, so it cannot contain spaces.
		// The keyword matches in any case, once and after whitespace, so names and texts keep it.
		String[] groupline = data.split("(?i)\\sDESCRIPTION", 2);
		String[] gr = groupline[0].split(" ");
		group = cleanName(gr[1]);
		description = cleanName(groupline[1]);
	}

	/**
	 * Convert a quoted name from the rules file to a plain name; "*" is kept
	 * as is, anything unquoted becomes empty.
	 */
	private String cleanName(String oname) {

		oname = oname.trim();
		if (oname.equals("*"))
			return oname;
		if (oname.charAt(0) == '\"') {

			String name = oname.substring(1);

			if (name.charAt(name.length() - 1) == '\"') {
				return name.substring(0, name.length() - 1);
			}

		}

		return "";
	}

	@Override
	public String toString() {

		if (type == TYPE.INVALID)
			return "";

		// Writes the same form that the constructor parses, prefixed with ";;" when disabled.
		return String.format("%s#GROUP \"%s\" DESCRIPTION \"%s\"", enabled ? ""
				: ";;", group, description);

	}
}
