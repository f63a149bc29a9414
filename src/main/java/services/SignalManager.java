package services;

import java.util.Hashtable;

import logging.GlobalError;

import util.Dolly;

/**
 * Manages the waiters registered on named signals
 * 
 */
public class SignalManager {
	/**
	 * At most one Waiter per signal name. The entry is removed after its waitOn returns, so the
	 * next wait on that name creates a fresh one.
	 */
	private static Hashtable<String, Waiter> waiters = new Hashtable<String, Waiter>();
	/**
	 * inWaiting counts threads inside waitOn and is read by isWaiting. waitercount is separate:
	 * only waiting() and ready() change it.
	 */
	private static int inWaiting = 0;
	private static Integer waitercount = 0;
	
	/**
	 * A signal with no registered waiter is only logged. It is not stored for a later waitOn.
	 */
	public static void signal(String name, Object m) {
		System.out.format("(INFO) Signal manager emitting signal '%s'\n", name);
		
		Waiter w;
		synchronized (waiters)
		{
			w = getWaiter(name);
		}
		if (w != null)
		{
			System.out.format("(INFO) Signal manager, notifying waiter on '%s', %s, with payload %s\n", name, w.toString(), String.valueOf(m));
			try
			{
				// The waiter receives a Dolly.deepClone copy of m; if cloning fails, the error is
				// logged and the waiter is not notified.
				w.notifyIt(Dolly.deepClone(m));
			} catch (Exception e)
			{
				GlobalError.printStackTrace(e);
			}
		}
		else
		{
			System.out.format("(INFO) Signal manager, nobody is listening on '%s'\n", name);
		}
	}
	
	private synchronized static void inWaiting() {
		 inWaiting++;
	}
	
	private synchronized static void outWaiting() {
		 inWaiting--;
	}
	
	
	public synchronized static boolean isWaiting() {
		if (inWaiting > 0) return true;
		else return false;
	}
	
	private synchronized static Waiter getWaiter(String name) {
		return waiters.get(name);
	}
	
	private static void addWaiter(String name, Object m) {
		try 
		{
			waiters.put(name, new Waiter());
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
	}
	
	private static void removeWaiter(String name) {
		waiters.remove(name);
	}
	
	/**
	 * Reuses the waiter already registered for name, or creates one.
	 */
	public static Object waitOn(String name) {
		Waiter w = null;
		synchronized (waiters) { w = getWaiter(name); }
		
		if (w == null)
		{
			synchronized (waiters) {
				if (getWaiter(name) == null) addWaiter(name, null);
				w = getWaiter(name);
			}
		}
		
		// The counter rises before the thread blocks in w.waitOn and falls only after it returns.
		inWaiting();
		Object result = w.waitOn();
		
		synchronized (waiters) { removeWaiter(name); }
		outWaiting();
		
		// A null result becomes Boolean false.
		return result == null ? Boolean.valueOf(false) : result;
	}
	
	
	
	/**
	 * Let the SignalManager know that someone is waiting (and then we must be careful when issuing snapshots)
	 */
	public static void waiting() {
		synchronized (SignalManager.class) {
			waitercount++;
		}
	}
	
	/**
	 * Inform the SignalManager that who was waiting has now completed.
	 */
	public static void ready() {
		synchronized (SignalManager.class) {
			waitercount--;
		}
	}
	
	/**
	 * Can we save and restore a snapshot (we can't if someone is waiting)
	 */
	public static boolean canUndoRedo() {
		// True only while the waiting() and ready() calls are balanced.
		if ( waitercount == 0 )
			return true;
		return false;
	}
}
