package visualeditor.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds a description of a valid DoT macro, or more specifically,
 * all neccessary data to handle a macro call
 * 
 */

public class MacroDescriptor {
	/**
	 * Macro signature without arguments
	 */
	public String signature;
	
	/**
	 * Macro tag (primary symbol) 
	 */
	public String tag;
	
	/**
	 * Macro non-canonical name 
	 */
	public String name;
	
	/**
	 * Compiled regular expression to handle this macro call
	 */
	public Pattern pattern;
	
	/**
	 * Set of positions on this macro call where arguments must not be allowed.
	 */
	public List<Integer> tabuPositions;
	
	
	/**
	 * Builds a macro descriptor without a tabu list and generates automatically 
	 * the macro signature
	 * @param regex Regular expression for handling this macro
	 * @param name Macro internal name
	 */
	public MacroDescriptor(String regex, String name) {
		StringBuilder sb = new StringBuilder();
		
		this.pattern = Pattern.compile(regex);
		this.tabuPositions = new ArrayList<Integer>();
		
		// The split is on the literal text \s+ inside the regex. For example, "if\s+\w+\s+then"
		// splits into if, \w+ and then. That gives the signature "if (*) then " and tabu positions
		// 0 and 2.
		String [] tags = regex.split("\\\\s\\+");
		
		for (int i=0; i<tags.length; i++) {
			
			if (!tags[i].contains("\\w")) {
				// it's a constant at position i, so it can't be a positional macro argument
				this.tabuPositions.add(i);
				
				sb.append(tags[i].replace("\\s*", ""));
				sb.append(" ");
			}
			else
				sb.append("(*) ");
		}
		
		// Primary symbol is always constant and at the first position
		this.tag = tags[0]; 
		this.name = name;
		this.signature = sb.toString();
	}
	
	
	/**
	 * Builds a macro descriptor with a tabu list and generates automatically 
	 * the macro signature
	 * @param regex Regular expression for handling this macro
	 * @param name Macro internal name
	 */
	public MacroDescriptor(String regex, String name, Integer[] tabu) {
		StringBuilder sb = new StringBuilder();
		
		this.pattern = Pattern.compile(regex);
		this.tabuPositions = new ArrayList<Integer>();
		
		// The caller's tabu list is taken as given, and constant positions are not added. Entries
		// may be negative and count from the end.
		for (int z = 0; z< tabu.length; z++)
			this.tabuPositions.add(tabu[z]);
		
		String [] tags = regex.split("\\\\s\\+");
		
		for (int i=0; i<tags.length; i++) {
			
			if (!tags[i].contains("\\w")) {
				
				sb.append(tags[i].replace("\\s*", ""));
				sb.append(" ");
			}
			else
				sb.append("(*) ");
		}
		
		// Primary symbol is always constant and at the first position
		this.tag = tags[0]; 
		this.name = name;
		this.signature = sb.toString();
	}

	
	public Pattern getPattern() {
		return this.pattern;
	}
}
