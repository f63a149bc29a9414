/*
 * Serializable holder for a signal name, a message map, a signal flag and a payload. Its clone
 * copies the name and flag directly and deep-copies the map and payload through Dolly.
 */
package display;

import java.io.Serializable;
import java.util.Map;

import logging.GlobalError;

import util.Dolly;

public class BogoEventHandler implements Serializable
{
	private static final long serialVersionUID = 6258320591662155448L;
	public String sigName;
	public Map<String, Object> message;
	public boolean signal=false;

	public Serializable payload;

	@Override
	public BogoEventHandler clone()
	{
		BogoEventHandler clone = new BogoEventHandler();
		clone.sigName = this.sigName;
		try
		{
			clone.message = (Map< String, Object>) Dolly.deepClone(this.message);
		}catch( Exception e)
		{
			GlobalError.printStackTrace(e);
			// A failed deep copy is logged and then rethrown unchecked, so callers never get a
			// half-filled clone.
			throw new RuntimeException(e);
		}
		clone.signal = this.signal;
		try
		{
			clone.payload = (Serializable) Dolly.deepClone(this.payload);
		}catch(Exception e)
		{
			GlobalError.printStackTrace(e);
			throw new RuntimeException(e);
		}
		return clone;
	}
}
