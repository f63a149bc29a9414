/*
 * Exposes entity property storage to VM scripts as four tagged operations under the "entity"
 * namespace. The constructor pairs each tag with the public apply_ method at the same index, using
 * reflection. getMethod looks a tag up, and apply invokes the found method on this instance with
 * the node, the VM and the argument list. Reads and writes go through the transient storage
 * provider passed to the constructor. Scripts get false for a missing value, bad arguments, or any
 * finished write or reset.
 */
package services;

import interfaces.providers.ITransientStorageProvider;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import logging.GlobalError;

public class Entities implements IPlugin {

	/**
	 * Filled once in the constructor; keys are tag names and values are the reflected apply_
	 * methods.
	 */
	private HashMap<String, Method> methods;
	private ITransientStorageProvider storageProvider;
	/**
	 * Every apply_ method must declare exactly these parameter types, since the reflective lookup
	 * matches on them.
	 */
	private Class[] signature = { ISystem.class, IVM.class, List.class };
	/**
	 * Paired by index with methodNames, so "get" maps to apply_get and "const" to apply_const;
	 * both arrays must keep the same length and order.
	 */
	private String[] tagNames = {"get", "set", "reset", "const" };
	private String[] methodNames = { "apply_get", "apply_set", "apply_reset", "apply_const" };
	
	public Entities(ITransientStorageProvider p){

		this.storageProvider = p;
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
	}
	
	private void registerMethods(String[] tags, String[] applyMethods) {
		for(int i = 0; i < tags.length; ++i)
		{	
			String methodName = applyMethods[i];
			String tag = tags[i];

			Method m;

			try {
				// Only public methods are found; a missing one is logged and its tag stays
				// unregistered, so getMethod(tag) later returns null.
				m = getClass().getMethod(methodName, signature);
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
		return "entity";
	}

	public String[] getTagsNames() {
		return tagNames;
	}

	public String getAuthor() {
		return "Alex Sample <alex.sample@mail.example>, Sam Placeholder <sam.placeholder@mail.example>";
	}

	public String getDescription() {
		return "Gryphon: Entity access functions";
	}

	public String getVersionString() {
		return "2008.04.24";
	}

	

	/**
	 * Packs node, vm and args into the three slots the shared signature expects; exceptions thrown
	 * by the target arrive wrapped by Method.invoke.
	 */
	public Object apply(Method m, ISystem node, IVM vm, List<Object> args)
			throws Exception {
		Object result = null;
		Object[] fullArgs = new Object[3];
		fullArgs[0] = node;
		fullArgs[1] = vm;
		fullArgs[2] = args;
		//Invoke the method
		result = m.invoke(this, fullArgs);
		return result;
	}

	public void doInitialize(ISystem node) throws Exception {
		// No operation
	}

	public void doFinalize() throws Exception {
		// No operation
	}
	
	
	/**
	 * Takes exactly two strings, entity then property; for example ["door","open"] returns the
	 * stored value, while a wrong count, a non-string or a null from storage all give false.
	 */
	public Object apply_get(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (args.size() != 2) return false;
		String entityName = null;
		String propertyName = null;
		if (args.get(0) instanceof String && args.get(1) instanceof String) {
			entityName = (String) args.get(0);
			propertyName = (String) args.get(1);
		} else {
			return false;
		}
		Object value = storageProvider.getProperty(entityName, propertyName);
		if (value == null) return false;
		return value;	
	}

	
	/**
	 * Expects entity, property and value, and returns false even after storing, so false here does
	 * not signal failure.
	 */
	public Object apply_set(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (args.size() != 3) return false;
		String entityName = (String) args.get(0);
		String propertyName = (String) args.get(1);
		Object value = args.get(2);
		storageProvider.setProperty(entityName, propertyName, value);
		return false;	
	}
	
	/**
	 * Clears the whole storage whatever the arguments.
	 */
	public Object apply_reset(ISystem node, IVM vm, List<Object> args) throws Exception {
		storageProvider.reset();
		return false;
	}
	

	/**
	 * Applies the same argument checks as apply_get but reads through the provider's constant
	 * lookup.
	 */
	public Object apply_const(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (args.size() != 2) return false;
		String entityName = null;
		String propertyName = null;
		if (args.get(0) instanceof String && args.get(1) instanceof String) {
			entityName = (String) args.get(0);
			propertyName = (String) args.get(1);
		} else {
			return false;
		}
		Object value = storageProvider.getConst(entityName, propertyName);
		if (value == null) return false;
		return value;	
	}

}
