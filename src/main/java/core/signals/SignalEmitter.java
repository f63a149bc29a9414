package core.signals;

import core.signals.exceptions.InvalidCallbackException;
import core.signals.exceptions.InvalidSignalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import logging.GlobalError;

/**
 * Represents an object that can emit signals; it contains either
 * callbacks or can call callbacks from other SignalEmitter objects.
 * The emitter will call the callbacks of all the registered objects
 * on emit().
 * 
 *
 */
public class SignalEmitter {

	// Signature of callback methods
	private Class[] signature = new Class[] { SignalEmitter.class, Object.class };

	/**
	 * Represents a registered callback. The Method represents 
	 * the actual Java Method object, and handler is the object
	 * that contains the callback.
	 *
	 */
	private class Callback {

		/**
		 * The object containing the callback method
		 */
		public Object handler;

		/**
		 * Java object for the callback method
		 */
		public Method cbMethod;

		/**
		 * Keeps the handler and the method looked up for it; identity depends on both, not on the
		 * signal name.
		 */
		public Callback(Object handler, Method m) {
			this.handler = handler;
			this.cbMethod = m;
		}

		@Override
		public boolean equals(Object o) {
			// Two callbacks count as equal when they share the same handler object and method,
			// which is what lets disconnect() find a registered callback by building a new one.
			if (!(o instanceof Callback))
				return false;
			Callback other = (Callback) o;
			return other.handler == this.handler && other.cbMethod.equals(this.cbMethod);
		}

		@Override
		public int hashCode() {
			// Built from the handler's toString() and the method name only, so the parameter types
			// play no part.
			return (handler.toString() + cbMethod.getName()).hashCode();

		}

		/**
		 * Calls the callback
		 * 
		 * @param args	Arguments passed to the callback method
		 * @return	The value returned by the callback, or args if it could not be invoked
		 * @throws Throwable	Whatever the callback throws
		 */
		public Object invoke(Object[] args) throws Throwable {
			try {
				// Arguments are passed as (source, data), in the order of the signature.
				return cbMethod.invoke(handler, args);
			} catch (IllegalArgumentException e) {
				GlobalError.printStackTrace(e);
			} catch (IllegalAccessException e) {
				GlobalError.printStackTrace(e);
			} catch (InvocationTargetException e) {
				// The callback's own exception is unwrapped and rethrown, so emitters see what the
				// callback threw rather than the reflection wrapper.
				throw e.getCause();
			}
			// Only reached when reflection could not call the method; the caller gets the argument
			// array back instead of a result.
			return args;
		}

	}

	// List of the registered callbacks
	private HashMap<String, List<Callback>> callbacks = new HashMap<String, List<Callback>>();

	// List of registered signal descriptions
	private HashMap<String, String> descriptions = new HashMap<String, String>();

	/**
	 * Register a new signal.
	 * 
	 * @param signalName What the signal will be called
	 * @param description Human-readable short description of the signal
	 */
	protected void declareSignal(String signalName, String description) {
		// Declaring an existing signal again keeps its connected callbacks and only replaces the
		// description.
		List<Callback> cblist = this.callbacks.get(signalName);
		if (cblist == null) {
			cblist = new LinkedList<Callback>();
			this.callbacks.put(signalName, cblist);
		}
		this.descriptions.put(signalName, description);
	}

	/**
	 * Get signal names
	 * 
	 * @return Array of all registered signals
	 */
	public String[] getSignals() {
		return callbacks.keySet().toArray(new String[0]);
	}

	/**
	 * Get signal description
	 * 
	 * @param signalName	Signal name
	 * @return	Description of the signal
	 */
	public String getSignalDescription(String signalName) {
		return descriptions.get(signalName);
	}

	/**
	 * Register a callback
	 * 
	 * @param signalName	Signal name
	 * @param handler	Object containing the callback
	 * @param callbackName	Method to call
	 * @throws InvalidCallbackException	When the callback doesn't respect the signature
	 * @throws InvalidSignalException	When the signal doesn't exist
	 */
	public void connect(String signalName, Object handler, String callbackName)
			throws InvalidCallbackException, InvalidSignalException {
		Method m;
		// The method is resolved before the signal is checked, so a bad callback is reported even
		// for an unknown signal. getMethod finds only public methods whose parameters are exactly
		// (SignalEmitter, Object).
		try {
			// Get real method associated with the handler
			m = handler.getClass().getMethod(callbackName, this.signature);
		} catch (SecurityException e) {
			throw new InvalidCallbackException(callbackName);
		} catch (NoSuchMethodException e) {
			throw new InvalidCallbackException(callbackName);
		}

		List<Callback> cblist = callbacks.get(signalName);
		if (cblist == null) {
			throw new InvalidSignalException(signalName);
		}

		// Connecting the same handler and method twice adds two entries, and the callback then
		// runs twice per emit.
		Callback cb = new Callback(handler, m);

		// Add the callback to our callback list		
		cblist.add(cb);
	}

	/**
	 * Remove a callback
	 * 
	 * @param signalName	Signal
	 * @param handler	Object containing the callback
	 * @param callbackName	Method to remove
	 * @throws InvalidCallbackException	When the callback method is invalid
	 */
	public void disconnect(String signalName, Object handler, String callbackName)
			throws InvalidCallbackException {
		Method m;
		// An unknown callback name throws here even when the signal itself does not exist.
		try {
			// Get real callback
			m = handler.getClass().getMethod(callbackName, this.signature);
		} catch (SecurityException e) {
			throw new InvalidCallbackException(callbackName);
		} catch (NoSuchMethodException e) {
			throw new InvalidCallbackException(callbackName);
		}

		List<Callback> cblist = callbacks.get(signalName);
		if (cblist == null) {
			// Unlike connect(), an unknown signal is ignored rather than reported.
			return; // The signal doesn't exist
		}

		// The list removes only the first matching entry, so one call undoes one connect().
		Callback cb = new Callback(handler, m);

		// Remove callback from list
		cblist.remove(cb);
	}

	/**
	 * Emit a signal with a source != this
	 * 
	 * @param source	Source of the signal
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @throws InvalidSignalException  When the signal doesn't exist
	 * @throws Throwable
	 */
	public void delegateEmit(Object source, String signalName, Object s)
			throws InvalidSignalException, Throwable {
		// Callbacks run in connection order. If one throws, the rest are skipped and the exception
		// reaches the caller. A callback that connects or disconnects on this same signal during
		// the loop does not change the callbacks run by the current emit.
		List<Callback> cblist = callbacks.get(signalName);
		Object[] args = new Object[] { source, s };
		if (cblist == null) {
			throw new InvalidSignalException(signalName);
		}
		for (Callback cb : new LinkedList<Callback>(cblist)) {
			cb.invoke(args);
		}
	}

	/**
	 * Emit a signal with this as source.
	 * 
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @throws InvalidSignalException	When the signal doesn't exist
	 * @throws Throwable
	 */
	public void emit(String signalName, Object s)
			throws InvalidSignalException, Throwable {
		this.delegateEmit(this, signalName, s);
	}

	/**
	 * Emit a signal and collect all return values
	 * 
	 * @param source	Signal source
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @return	A List containing the values returned
	 * @throws InvalidSignalException	When the signal doesn't exist
	 * @throws Throwable
	 */
	public List<Object> delegateEmitv(Object source, String signalName, Object s)
			throws InvalidSignalException, Throwable {

		List<Callback> cblist = this.callbacks.get(signalName);
		// A declared signal with no callbacks yields an empty list, not null.
		List<Object> retValues = new LinkedList<Object>();

		Object[] args = new Object[] { source, s };
		if (cblist != null) {
			for (Callback cb : new LinkedList<Callback>(cblist)) {
				retValues.add(cb.invoke(args));
			}
			return retValues;
		} else
			throw new InvalidSignalException(signalName);
	}

	/**
	 * Emit a signal with this as source and collect
	 * all return values in a List
	 * 
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @return	A List containing all the values returned
	 * @throws InvalidSignalException	When the signal doesn't exist
	 * @throws Throwable
	 */
	public List<Object> emitv(String signalName, Object s)
			throws InvalidSignalException, Throwable {
		return this.delegateEmitv(this, signalName, s);
	}

	/**
	 * Emit a signal and only collect the value returned by the last
	 * callback, if any
	 * 
	 * @param source	Source of the signal
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @return	The value returned by the last called callback
	 * @throws InvalidSignalException	When the signal doesn't exist
	 * @throws Throwable
	 */
	public Object delegateEmitsinglev(Object source, String signalName, Object s)
			throws InvalidSignalException, Throwable {
		List<Callback> cblist = this.callbacks.get(signalName);
		// Stays null when the signal has no callbacks; otherwise earlier results are discarded.
		Object retVal = null;

		Object[] args = new Object[] { source, s };

		if (cblist != null) {
			for (Callback cb : new LinkedList<Callback>(cblist)) {
				retVal = cb.invoke(args);
			}
			return retVal;
		} else
			throw new InvalidSignalException(signalName);
	}

	/**
	 * Emit a signal and only collect the value returned by the last
	 * callback called, if any
	 * 
	 * @param signalName	Signal name
	 * @param s	Additional information
	 * @return	The value returned by the last called callback
	 * @throws InvalidSignalException	When the signal doesn't exist
	 * @throws Throwable
	 */
	public Object emitsinglev(String signalName, Object s)
			throws InvalidSignalException, Throwable {

		return this.delegateEmitsinglev(this, signalName, s);
	}
}
