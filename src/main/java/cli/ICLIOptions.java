/*
 * Parser contract: register options, set label prefixes, parse, print usage, read leftovers.
 */
package cli;

public interface ICLIOptions {
	public boolean parse();
	public void printUsage();
	public void addOption(ICLIOption option);
	public void setShortPrefix(String prefix);
	public void setLongPrefix(String prefix);
	public String[] getUnmatched();
}
