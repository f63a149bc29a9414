/*
 * Abstract holder of a name and an untyped argument list, set once in the constructor.
 */
package core.signals.signals;

import java.util.List;

public abstract class ExternCallSignalData{
	
	private List args;
	private String name;

	public ExternCallSignalData(String name, List args){
		this.name = name;
		this.args = args;
	}
	
	public List getArgs(){
		return args;
	}
	
	public String getName() {
		return name;
	}
}
