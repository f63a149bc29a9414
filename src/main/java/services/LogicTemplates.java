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

/**
 * Plugin with one script tag, getTemplate. It loads a logic template by path, resolves entity
 * inheritance and relations into flat per-entity maps, and caches the result per path.
 */
public class LogicTemplates implements IPlugin {

	/* dynamically determines all methods of this services class */
	private HashMap<String, Method> methods;

	/**
	 * Every bound method must take exactly these three parameter types, in this order, or
	 * registration cannot find it.
	 */
	private Class[] signature = { ISystem.class, IVM.class,
			List.class };

	@SuppressWarnings("unused")
	private String[] tagNames = { "getTemplate" };

	@SuppressWarnings("unused")
	private String[] methodNames = { "apply_gettemplate" };

	/**
	 * Keyed by template path. A hit returns the same map instance to every caller, so changes made
	 * by one caller are seen by later ones.
	 */
	private Hashtable<String, HashMap<String, HashMap<String, Object>>> cache = 
		new Hashtable<String, HashMap<String,HashMap<String,Object>>>();

	
	public LogicTemplates() {
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
	}

	/**
	 * Uses introspection to bind the tag names to their corresponding methods. The
	 * methods must be defined in the form methodname(ISystem, IVM, List)
	 * 
	 * @param tags
	 *            the tag names to add
	 * @param applyMethods
	 *            the names of the methods to bind.
	 * 
	 */
	private void registerMethods(String[] tags, String[] applyMethods) {

		// Tags and method names are paired by index, so applyMethods must be at least as long as
		// tags. A method that is not found is logged and its tag stays unbound, so getMethod
		// returns null for it.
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

	@Override
	public Method getMethod(String tag) {
		return methods.get(tag);
	}

	@Override
	public boolean isShareable() {
		return true; // we can share this
	}

	@Override
	public String getNamespaceName() {
		return "logictemplates";
	}

	@Override
	public String[] getTagsNames() {
		return this.tagNames;
	}

	@Override
	public String getAuthor() {
		return "Alex Muster <alex.muster@lab.example>, Sam Beispiel <sam.beispiel@lab.example>";
	}

	@Override
	public String getDescription() {
		return "Gryphon: Entity access functions";
	}

	@Override
	public String getVersionString() {
		return "2009.07.02";
	}

	/**
	 * Inherited from IPlugin: dispatches a function call to the given plugin
	 * method.
	 * 
	 * @param m
	 *            The method to invoke
	 * @param node
	 *            The calling system
	 * @param vm
	 *            The calling vm
	 * @param args
	 *            The call arguments
	 * @return
	 * @throws Exception
	 */
	@Override
	public Object apply(Method m, ISystem node, IVM vm,
			List<Object> args) throws Exception {
		Object result = null; // initialize result in case of a null method
		// prepare to call internal method
		Object[] fullArgs = new Object[3];
		// Order must match the signature array: node, vm, args.
		fullArgs[0] = node;
		fullArgs[1] = vm;
		fullArgs[2] = args;
		// WARNING increase here if you add more than one object
		result = m.invoke(this, fullArgs);

		return result;
	}

	@Override
	public void doInitialize(ISystem node) throws Exception {
		
	}

	@Override
	public void doFinalize() throws Exception {
		
	}

	/**
	 * Returns false when there is not exactly one argument or when deserialization yields null.
	 * Failed loads are not cached, so the next call tries again.
	 */
	public Object apply_gettemplate(ISystem node, IVM vm, List<Object> args) throws Throwable {
		if (args.size() != 1)
			return false;
		
		String path = (String) args.get(0);
		
		if (cache.containsKey(path)) {
			return cache.get(path);
		}
		
		Object dser = new DeSerializer(DefaultDataProvider.instance().getLogicInputStream(path)).get();
		if (dser != null) {
			// The template root must be a map holding an "entities" map and a "relations" list.
			HashMap<String, Object> dmap = (HashMap<String, Object>) dser;
			HashMap<String, HashMap<String, Object>> merged = mergeProperties(dmap);
			
			cache.put(path, merged);
			
			return merged;
		}
		
		return false;
	}
	
	/**
	 * Example: B has parent A, A has properties {x:1, y:2} and B has {y:3}, so B gets {x:1, y:3}.
	 * Relation names are added after the properties, so a relation overwrites a property of the
	 * same name.
	 */
	private HashMap<String, HashMap<String, Object>> mergeProperties (HashMap<String, Object> dmap) {
		HashMap<String, Object> entities = (HashMap<String, Object>) dmap.get("entities");
		List<HashMap<String, Object>> relations = fixBidiRelations((List<HashMap<String, Object>>) dmap.get("relations"));
		
		
		HashMap<String, HashMap<String, Object>> template = new HashMap<String, HashMap<String,Object>>();
		
		for (String entity : entities.keySet()) {
			HashMap<String, Object> prop = new HashMap<String, Object>();
			HashMap<String, List<String>> rels = new HashMap<String, List<String>>();
			
			// Walks the ancestors root-first so that descendant values overwrite inherited ones.
			for (String parent : getInheritanceOrder(entity, entities)) {
				HashMap<String, Object> entityTable = (HashMap<String, Object>)entities.get(parent);
				HashMap <String, Object> properties = (HashMap<String, Object>)entityTable.get("properties");
				List<HashMap<String, Object>> parentRelations = getRelationsFrom(relations, parent);
				
				//Properties further down the hierarchy overwrite the inherited ones
				for (String pr : properties.keySet()) {
					prop.put(pr, properties.get(pr));
				}
				
				for (HashMap<String, Object> r : parentRelations) {
					String rname = (String)r.get("name");
					List rdest = null;
					if (rels.containsKey(rname))
						rdest = rels.get(rname);
					else {
						rdest = new ArrayList<String>();
						rels.put(rname, rdest);
					}
					
					// Destinations are collected from every ancestor, and duplicates are kept.
					rdest.add(r.get("to"));
				}
			}
			
			for (String relation : rels.keySet()) {
				List<String> relationDests = rels.get(relation);
				// A single destination is stored as a String and several as a List, so consumers
				// must handle both.
				if (relationDests.size() == 1) {
					prop.put(relation, relationDests.get(0));
				} else {
					prop.put(relation, relationDests);
				}
			}
			
			template.put(entity, prop);
		}
		
		return template;
	}
	
	private List<HashMap<String, Object>> getRelationsFrom (List<HashMap<String, Object>> relations, String entity) {
		List<HashMap<String, Object>> relList = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> rel : relations) {
			if (rel.get("from").equals(entity))
				relList.add(rel);
		}
		return relList;
	}
	
	/**
	 * Appends a reversed copy of every relation whose "bidi" is not Boolean.FALSE, including
	 * relations where it is missing. Copies are gathered first and added after the loop, so
	 * iteration never sees them. The input list itself is extended and returned.
	 */
	private List<HashMap<String, Object>> fixBidiRelations (List<HashMap<String, Object>> relations) {
		List<HashMap<String, Object>> newRelations = new ArrayList<HashMap<String, Object>>();
		
		for(HashMap<String, Object> rel : relations) {
			if (Boolean.FALSE.equals(rel.get("bidi"))) {
				continue;
			}
			
			HashMap<String, Object> bidirel = new HashMap<String, Object>();
			bidirel.put("from", rel.get("to"));
			bidirel.put("to", rel.get("from"));
			bidirel.put("name", rel.get("name"));
			bidirel.put("unique", rel.get("unique"));
			bidirel.put("bidi", rel.get("bidi"));
			newRelations.add(bidirel);
		}
		
		relations.addAll(newRelations);
		return relations;
	}
	
	/**
	 * A null or empty id means there is no parent. An unknown id logs a warning and also returns
	 * null.
	 */
	private String getEntityParent (String id, HashMap<String, Object> entities) {
		if (id == null || id.equals(""))
			return null;
		HashMap<String, Object> e = (HashMap<String, Object>)entities.get(id);
		if (e == null) {
			GlobalError.warning("Entity %s does not exist in the given template!\n", id);
			return null;
		}
			
		return (String)e.get("parent");
	}
	
	/**
	 * Returns the chain root-first, ending with the entity itself: C→B→A gives [A, B, C]. The walk
	 * stops at a missing, empty or unknown parent.
	 */
	public List<String> getInheritanceOrder(String entity, HashMap<String, Object> entities) {
		String id = entity;
		
		List<String> parentHierarchy = new ArrayList<String>();
		parentHierarchy.add(entity);
		
		//In this iteration we have to find all parents of a given entity Instance
		//We should note which are in between so that we can then properly apply the logic after those parents.
		for (String parent = getEntityParent(id, entities) ; parent != null && !parent.equals("") && entities.containsKey(parent) && !parentHierarchy.contains(parent) ; parent = getEntityParent(parent, entities)) {
			//We always have to handle the parent's logic BEFORE any of the entity's logic.
			//With this we reverse the parent list.
			parentHierarchy.add(0, parent);
		}
		
		return parentHierarchy;
	}
}
