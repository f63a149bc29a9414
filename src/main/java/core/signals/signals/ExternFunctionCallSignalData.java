/*
 * Concrete subclass adding no state or behaviour; only its type sets it apart.
 */
package core.signals.signals;

import java.util.List;

public class ExternFunctionCallSignalData extends ExternCallSignalData {

	private static final long serialVersionUID = 6081564007442426747L;
	
	public ExternFunctionCallSignalData(String name, List args) {
		super(name, args);
	}
}
