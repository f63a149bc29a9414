/*
 * Gives scripts one tag, "wait", which blocks on a named signal through SignalManager. The
 * constructor resolves apply_wait by reflection, getMethod returns it for that tag, and apply
 * invokes it with the node, VM and argument list.
 */
package services;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import logging.GlobalError;

public class Signal implements IPlugin {
	private HashMap<String, Method> methods;

	/**
	 * Method signature
	 */
	private java.lang.Class[] signature = new java.lang.Class[] { ISystem.class, IVM.class, List.class };

	/**
	 * Tags
	 */
	private String[] tagNames = new String[] { "wait"};

	/**
	 * Apply (implementation) methods
	 */
	private String[] methodNames = new String[] {"apply_wait"};

	/**
	 * The tag table must be built here, before getMethod is used.
	 */
	public Signal() {
		super();
		
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
	}

	/**
	 * Registers apply methods for each tag
	 * 
	 * @param tags
	 *            tag names
	 * @param applyMethods
	 *            apply method names
	 */
	private void registerMethods(String[] tags, String[] applyMethods) {
		// A tag whose method cannot be found is logged and left out, so getMethod returns null for
		// it.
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
		return methods.get(tag);
	}

	
	public boolean isShareable() {
		return true;
	}

	
	public String getNamespaceName() {
		return "signal";
	}
	
	
	@Override
	public String[] getTagsNames() {
		return tagNames;
	}
	
	
	@Override
	public String getAuthor() {
		return "Alice Example <alice@mail.example>, " + "Bob Example <bob@mail.example>";
	}

	
	@Override
	public String getDescription() {
		return "Gryphon: Entity access functions";
	}

	@Override
	public String getVersionString() {
		return "2008.10.10";
	}

	/**
	 * Passes node, vm and args in the order the apply_ signature declares.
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

	public void doInitialize(ISystem node) throws Exception {
	}

	
	public void doFinalize() throws Exception {
	}

	/**
	 * The first argument names the signal. SignalManager.waitOn blocks until a signal with that
	 * name arrives, then returns what the waiter received, or Boolean false when that is null.
	 */
	public Object apply_wait(ISystem node, IVM vm, List<Object> args) throws Exception {

		return SignalManager.waitOn((String)args.get(0));
	}

}
