/*
 * Matches command-line arguments against registered options and stores the parsed values in them.
 * addOption builds lookup keys from the current prefixes, so setLongPrefix and setShortPrefix must
 * be called before it. parse then walks the argument array from left to right, and printUsage
 * lists the options in registration order with padded columns. Arguments from the first one that
 * cannot be matched onward are collected for getUnmatched.
 */
package cli;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class CLIOptions implements ICLIOptions {
	/**
	 * Keyed by prefixed label; an option with a short label is stored under two keys.
	 */
	private Hashtable<String,ICLIOption> options;
	private String[] args;
	private String longPrefix = "--";
	private String shortPrefix= "-";
	private ArrayList<String> unmatched;
	/**
	 * Mandatory options not yet seen; parse removes each one as its label matches.
	 */
	private ArrayList<ICLIOption> mandatory;
	/**
	 * Long keys in registration order, since the Hashtable keeps no order.
	 */
	private LinkedList<String> optionsKeys;
	private int maxLongLength = 0;
	private int maxTypeLength = 0;
	
	
	
	public CLIOptions(String[] arguments) {
		options = new Hashtable<String,ICLIOption>();
		args = arguments;
		unmatched = new ArrayList<String>();
		mandatory = new ArrayList<ICLIOption>();
		optionsKeys = new LinkedList<String>();
	}

	/**
	 * Returns false if any mandatory option's label never appeared. An option counts as seen once
	 * its label matches, before its value is checked.
	 */
	public boolean parse() {
		int i=0;
		while(i < args.length) {
			ICLIOption option = findMatchingOption(args[i]);

			// An unknown argument ends parsing; it and every argument after it become unmatched.
			if(option == null) {
				addUnMatchedParameters(i);
				i +=1;
				break;
			}
			if(mandatory.contains(option)) {
				mandatory.remove(option);
			}
			if(option.getSkip() == 1) {
				option.setValue(args[i]);	
				i += 1;
			}	
			else // never true while i < args.length
				if(i+1 > args.length){
			}
			else if(i+1 < args.length && option.isValidValue(args[i+1])) {
				option.setValue(args[i+1]);
				i += 2;
			}
			else if(!option.ignoreInvalid()){
				// value was not consumed and this option does not assume no value
				addUnMatchedParameters(i);
				break;
			}
			else {
				option.setValue(args[i]);
				i += 1;
			}
		}

		if(!mandatory.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @param k
	 * points to the begin of unmatched parameters in the args array
	 */
	private void addUnMatchedParameters(int k) {
		for(int i=k; i < args.length; i++) {
			unmatched.add(args[i]);
		}		
	}

	private ICLIOption findMatchingOption(String identifier) {
		return options.get(identifier);
	}

	public void printUsage() {
		Iterator optionIter = optionsKeys.iterator();
		System.out.println("Usage: Short format, Long format, <Type>, Description -- (Mandatory) [Default value]");
		while(optionIter.hasNext()) {
			ICLIOption option = options.get(optionIter.next());
			System.out.println(
				"  " 
					+ formatString(shortPrefix,option.getShortLabel(),"")
					+ "\t" 
					+ extendToMaxLength(formatString(longPrefix,option.getLongLabel(),""),maxLongLength) 
					+ "\t<" 
					+ extendToMaxLength(option.getType()+">",maxTypeLength)
					+ "\t" 
					+ option.getDescription()
					+ " -- "
					+formatMandatory(option.isMandatory()) 
					+ " " 
					+ formatDefault(option.getDefault()));
		}

	}

	private String formatString(String prefix, String s, String substitution) {
		if(s == null) {
			return substitution;
		}
		else {
			return prefix + s;
		}
	}

	private String formatMandatory(boolean mandatory) {
		if(mandatory) {
			return "(mandatory)";
		}
		else {
			return "(optional)";
		}
	}

	private String formatDefault(String def) {
		if(def == null) {
			return "";
		}
		else if(def == "true") {
			return "[true]";
		}
		else if(def == "false") {
			return "[false]";
		}
		else {
			return "[" +def+ "]";
		}
	}

	public void addOption(ICLIOption option) {
		if(option.isMandatory()) {
			mandatory.add(option);
		}

		options.put(longPrefix+option.getLongLabel(), option);
		optionsKeys.add(longPrefix+option.getLongLabel());
		if(option.getShortLabel() != null && option.getShortLabel() != "") {
			options.put(shortPrefix+option.getShortLabel(), option);
		}
		// Width of the longest prefixed long label, e.g. "--output" gives 8; extendToMaxLength
		// pads the usage column to it.
		if((longPrefix+option.getLongLabel()).length() > maxLongLength) {
			maxLongLength = (longPrefix+option.getLongLabel()).length(); 
		}
		if(option.getType().length() > maxTypeLength) {
			maxTypeLength = option.getType().length();
		}
	}

	private String extendToMaxLength(String s, int length) {
		// A string already at or past the length gives a zero or negative diff and is returned
		// unchanged.
		int diff = length-s.length();
		for(int i=0; i < diff; i++) {
			s = s+" ";	
		}
		return s;
	}

	public void setLongPrefix(String prefix) {
		this.longPrefix = prefix;
	}

	public void setShortPrefix(String prefix) {
		this.shortPrefix = prefix;		
	}

	
	/*
	 * Returns the unmatched cli arguments
	 */
	public String[] getUnmatched() {
		// Returns a new array, so changing it does not alter the stored list.
		return unmatched.toArray(new String[0]);
	}
}
