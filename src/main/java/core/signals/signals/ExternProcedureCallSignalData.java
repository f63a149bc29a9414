/*
 * Concrete sibling of the function variant, with no added state; only the type differs.
 */
package core.signals.signals;

import java.util.List;

public class ExternProcedureCallSignalData extends ExternCallSignalData {


	private static final long serialVersionUID = 6165830688613804818L;

	public ExternProcedureCallSignalData(String name, List args) {
		super(name, args);
	}
}
