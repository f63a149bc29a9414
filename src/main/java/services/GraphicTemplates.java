/*
 * Loads graphic layout templates for VM scripts and filters their elements by group, under the
 * "graphictemplates" namespace. apply_gettemplate deserializes a template into a map from element
 * id to attribute map. It fills in a "position" list and an "id" for each element, then caches the
 * result by path. apply_getgroup takes such a map and returns the elements that belong to one
 * group. Tags are bound by index to public apply_ methods through reflection, and apply invokes
 * them.
 */
package services;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import logging.GlobalError;

import providers.DefaultDataProvider;

import serialization.DeSerializer;

public class GraphicTemplates implements IPlugin {

	private HashMap<String, Method> methods;
	private Class[] signature = { ISystem.class, IVM.class, List.class };
	private String[] tagNames = {"getTemplate", "getGroup"};
	private String[] methodNames = { "apply_gettemplate", "apply_getgroup" };
	/**
	 * Set by the constructor as well as by instance(), so it refers to the most recently built
	 * object; instance() builds one only when none exists.
	 */
	private static GraphicTemplates instance = null;
	/**
	 * Keyed by template path; later calls for the same path return the very same map object
	 * instead of reading the file again.
	 */
	private Hashtable<String, HashMap<String, HashMap<String, Object>>> cache = new Hashtable<String, HashMap<String, HashMap<String, Object>>>();
	
	public static GraphicTemplates instance() {
		if (GraphicTemplates.instance == null) {
			GraphicTemplates.instance = new GraphicTemplates();
		}
		return GraphicTemplates.instance;
	}
	
	
	
	public GraphicTemplates(){

		methods = new HashMap<String, Method>();

		registerMethods(tagNames, methodNames);
		instance = this;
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
		return "graphictemplates";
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
		return "2009.03.13";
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
	 * Expects one path argument, and a cache hit skips deserialization. A null from the
	 * deserializer gives false and is not cached.
	 */
	public Object apply_gettemplate(ISystem node, IVM vm, List<Object> args) throws Throwable {
		if (args.size() != 1) return false;
		String path = (String)args.get(0);
		if (this.cache.containsKey(path)) {
			return this.cache.get(path);
		}
		Object dser = new DeSerializer(DefaultDataProvider.instance().getGraphicsInputStream(path)).get();
		if (dser != null) {
			@SuppressWarnings("unchecked") HashMap<String, HashMap<String, Object>> dmap = (HashMap<String, HashMap<String, Object>>)dser;
			
			for (String k : dmap.keySet()) {
				HashMap<String, Object> temp = dmap.get(k);
				// An element with no position gets one built from x and y, each defaulting to 0;
				// for example x=40 with no y gives [40, 0]. An existing position is left as is.
				if (!temp.containsKey("position")) {
					List<Integer> position = new ArrayList<Integer>();
					position.add((temp.get("x") == null)?0:(Integer)temp.get("x"));
					position.add((temp.get("y") == null)?0:(Integer)temp.get("y"));
					temp.put("position", position);
				}
				// Each element stores its own key under "id", so it keeps its identity after being
				// taken out of the map.
				temp.put("id", new String(k));
				
			}
			this.cache.put(path, dmap);
			return dmap;
		} else {
			return false;
		}
	}
	
	/**
	 * Arguments are a group id and a template map; a false template, which apply_gettemplate
	 * returns on failure, gives false.
	 */
	public Object apply_getgroup(ISystem node, IVM vm, List<Object> args) throws Throwable {
		if (args.size() != 2) return false;
		if (args.get(1).equals(Boolean.FALSE)) return false;
		String groupid = (String) args.get(0);
		@SuppressWarnings("unchecked") HashMap<String, HashMap<String, Object>> template = (HashMap<String, HashMap<String, Object>>) args.get(1);
		HashMap<String, HashMap<String, Object>> groupelements = new HashMap<String, HashMap<String, Object>>();
		for (String k : template.keySet()) {
			HashMap<String, Object> temp = template.get(k);
			// Keeps elements whose "group" equals the id; asking for "default" also picks up
			// elements with no group. The result holds the same element maps, not copies.
			if (groupid.equals(temp.get("group"))) {
				groupelements.put(k, temp);
			} else if (groupid.equals("default") && temp.get("group") == null) {
				groupelements.put(k, temp);
			}
		}
		return groupelements;
	}
	

}
