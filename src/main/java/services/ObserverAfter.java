/*
 * Keeps observer lists in three tables: by key name, by entity, and by one entity-key pair. When
 * notify is called, each observer it is given gets a message through the execution proxy. The
 * constructor finds the six apply_ methods by reflection using the shared (ISystem, IVM, List)
 * signature. getMethod returns one of them for a tag, and apply invokes it on this instance.
 * getObservers merges the matching lists for one entity and key, and notify sends each observer
 * its own copy of the stored message, filled in with the key, entity and old value.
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

public class ObserverAfter implements IPlugin {
	/**
	 * Maps each tag to its reflected apply_ method; filled once by registerMethods in the
	 * constructor and only read afterwards through getMethod.
	 */
	private HashMap<String, Method> methods;
	/**
	 * Method signature
	 */
	private java.lang.Class[] signature = new java.lang.Class[] { ISystem.class, IVM.class, List.class };	
	
	/**
	 * Tags
	 */
	private String[] tagNames = new String[] { "key", "entity", "pair", "removeKey", "removeEntity", "removePair" };

	/**
	 * Apply (implementation) methods
	 */
	private String[] methodNames = new String[] { "apply_observeKey", "apply_observeEntity", "apply_observe", "apply_removeKey", "apply_removeEntity", "apply_removePair" };

	/**
	 * Observers registered for a key name whatever the entity, each list in registration order.
	 */
	private Hashtable<String, List<ObservationDeck>> keyObservations;
	/**
	 * Observers registered for an entity whatever the key.
	 */
	private Hashtable<String, List<ObservationDeck>> entityObservations;
	/**
	 * Observers registered for one entity and key together, stored under the getKey string, so
	 * entity "a" with key "b" lives under "a::b".
	 */
	private Hashtable<String, List<ObservationDeck>> entityKeyObservations;
	/**
	 * Used only by notify to run each recipient with its message.
	 */
	private IExecutionProxy proxy;
	
	public ObserverAfter(IExecutionProxy proxy) {
		super();
		this.proxy = proxy;
		methods = new HashMap<String, Method>();
		// Needs the methods map allocated just above, since registerMethods fills it; it does not
		// touch the observation tables created below.
		registerMethods(tagNames, methodNames);
		keyObservations = new Hashtable<String, List<ObservationDeck>>();
		entityObservations = new Hashtable<String, List<ObservationDeck>>();
		entityKeyObservations = new Hashtable<String, List<ObservationDeck>>();
	}

	/**
	 * Registers apply methods for each tag
	 * 
	 * @param tags
	 *            tag names
	 * @param applyMethods
	 *            apply method names
	 */
	private void registerMethods(String[] tags,
			String[] applyMethods) {
		// Tags and method names are paired by position, so both arrays must keep the same length
		// and order; "pair" maps to apply_observe. A name with no public method of the signature
		// is logged and its tag stays unregistered, so getMethod returns null for it.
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

	
	public Method getMethod(String tag) {
		return methods.get( tag );
	}

	public boolean isShareable() {
		return true;
	}

	
	public String getNamespaceName() {
		return "observerafter";
	}
	
	
	@Override
	public String[] getTagsNames() {
		return tagNames;
	}
	
	
	@Override
	public String getAuthor() {
		return "Alice Example <alice@mail.example>, " +
			   "Bob Example <bob@mail.example>";
	}

	
	@Override
	public String getDescription() {
		return "Gryphon: Entity access functions";
	}

	@Override
	public String getVersionString() {
		return "2008.04.24";
	}
	
		
	/**
	 * Packs the node, VM and script arguments into the three parameters every apply_ method takes;
	 * an exception thrown inside the method arrives wrapped in InvocationTargetException.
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
	 * Copies the recipient name and deep-clones the message template, so later changes to the
	 * caller's map do not reach the stored record. If cloning fails, the observer still registers
	 * but with an empty Hashtable as its template.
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

	/**
	 * Appends to the entity's list, creating it on first use; registering the same recipient twice
	 * adds two entries and it is then notified twice.
	 */
	public void addEntityObserver(String entity, ObservationDeck d) {
		if (entityObservations.containsKey(entity)) {
			List<ObservationDeck> observers = entityObservations.get(entity);
			observers.add(d);
		} else {
			List<ObservationDeck> observers = new LinkedList<ObservationDeck>();
			observers.add(d);
			entityObservations.put(entity, observers);
		}
	}

	/**
	 * Adds an observer for the given key value
	 * @param key
	 * @param d
	 */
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
	 * Same append-or-create step as the other add methods, under the combined getKey string.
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
	 * Gets the list of observers by entity name and key
	 * 
	 * @param entity
	 * @param key
	 * @return a List of observers
	 */
	public List<ObservationDeck> getObservers(String entity, String key) {
		// Builds a new list instead of returning a stored one, so changes to the result leave the
		// tables alone. A recipient watching the entity, the key and the pair appears three times,
		// in that order, and is notified three times.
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

	/**
	 * Notifies the given observers
	 * @param key
	 * @param observers
	 * @param oldvalue
	 */
	public void notify(String entity, String key, List<ObservationDeck> observers, Object oldvalue) {
		// With no observers nothing is cloned or executed.
		if (observers.isEmpty()) {
			return;
		}

		// Loops over a copy so that changes made to the passed list while a recipient runs do not
		// disturb the iteration.
		List<ObservationDeck> toNotify = new ArrayList<ObservationDeck>(observers.size());
		toNotify.addAll(observers);

		for (ObservationDeck o : toNotify) {
			try {
				// Each delivery works on a fresh clone of the stored template, so the added "key",
				// "entity" and "oldvalue" entries replace any template entries of those names
				// without changing the stored template.
				Map<String, Object> message = (Map<String, Object>) Dolly.deepClone(o.message);
				message.put("key", new String(key));
				message.put("entity", new String(entity));
				message.put("oldvalue", Dolly.deepClone(oldvalue));

				proxy.execute(o.recipient, message);

			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			} catch (Throwable e) {
				if (e instanceof RollbackException) {
					System.out.format("(EXCE) %s\n", e.getMessage());
				} else {
					GlobalError.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Observes for any changes on the given key
	 * @param args List of arguments
	 */
	public Object apply_observeKey(ISystem node, IVM vm, List<Object> args) throws Exception {
		// Arguments are key, recipient and message template, in that order; a value of the wrong
		// type throws ClassCastException out through apply.
		String key = (String) args.get(0);
		String target = (String) args.get(1);
		Map<String, Object> message = (Map<String, Object>) args.get(2);
		ObservationDeck d = getObservationDeck(target, message);
		addKeyObserver(key, d);
		return 1;
	}

	/**
	 * Observes for any changes on the given entity
	 * @param args List of arguments
	 */
	public Object apply_observeEntity(ISystem node, IVM vm, List<Object> args) throws Exception {
		String entity = (String) args.get(0);
		String target = (String) args.get(1);
		Map<String, Object> message = (Map<String, Object>) args.get(2);
		ObservationDeck d = getObservationDeck(target, message);
		addEntityObserver(entity, d);
		return 1;
	}

	/**
	 * creates a new hashkey
	 * @param entity
	 * @param name
	 * @return
	 */
	private String getKey(String entity, String name) {
		// String.valueOf turns a null entity into "null", so entity null with key "k" gives
		// "null::k".
		return new StringBuilder(String.valueOf(entity)).append("::").append(name).toString();
	}

	/**
	 * Observes for any changes on entity key
	 * @param args List of arguments
	 */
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
	 * Stops observing changes on entity key
	 * @param args List of arguments
	 */
	public Object apply_removePair(ISystem node, IVM vm, List<Object> args) throws Exception {
		// Removes every deck whose recipient equals target, whatever its message; the list stays
		// in the table even when it becomes empty.
		String entity = (String) args.get(0);
		String key = (String) args.get(1);
		String target = (String) args.get(2);

		String lkey = getKey(entity, key);
		if (entityKeyObservations.containsKey(lkey)) {
			List<ObservationDeck> observers = entityKeyObservations.get(lkey);
			// Matches are gathered first and removed afterwards, because removing inside the
			// for-each would make the list's iterator throw ConcurrentModificationException.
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
	 * Stops observing changes on key
	 * @param args List of arguments
	 */
	public Object apply_removeKey(ISystem node, IVM vm, List<Object> args) throws Exception {
		// Arguments are key then recipient; a key with no list is simply ignored and 1 is still
		// returned.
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
	 * Stops observing changes on entity
	 * @param args List of arguments
	 */
	public Object apply_removeEntity(ISystem node, IVM vm, List<Object> args) throws Exception {
		// Same two-pass removal as for keys, applied to the entity table.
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
