/*
 * Registers observers by key, by entity or by entity-key pair, and sends each one a message
 * through the execution proxy carrying the value being set. Tags map to the apply_ methods through
 * reflection at construction, and apply invokes the method getMethod returned. Each registration
 * keeps a deep copy of its message template, and notify fills a fresh copy with "key", "entity"
 * and "newvalue" for every observer in the list it is given, usually one built by getObservers.
 */
package services;

import interfaces.exe.IExecutionProxy;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

import util.Dolly;

public class ObserverBefore implements IPlugin {
	
	/**
	 * Tag-to-method table, filled once by registerMethods and read through getMethod.
	 */
	private HashMap<String, Method> methods;
	private java.lang.Class[] signature = 
		new java.lang.Class[] { ISystem.class, IVM.class, List.class };

	private String[] tagNames = new String[] {
			"key", "entity", "pair", "removeKey", "removeEntity", "removePair" };

	private String[] methodNames = new String[] {
			"apply_observeKey", "apply_observeEntity", "apply_observe", 
			"apply_removeKey", "apply_removeEntity", "apply_removePair" };

	/**
	 * Key observers, independent of entity.
	 */
	private Hashtable<String, List<ObservationDeck>> keyObservations;
	/**
	 * Entity observers, independent of key.
	 */
	private Hashtable<String, List<ObservationDeck>> entityObservations;
	/**
	 * Pair observers, stored under getKey's "entity::key" form.
	 */
	private Hashtable<String, List<ObservationDeck>> entityKeyObservations;
	/**
	 * Only notify uses the proxy, to run each recipient.
	 */
	private IExecutionProxy proxy;
	
	
	public ObserverBefore(IExecutionProxy proxy) {
		super();
		this.proxy = proxy;
		methods = new HashMap<String, Method>();
		// Runs after methods is allocated because registerMethods writes into it.
		registerMethods(tagNames, methodNames);
		keyObservations = new Hashtable<String, List<ObservationDeck>>();
		entityObservations = new Hashtable<String, List<ObservationDeck>>();
		entityKeyObservations = new Hashtable<String, List<ObservationDeck>>();
	}

	private void registerMethods(String[] tags, String[] applyMethods) {
		// The two arrays are read by index, so they must line up entry for entry; a lookup failure
		// is logged and leaves that tag without a method.
		for (int i = 0; i < tags.length; i++) {
			String methodName = applyMethods[i];
			String tag = tags[i];
			try {
				Method m = this.getClass().getMethod(methodName, signature);
				methods.put(tag, m);
			} catch (SecurityException e) {
				GlobalError.printStackTrace(e);
			} catch (NoSuchMethodException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	/**
	 * Null for a tag that is unknown or failed to register.
	 */
	public Method getMethod(String tag) {
		return methods.get(tag);
	}

	public boolean isShareable() {
		return true;
	}

	public String getNamespaceName() {
		return "observerbefore";
	}
	
	public String[] getTagsNames() {
		return tagNames;
	}
	

	public String getAuthor() {
		return "Alice Example <alice@mail.example>, " +
			   "Bob Example <bob@mail.example>";
	}
	

	public String getDescription() {
		return "Gryphon: Entity access functions";
	}


	public String getVersionString() {
		return "2008.04.24";
	}
	
	/**
	 * Every apply_ method takes (node, vm, args), so the three are passed in that order.
	 */
	public Object apply(Method m, ISystem node, IVM vm, List<Object> args) throws Exception {
		Object result = null;

		Object[] fullArgs = new Object[3];
		fullArgs[0] = node;
		fullArgs[1] = vm;
		fullArgs[2] = args;

		result = m.invoke(this, fullArgs);

		return result;
	}


	public void doInitialize(ISystem node) throws Exception {}

	
	public void doFinalize() throws Exception {}

	
	/**
	 * The deep copy keeps the template fixed after registration; on a clone failure an empty
	 * Hashtable is stored instead.
	 */
	private ObservationDeck getObservationDeck(String recipient, Map<String, Object> msg) {
		ObservationDeck tmp = new ObservationDeck();
		tmp.recipient = new String(recipient);
		try {
			tmp.message = (Map<String, Object>) Dolly.deepClone(msg);
		} catch (Exception e) {
			tmp.message = new Hashtable<String, Object>();
		}
		return tmp;
	}

	// Entity observers
	public void addEntityObserver(String entity, ObservationDeck d) {
		// Creates the entity's list on first registration; duplicates are kept.
		if (entityObservations.containsKey(entity)) {
			List<ObservationDeck> observers = entityObservations.get(entity);
			observers.add(d);
		} else {
			List<ObservationDeck> observers = new LinkedList<ObservationDeck>();
			observers.add(d);
			entityObservations.put(entity, observers);
		}
	}

	// Key observers
	public void addKeyObserver(String key, ObservationDeck d) {
		if (keyObservations.containsKey(key)) {
			List<ObservationDeck> observers = keyObservations.get(key);
			observers.add(d);
		} else {
			List<ObservationDeck> observers = new LinkedList<ObservationDeck>();
			observers.add(d);
			keyObservations.put(key, observers);
		}
	}

	/**
	 * Uses the same combined key that getObservers and apply_removePair compute.
	 */
	public void addEntityKeyObserver(String entity, String key, ObservationDeck d) {
		String lkey = getKey(entity, key);

		if (entityKeyObservations.containsKey(lkey)) {
			List<ObservationDeck> observers = entityKeyObservations.get(lkey);
			observers.add(d);
		} else {
			List<ObservationDeck> observers = new LinkedList<ObservationDeck>();
			observers.add(d);
			entityKeyObservations.put(lkey, observers);
		}
	}

	/**
	 * Returns a fresh list: entity observers, then key observers, then pair observers, with
	 * duplicates kept.
	 */
	public List<ObservationDeck> getObservers(String entity, String key) {
		List<ObservationDeck> observers = new LinkedList<ObservationDeck>();

		if (entityObservations.containsKey(entity)) {
			observers.addAll(entityObservations.get(entity));
		}

		if (keyObservations.containsKey(key)) {
			observers.addAll(keyObservations.get(key));
		}

		if (entityKeyObservations.containsKey(getKey(entity, key))) {
			observers.addAll(entityKeyObservations.get(getKey(entity, key)));
		}

		return observers;
	}

	public void notify(String entity, String key, List<ObservationDeck> observers, Object newvalue) {
		if (observers.isEmpty()) {
			return;
		}

		// Notify the registered Observers using the stored observation deck

		List<ObservationDeck> toNotify = new ArrayList<ObservationDeck>(observers.size());
		// The copy lets the loop run even if the caller's list changes while recipients execute.
		toNotify.addAll(observers);

		for (ObservationDeck o : toNotify) {
			try {
				// Cloning per delivery keeps the stored template free of the entries added here.
				Map<String, Object> message = (Map<String, Object>) Dolly.deepClone(o.message);
				message.put("key", new String(key));
				message.put("entity", new String(entity));
				message.put("newvalue", Dolly.deepClone(newvalue));

				proxy.execute(o.recipient, message);
				
			} catch (Exception e) {
				// Errors for one recipient are logged without stopping delivery to the others.
				GlobalError.printStackTrace(e);
			} catch (Throwable e) {
				if (e instanceof RollbackException ) {
					System.out.format("(EXCE) %s\n", e.getMessage());
				} else {
					GlobalError.printStackTrace(e);
				}
			}
		}
	}

	public Object apply_observeKey(ISystem node, IVM vm, List<Object> args) throws Exception {
		// Expects key, recipient and message template; the message must be a Map or the cast
		// fails.
		String key = (String) args.get(0);
		String target = (String) args.get(1);
		Map<String, Object> message = (Map<String, Object>) args.get(2);

		// Register a key observer

		ObservationDeck d = getObservationDeck(target, message);
		addKeyObserver(key, d);

		return 1;
	}

	public Object apply_observeEntity(ISystem node, IVM vm, List<Object> args) throws Exception {
		String entity = (String) args.get(0);
		String target = (String) args.get(1);
		Map<String, Object> message = (Map<String, Object>) args.get(2);

		ObservationDeck d = getObservationDeck(target, message);
		addEntityObserver(entity, d);
		return 1;
	}

	/**
	 * A null entity or name is written as "null" in the result.
	 */
	private String getKey(String entity, String name) {
		return new StringBuilder(String.valueOf(entity)).append("::").append(name).toString();
	}

	public Object apply_observe(ISystem node, IVM vm, List<Object> args) throws Exception {
		String entity = (String) args.get(0);
		String key = (String) args.get(1);
		String target = (String) args.get(2);
		Map<String, Object> message = (Map<String, Object>) args.get(3);

		ObservationDeck d = getObservationDeck(target, message);
		addEntityKeyObserver(entity, key, d);
		return 1;
	}

	/**
	 * Removes all pair observers with the given recipient; the emptied list is left in the table.
	 */
	public Object apply_removePair(ISystem node, IVM vm, List<Object> args) throws Exception {
		String entity = (String) args.get(0);
		String key = (String) args.get(1);
		String target = (String) args.get(2);

		String lkey = getKey(entity, key);
		if (entityKeyObservations.containsKey(lkey)) {
			List<ObservationDeck> observers = entityKeyObservations.get(lkey);
			List<ObservationDeck> toRemove = new ArrayList<ObservationDeck>();

			// Collect-then-remove avoids a ConcurrentModificationException from the list iterator.
			for (ObservationDeck o : observers) {
				if (o.recipient.equals(target)) {
					toRemove.add(o);
				}
			}

			for (ObservationDeck o : toRemove) {
				observers.remove(o);
			}
		}
		return 1;
	}

	/**
	 * Does nothing but return 1 when the key has no observers.
	 */
	public Object apply_removeKey(ISystem node, IVM vm, List<Object> args) throws Exception {
		String key = (String) args.get(0);
		String target = (String) args.get(1);
		if (keyObservations.containsKey(key)) {
			List<ObservationDeck> observers = keyObservations.get(key);
			List<ObservationDeck> toRemove = new ArrayList<ObservationDeck>();

			for (ObservationDeck o : observers) {
				if (o.recipient.equals(target)) {
					toRemove.add(o);
				}
			}

			for (ObservationDeck o : toRemove) {
				observers.remove(o);
			}
		}
		return 1;
	}

	/**
	 * Same removal pattern over the entity table.
	 */
	public Object apply_removeEntity(ISystem node, IVM vm, List<Object> args) throws Exception {
		String entity = (String) args.get(0);
		String target = (String) args.get(1);
		if (entityObservations.containsKey(entity)) {
			List<ObservationDeck> observers = entityObservations.get(entity);
			List<ObservationDeck> toRemove = new ArrayList<ObservationDeck>();

			for (ObservationDeck o : observers) {
				if (o.recipient.equals(target)) {
					toRemove.add(o);
				}
			}

			for (ObservationDeck o : toRemove) {
				observers.remove(o);
			}
		}
		return 1;
	}
}
