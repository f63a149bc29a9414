/*
 * Empty marker type whose class alone is the payload.
 */
package core.signals.signals;

public class SyncRequestSignalData {

	private static final long serialVersionUID = 977230303206169607L;

}
