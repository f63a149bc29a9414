/*
 * Lets VM scripts query and extend the mapping from entity ids to model types, under the
 * "implements" namespace. Lookups read the mapping from the code provider given to the
 * constructor, while new entities are added through the EntityCodeProvider singleton. Tags are
 * bound by index to public apply_ methods through reflection, and apply invokes them. The
 * constructor also stores this object as the static instance.
 */
package services;

import interfaces.providers.ICodeProvider;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

import providers.EntityCodeProvider;

public class Implements implements IPlugin {

	private HashMap<String, Method> methods;
	private ICodeProvider cp;
	private Class[] signature = { ISystem.class, IVM.class, List.class };
	private String[] tagNames = {"getImplementedBehavior", "addEntityOfModel", "getAllEntities"};
	/**
	 * Paired by index with tagNames; tag and method names differ, so each entry must match the
	 * declared method name exactly or its tag is left unregistered.
	 */
	private String[] methodNames = { "apply_getimplementsbehavior", "apply_addentityofmodel", "apply_getAllEntites" };
	private static Implements instance = null;
	
	/**
	 * Returns null until the constructor has run once; each later construction replaces it.
	 */
	public static Implements instance() {
		return Implements.instance;
	}
	
	//Plugin constructor
	public Implements(ICodeProvider c){

		cp = c;
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
		Implements.instance = this;
	}
	
	private void registerMethods(String[] tags, String[] applyMethods) {
		for(int i = 0; i < tags.length; ++i)
		{	
			String methodName = applyMethods[i];
			String tag = tags[i];

			Method m;

			try {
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
		return "implements";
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
		return "2009.05.06";
	}

	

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
	 * Collects every id whose mapped type equals the first argument. For example, {a:"door",
	 * b:"wall", c:"door"} queried with "door" gives a and c, in the map's iteration order. No
	 * argument gives false, and no match gives an empty list.
	 */
	public Object apply_getimplementsbehavior(ISystem node, IVM vm, List<Object> args) throws Exception {
		String type;
		List<String> children;
		Map<String, String> mapping;
		if (args.size() > 0) {
			type = (String) args.get(0);
			children = new ArrayList<String>();
			
			mapping = this.cp.getMappings();
			
			for (String id : mapping.keySet()) {
				if (mapping.get(id).equals(type)) {
					children.add(id);
				}
			}
			return children;
		} else {
			return false;
		}
	}
	
	/**
	 * Lists every mapped id, ignoring any arguments.
	 */
	public Object apply_getAllEntites(ISystem node, IVM vm, List<Object> args) throws Exception {
		List<String> children = new ArrayList<String>();
		Map<String, String> mapping = this.cp.getMappings();
		
		for (String id : mapping.keySet()) {
			children.add(id);
		}
		return children;
		
	}
	
	/**
	 * Needs exactly an id and a model and returns whatever addEntityOfModel returns; any other
	 * argument count gives false.
	 */
	public Object apply_addentityofmodel(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (args.size() == 2) {
			String id = (String)(args.get(0));
			String model = (String)(args.get(1));
			return EntityCodeProvider.instance().addEntityOfModel(id, model);
			
		} else {
			return false;
		}
	}

}
