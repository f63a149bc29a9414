package core.vm.lib;

import core.vm.valuetypes.LambdaValue;
import core.vm.valuetypes.ReferenceValue;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import logging.GlobalError;

import monitor.MessageHistory;

import util.FileUtils;

/**
 * Solenopsis 2: Basic data operations Module
 * 
 */

public class VMBaseOperations implements IPlugin {

	private HashMap methods;

	private java.lang.Class signature[] = { ISystem.class, IVM.class, java.util.List.class };

	private boolean debugOn = false;

	private String tagNames[] = { "and", "equal?", "floatToInt", ">", ">=", "intToFloat", "isDictionary?",
			"isLambda?", "isList?", "isNil?", "isNumber?", "isRef?", "isString?", "<", "<=", "%", "not",
			"notEqual?", "or", "service?", "get", "hasKey?", "keys", "dict", "put", "remove", "allocate", "car",
			"cdr", "cons", "empty?", "insert", "item", "len", "list", "removeItem", "replace", "print", "contains",
			"=", "string", "!=", "range", "random", "isDefined?", "==", "append", "compare", "isSubString?",
			"clone", "choose", "stringToInt", "stringToFloat", "removeElement", "sleep", "debug", "quit", "exec",
			"getKey", "getKeys", "stringReplace", "setDebug", "setStepExecution", "shuffle", "sort", "floor" };

	private String methodNames[] = { "apply_and", "apply_equal", "apply_floatToInt", "apply_greater",
			"apply_greaterEqual", "apply_intToFloat", "apply_isDictionary", "apply_isLambda", "apply_isList",
			"apply_isNil", "apply_isNumber", "apply_isRef", "apply_isString", "apply_lesser", "apply_lesserEqual",
			"apply_mod", "apply_not", "apply_notEqual", "apply_or", "apply_service", "apply_get", "apply_hasKey",
			"apply_keys", "apply_dict", "apply_put", "apply_remove", "apply_allocate", "apply_car", "apply_cdr",
			"apply_cons", "apply_empty", "apply_insert", "apply_item", "apply_len", "apply_list",
			"apply_removeItem", "apply_replace", "apply_print", "apply_contains", "apply_equal", "apply_string",
			"apply_notEqual", "apply_range", "apply_random", "apply_isdefined", "apply_equal", "apply_append",
			"apply_compare", "apply_issubstring", "apply_clone", "apply_choose", "apply_stringToInt",
			"apply_stringToFloat", "apply_removeElement", "apply_sleep", "apply_debug", "apply_quit", "apply_exec",
			"apply_getKey", "apply_getKeys", "apply_stringReplace", "apply_setdebug", "apply_setstepexecution",
			"apply_shuffle", "apply_sort", "apply_floor" };

	public VMBaseOperations() {
		/* create an HashMap for the method pairs */
		methods = new HashMap();

		this.registerMethods(tagNames, methodNames);

		/* create and set the random number generator seed */
		long seed = System.currentTimeMillis();
		randomgen = new Random();
		randomgen.setSeed(seed);
		System.out.println("(INFO) Random seed set to " + seed);

		try {
			VMOpUnits.init();
		}
		catch (SecurityException e) {
			GlobalError.printStackTrace(e);
		}
		catch (NoSuchMethodException e) {
			GlobalError.printStackTrace(e);
		}

	}

	private void registerMethods(String tags[], String applyMethods[]) {
		/* register the methods */
		for (int i = 0; i < tags.length; ++i) {
			String methodName = applyMethods[i];
			String tag = tags[i];

			try {
				java.lang.reflect.Method m = this.getClass().getMethod(methodName, signature);
				methods.put(tag, m);
			}
			catch (SecurityException e) {
				GlobalError.printStackTrace(e);
			}
			catch (NoSuchMethodException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	public java.lang.reflect.Method getMethod(String tag) {
		return (java.lang.reflect.Method) methods.get(tag);
	}

	public boolean isShareable() {
		return true;
	}

	public String getNamespaceName() {
		return "core";
	}

	public String[] getTagsNames() {
		return tagNames;
	}

	public String getAuthor() {
		return "Sample Author <author@plugins.example>";
	}

	public String getDescription() {
		return "Solenopsis2: Base Operations Module";
	}

	public String getVersionString() {
		return "2007.11.07";
	}

	public Object apply(java.lang.reflect.Method m, ISystem node, IVM vm, java.util.List args) throws Exception {
		Object result = null;

		/* call the method that perform the operation */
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
	 * Tries to convert a Number to double
	 * 
	 * @param obj
	 *            the object that should be of type Float or Integer
	 * @return a double representing the number object
	 * @throws Exception
	 */
	private double getDoubleValue(Object obj) throws Exception {
		if (obj instanceof Number)
			return ((Number) obj).doubleValue();
		return 0;
	}

	/**
	 * Determines the return type of the basic math operations from the
	 * arguments
	 * 
	 * @param arguments
	 *            the list of arguments involved in the operation
	 * @return true if a Float is to be returned, false if Integer is to be
	 *         returned
	 * @throws Exception
	 */
	private boolean returnFloat(List arguments) throws Exception {
		for (int i = 0; i < arguments.size(); ++i) {
			if (arguments.get(i) instanceof Float) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if two SolValues are of the same type
	 * 
	 * @param first
	 *            the first SolValue
	 * @param current
	 *            the second SolValue
	 * @return true if the two SolValues are of the same type
	 * @throws Exception
	 */
	private boolean sameType(Object first, Object current) throws Exception {
		/* They must represent the same base Java type */
		if (first instanceof List && current instanceof List)
			return true;
		if (first instanceof Map && current instanceof Map)
			return true;
		if (first.getClass().equals(current.getClass()))
			return true;
		else
			return false;
	}

	/*----------------------METHODS-------------------------*/

	public Object apply_and(ISystem node, IVM vm, java.util.List args) throws Exception {
		for (int i = 0; i < args.size(); ++i) {
			Object current = args.get(i);

			/* stop at the first false argument */
			if (current.equals(false)) {
				return false;
			}
		}
		return 1; /* 1 if true */
	}

	public Object apply_equal(ISystem node, IVM vm, java.util.List args) throws Exception {
		/* Retrieve the first argument */
		Object first = args.get(0);

		for (int i = 1; i < args.size(); ++i) {
			Object current = args.get(i);

			/* They must represent the same base Java type */
			if (!this.sameType(first, current))
				return false;

			if (!first.equals(current))
				return false;
		}
		return 1;
	}

	public Object apply_floatToInt(ISystem node, IVM vm, java.util.List args) throws Exception {
		Object value = args.get(0);
		/* Use the Integer(int) constructor */
		return new Integer(((Float) value).intValue());

	}

	/**
	 * Converts a string to an integer value
	 * 
	 * @throws Exception
	 */
	public Object apply_stringToInt(ISystem node, IVM vm, java.util.List args) throws Exception {
		String value = (String) args.get(0);
		return Integer.parseInt(value);
	}

	/**
	 * Converts a string to a float value
	 * 
	 * @throws Exception
	 */
	public Object apply_stringToFloat(ISystem node, IVM vm, java.util.List args) throws Exception {
		String value = (String) args.get(0);
		return Float.parseFloat(value);
	}

	/**
	 * Returns the floor for a float
	 * 
	 * @throws Exception
	 */
	public Object apply_floor(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof Integer) {
			return (Integer) args.get(0); // If it's int, it already has floor
		}

		Double value = ((Number) args.get(0)).doubleValue();

		return (int) Math.floor(value);
	}

	public Object apply_greater(ISystem node, IVM vm, java.util.List args) throws Exception {
		double prec = getDoubleValue(args.get(0));

		/* Iterate over all arguments checking that value strictly decreases */
		for (int i = 1; i < args.size(); ++i) {
			double current = getDoubleValue(args.get(i));

			/* if value doesn't decrease it's false */
			if (prec <= current)
				return false;

			prec = current;
		}
		return 1;
	}

	public Object apply_greaterEqual(ISystem node, IVM vm, java.util.List args) throws Exception {
		double prec = getDoubleValue(args.get(0));

		/* Iterate over all arguments checking that value never increases */
		for (int i = 1; i < args.size(); ++i) {
			double current = getDoubleValue(args.get(i));

			/* if value increases it's false */
			if (prec < current)
				return false;

			prec = current;
		}
		return 1;
	}

	public Object apply_intToFloat(ISystem node, IVM vm, java.util.List args) throws Exception {
		Object value = args.get(0);
		/* Use the Float(float) constructor */
		return new Float(((Integer) value).intValue());
	}

	public Object apply_isDictionary(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof Map)
			return 1;
		else
			return false;
	}

	public Object apply_isLambda(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof LambdaValue)
			return 1;
		else
			return false;
	}

	public Object apply_isList(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof java.util.List)
			return 1;
		else
			return false;
	}

	public Object apply_isNil(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0).equals(false))
			return 1;
		else
			return false;
	}

	public Object apply_isNumber(ISystem node, IVM vm, java.util.List args) throws Exception {
		if ((args.get(0) instanceof Integer) || (args.get(0) instanceof Float))
			return 1;
		else
			return false;
	}

	public Object apply_isRef(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof ReferenceValue)
			return 1;
		else
			return false;
	}

	public Object apply_isString(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0) instanceof String)
			return 1;
		else
			return false;
	}

	public Object apply_lesser(ISystem node, IVM vm, java.util.List args) throws Exception {
		double prec = getDoubleValue(args.get(0));

		/* Iterate over all arguments checking that value increases */
		for (int i = 1; i < args.size(); ++i) {
			double current = getDoubleValue(args.get(i));

			/* if value doesn't increase it's false */
			if (prec >= current)
				return false;

			prec = current;
		}
		return 1;
	}

	public Object apply_lesserEqual(ISystem node, IVM vm, java.util.List args) throws Exception {
		double prec = getDoubleValue(args.get(0));

		/* Iterate over all arguments checking that value never decreases */
		for (int i = 1; i < args.size(); ++i) {
			double current = getDoubleValue(args.get(i));

			/* if value decreases it's false */
			if (prec > current)
				return false;

			prec = current;
		}
		return 1;
	}

	public Object apply_mod(ISystem node, IVM vm, java.util.List args) throws Exception {
		/* A zero dividend gives 0 */
		if (getDoubleValue(args.get(0)) == 0)
			return 0;

		Double tempResult = getDoubleValue(args.get(0));

		/* Iterate over all arguments and perform the operations */
		for (int i = 1; i < args.size(); ++i) {
			double value = getDoubleValue(args.get(i));

			/* Division by zero returns false */
			if (value == 0)
				return false;

			tempResult = tempResult % value;

		}

		return tempResult.intValue();
	}

	public Object apply_not(ISystem node, IVM vm, java.util.List args) throws Exception {
		Object first = args.get(0);

		/* make sure it's a boolean (0 -> False) */
		if (first.equals(false))
			return 1;
		else
			return false;

	}

	public Object apply_notEqual(ISystem node, IVM vm, java.util.List args) throws Exception {
		Object first = args.get(0);

		for (int i = 1; i < args.size(); ++i) {
			Object current = args.get(i);

			/* if equal (according to equals method) => return false */
			if (first.equals(current))
				return false;
		}
		return 1;
	}

	public Object apply_or(ISystem node, IVM vm, java.util.List args) throws Exception {
		for (int i = 0; i < args.size(); ++i) {
			Object current = args.get(i);

			/* stop at the first argument that is not false */
			if (!current.equals(false)) {
				return 1;

			}
		}
		return false;
	}

	public Object apply_service(ISystem node, IVM vm, java.util.List args) throws Exception {
		String name;

		/* retrieve the service name */
		name = (String) args.get(0);

		/* check if an implementation is available */
		return node.hasMethod(name);
	}

	public Object apply_get(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map dict;
		Object value;
		String key;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);

		/* retrieve the key */
		key = (String) args.get(1);

		/* search for the corresponding key/value pair */
		value = dict.get(key);

		/* return */
		if (value == null)
			return false;
		else
			return value;

	}

	public Object apply_hasKey(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map dict;
		String key;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);

		/* retrieve the key */
		key = (String) args.get(1);

		/* check if the key exists */
		if (dict.containsKey(key))
			return 1;
		else
			return false;
	}

	/**
	 * Searches a dictionary for a key given the value
	 * 
	 * @throws Exception
	 */
	public Object apply_getKey(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map<String, Object> dict;
		Object value;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);
		/* retrieve the value */
		value = args.get(1);

		/* search for the first key holding the value */
		for (String k : dict.keySet()) {
			Object v = dict.get(k);
			if (v.equals(value))
				return k;
		}
		return false;
	}

	/**
	 * Searches a dictionary for all keys corresponding to a value
	 * 
	 * @throws Exception
	 */
	public Object apply_getKeys(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map<String, Object> dict;

		Object value;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);
		/* retrieve the value */
		value = args.get(1);

		/* collect all keys holding the value */
		List<String> keys = new ArrayList<String>();
		for (String k : dict.keySet()) {
			Object v = dict.get(k);
			if (v.equals(value))
				keys.add(k);
		}
		return keys;

	}

	/**
	 * Creates a list of the keys of a given dictionary
	 * 
	 * @throws Exception
	 */
	public Object apply_keys(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (Boolean.FALSE.equals(args.get(0))) {
			return new java.util.LinkedList();
		}

		/* create the key list */
		java.util.LinkedList l = new LinkedList();
		java.util.Map<String, Object> dict;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);

		l.addAll(dict.keySet());

		return l;
	}

	public Object apply_new(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List keys, values;
		java.util.Map tmpDict;
		String key;

		if (args.size() < 2) {
			/* there's no initialization... */
			return new HashMap();
		}

		/* retrieve the keys */
		keys = (java.util.List) args.get(0);
		/* retrieve the values */
		values = (java.util.List) args.get(1);

		/* they must have the same length */
		if (keys.size() != values.size())
			return false;

		tmpDict = new HashMap();

		/* iterate over all key/value pairs */
		for (int i = 0; i < keys.size(); ++i) {
			/* retrieve the keys (must be string objects) */
			if (!(keys.get(i) instanceof String))
				return false;
			key = (String) keys.get(i);
			/* put it into the dictionary */
			tmpDict.put(key, values.get(i));
		}
		return tmpDict;
	}

	@SuppressWarnings("unchecked")
	public Object apply_put(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map<String, Object> dict;
		Object value;
		String key;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);

		/* retrieve the key */
		key = (String) args.get(1);

		/* retrieve the value */
		value = args.get(2);

		/* put the key/value pair */
		dict.put(key, value);

		/* return the dictionary */
		return dict;
	}

	public Object apply_remove(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map<String, Object> dict;
		Object result;
		String key;

		/* retrieve the dictionary */
		dict = (Map) args.get(0);

		/* retrieve the key */
		key = (String) args.get(1);

		/* remove */
		result = dict.remove(key);

		/* return the removed value if ok, false otherwise */
		if (result == null)
			return false;
		else
			return result;
	}

	public Object apply_allocate(ISystem node, IVM vm, java.util.List args) throws Exception {
		int size;
		Object item;
		LinkedList newList;

		/* retrieve the size */
		size = ((Integer) args.get(0)).intValue();
		/* retrieve the item */
		item = args.get(1);

		/* allocate and initialize list */
		newList = new LinkedList();
		for (int i = 0; i < size; ++i)
			newList.add(item);
		return newList;
	}

	public Object apply_car(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0).equals(false))
			return false;
		java.util.List list;

		list = (java.util.List) args.get(0);
		if (list.size() > 0)
			return list.get(0);
		else
			return false;
	}

	public Object apply_cdr(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0).equals(false))
			return false;
		java.util.List list;

		list = (java.util.List) args.get(0);
		if (list.size() > 0)
			return new java.util.ArrayList(list.subList(1, list.size()));
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	public Object apply_cons(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		Object item;

		/* retrieve the list */
		list = (java.util.List<Object>) args.get(0);
		/* retrieve the item */
		item = args.get(1);

		/* add the element */
		list.add(item);

		/* and return the list */
		return list;
	}

	public Object apply_empty(ISystem node, IVM vm, java.util.List args) throws Exception {
		/* if it's a list */
		if (args.get(0) instanceof java.util.List) {
			java.util.List list;
			/* retrieve the list */
			list = (java.util.List) args.get(0);
			/* and check if empty */
			return (list.isEmpty()); /* is Boolean */
		}
		if (args.get(0) instanceof java.util.Map) {
			java.util.Map m;
			/* retrieve the dictionary */
			m = (java.util.Map) args.get(0);
			/* and check if empty */
			return (m.isEmpty()); /* is Boolean */

		}
		if (args.get(0) == Boolean.FALSE)
			return 1;
		return false;
	}

	@SuppressWarnings("unchecked")
	public Object apply_insert(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		Integer position;
		Object item;

		/* retrieve the list */
		if (Boolean.FALSE.equals(args.get(0))) {
			java.util.List l = new ArrayList();
			list = l;
		}
		else {
			list = (java.util.List<Object>) args.get(0);
		}
		/* retrieve the position */
		position = (Integer) args.get(1);
		/* retrieve the item to be added */
		item = args.get(2);

		/* check coherence of the index */
		if ((position.intValue() < 0) || (position.intValue() > list.size()))
			return false;

		/* insert the element at the position */
		list.add(position.intValue(), item);

		/* to be lazy: return the list */
		return list;
	}

	public Object apply_item(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List list;
		int position;

		/* if it's an empty list return false */
		if (Boolean.FALSE.equals(args.get(0)))
			return false;
		list = (java.util.List) args.get(0);
		/* retrieve the position */
		position = ((Integer) args.get(1)).intValue();

		/* check coherence of the index */
		if ((list.size() <= 0) || (position < 0) || (position > (list.size() - 1)))
			return false;

		/* return */
		return list.get(position);
	}

	public Object apply_length(ISystem node, IVM vm, java.util.List args) throws Exception {
		/* if it's an empty list return 0 */
		if (Boolean.FALSE.equals(args.get(0)))
			return 0;

		java.util.List list;
		/* retrieve the list */
		list = (java.util.List) args.get(0);
		return Integer.valueOf(list.size());
	}

	public Object apply_list(ISystem node, IVM vm, java.util.List args) throws Exception {
		LinkedList tmpList = new LinkedList();

		/* iterate over all parameters and add them to the list */
		for (int i = 0; i < args.size(); ++i)
			/* add the element */
			tmpList.add(args.get(i));

		/* and return the list */
		return tmpList;
	}

	public Object apply_dict(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List keys, values;
		java.util.Map tmpDict;
		String key;

		if (args.size() < 2) {
			/* there's no initialization... */
			return new HashMap();
		}

		/* retrieve the keys */
		keys = (java.util.List) args.get(0);
		/* retrieve the values */
		values = (java.util.List) args.get(1);

		/* they must have the same length */
		if (keys.size() != values.size())
			return false;

		tmpDict = new HashMap();

		/* iterate over all key/value pairs */
		for (int i = 0; i < keys.size(); ++i) {
			/* retrieve the keys (must be string objects) */
			if (!(keys.get(i) instanceof String))
				return false;
			key = (String) keys.get(i);
			/* put it into the dictionary */
			tmpDict.put(key, values.get(i));
		}

		return tmpDict;
	}

	public Object apply_len(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.get(0).equals(false))
			return 0;

		java.util.List list;
		/* retrieve the list */
		list = (java.util.List) args.get(0);
		return list.size();
	}

	public Object apply_removeItem(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List list;
		int position;
		Object result;

		/* retrieve the list */
		list = (java.util.List) args.get(0);
		/* retrieve the position */
		position = ((Integer) args.get(1)).intValue();

		/* check coherence of the index */
		if ((list.size() <= 0) || (position < 0) || (position > (list.size() - 1)))
			return false;

		/* remove the element */
		result = list.remove(position);
		return result;
	}

	@SuppressWarnings("unchecked")
	public Object apply_removeElement(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		Object element;

		/* retrieve the list */
		list = (java.util.List<Object>) args.get(0);

		/* retrieve the element */
		element = args.get(1);

		/* remove the element */
		if (!list.contains(element) || !list.remove(element))
			return false;
		else
			return list;
	}

	@SuppressWarnings("unchecked")
	public Object apply_replace(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		int position;
		Object item;

		/* retrieve the list */
		list = (java.util.List<Object>) args.get(0);
		/* retrieve the position */
		position = ((Integer) args.get(1)).intValue();
		/* retrieve the item */
		item = args.get(2);

		/* check coherence of the index */
		if ((list.size() <= 0) || (position < 0) || (position > (list.size() - 1)))
			return false;

		/* remove the element */
		Object old = list.remove(position);
		/* and insert the new one */
		list.add(position, item);
		return old;
	}

	public Object apply_print(ISystem node, IVM vm, java.util.List args) throws Exception {
		System.out.print("(****) ");
		for (int i = 0; i < args.size(); i++) {
			System.out.print(args.get(i).toString());
		}
		System.out.println();
		return false;
	}

	public Object apply_setdebug(ISystem node, IVM vm, java.util.List args) throws Exception {
		debugOn = (Boolean.FALSE.equals(args.get(0))) ? false : true;
		return false;
	}

	public Object apply_setstepexecution(ISystem node, IVM vm, java.util.List args) throws Exception {
		MessageHistory.stepDebugging = (Boolean.FALSE.equals(args.get(0))) ? false : true;
		return false;
	}

	public Object apply_debug(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (!util.FileUtils.debugMode && !debugOn) {
			return false;
		}

		String source;
		try {
			source = (String) vm.getStack().getGValue("$SELF");
		}
		catch (Exception e) {
			source = "n/a";
		}

		System.out.format("(@@@@) Debug (%s) : ", source);

		for (int i = 0; i < args.size(); i++) {
			System.out.print(args.get(i).toString());
		}
		System.out.println();
		return false;
	}

	public Object apply_contains(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List list;
		Object item;

		if (Boolean.FALSE.equals(args.get(0)))
			return false;
		/* retrieve the list */
		list = (java.util.List) args.get(0);

		/* retrieve the element to search */
		item = args.get(1);

		/* search the element */
		return list.contains(item);
	}

	public Object apply_string(ISystem node, IVM vm, java.util.List args) throws Exception {
		String result = "";
		for (int i = 0; i < args.size(); i++) {
			result += args.get(i).toString();
		}

		return result;
	}

	/* constructs a list ranging from a to b */
	public Object apply_range(ISystem node, IVM vm, java.util.List args) throws Exception {
		Integer from, to;
		from = (Integer) args.get(0);
		to = (Integer) args.get(1);

		java.util.List<Integer> retVal = new java.util.ArrayList<Integer>();

		if (from <= to) {
			for (int i = from; i <= to; i++) {
				retVal.add(Integer.valueOf(i));
			}
		}
		else {
			for (int i = from; i >= to; i--) {
				retVal.add(Integer.valueOf(i));
			}
		}

		return retVal;
	}

	private Random randomgen;

	/* generates a random value between 0 and 1 */
	public Object apply_random(ISystem node, IVM vm, java.util.List args) throws Exception {
		return randomgen.nextFloat();
	}

	/* chooses a value in a list */
	@SuppressWarnings("unchecked")
	public Object apply_choose(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		list = (java.util.List<Object>) args.get(0);
		if (list.size() > 0) {
			int rnd = (int) (randomgen.nextDouble() * list.size());

			return list.get(rnd);
		}
		else {
			return false;
		}
	}

	/* returns a shuffled copy of a list */
	@SuppressWarnings("unchecked")
	public Object apply_shuffle(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List<Object> list;
		list = (java.util.List<Object>) args.get(0);
		java.util.List<Object> copy = new java.util.ArrayList<Object>();
		copy.addAll(list);

		java.util.Collections.shuffle(copy);

		return (Object) copy;
	}

	@SuppressWarnings("unchecked")
	public Object apply_sort(ISystem node, IVM vm, java.util.List args) throws Exception {
		try {
			java.util.List<Comparable> list;
			list = (java.util.List<Comparable>) args.get(0);
			java.util.List<Comparable> copy = new java.util.ArrayList<Comparable>();
			copy.addAll(list);

			java.util.Collections.sort(copy);

			return (Object) copy;
		}
		catch (Exception e) {

			return args.get(0);
		}
	}
	
	public Object apply_isdefined(ISystem node, IVM vm, java.util.List args) throws Exception {
		return (args.get(0) != null) ? (Object) Integer.valueOf(1) : (Object) false;
	}

	@SuppressWarnings("unchecked")
	/* appends multiple elements to a list in order */
	public Object apply_append(ISystem node, IVM vm, java.util.List args) throws Exception {
		java.util.List list;
		list = (java.util.List) args.get(0);
		Object item;

		synchronized (list) {
			for (int i = 1; i < args.size(); i++) {
				item = args.get(i);
				list.add(item);
			}
			return list;
		}

	}

	/**
	 * checks for equality of two objects
	 * 
	 * @param first
	 *            The first object
	 * @param second
	 *            The second object
	 * @return true if objects are equal
	 */
	private boolean compare(Object first, Object second) {

		try {
			/* They must represent the same base Java type */
			if (!this.sameType(first, second))
				return false;
		}
		catch (Exception e) {
			return false;
		}

		if (first instanceof java.util.List) {
			java.util.List flist = (java.util.List) first;
			java.util.List slist = (java.util.List) second;

			if (flist.size() != slist.size()) {
				return false;
			}

			/* check all items in the list */
			for (int k = 0; k < flist.size(); ++k) {
				if (!compare(flist.get(k), slist.get(k))) {
					return false;
				}
			}
			return true;
		}

		if (first instanceof java.util.Map) {
			java.util.Map fmap = (java.util.Map) first;
			java.util.Map smap = (java.util.Map) second;

			if (fmap.size() != smap.size()) {
				return false;
			}

			/* check all items in the map */
			for (Object i : fmap.keySet()) {
				if (!smap.containsKey(i)) {
					return false;
				}
				else {
					if (!compare(fmap.get(i), smap.get(i))) {
						return false;
					}
				}
			}
			return true;
		}

		if (first.equals(second)) {
			return true;
		}

		return false;
	}

	/* compares two SolValues */
	public Object apply_compare(ISystem node, IVM vm, java.util.List args) throws Exception {
		if (args.size() == 1) {
			return 1;
		}
		else if (args.size() != 2) {
			return false;
		}
		Object first = args.get(0);
		Object second = args.get(1);

		if (compare(first, second)) {
			return 1;
		}
		else {
			return false;
		}

	}

	/* executes a system command */
	public Object apply_exec(ISystem node, IVM vm, java.util.List args) throws Exception {
		Map<String, String> variables = System.getenv();
		java.util.List<String> envp = new ArrayList<String>();
		for (String t : variables.keySet()) {
			envp.add(t + "=" + variables.get(t));
		}
		if (args.size() > 1) {
			java.util.List<String> env = (java.util.List<String>) args.get(1);
			for (String t : env) {
				envp.add(t);
			}
		}
		final String[] envar = envp.toArray(new String[envp.size()]);
		try {
			final String command = (String) args.get(0);

			System.out.print("(INFO) Spawning new thread for external command '" + command + "'");
			(new Thread() {
				public void run() {
					try {
						Process p = Runtime.getRuntime().exec(command, envar);
						p.getOutputStream().close();
						final BufferedReader es = new BufferedReader(new InputStreamReader(p.getErrorStream()));
						(new Thread() {
							public void run() {
								try {
									String eline;
									while ((eline = es.readLine()) != null) {
										System.err.println(eline);
									}
									es.close();
								}
								catch (IOException e) {
									GlobalError.printStackTrace(e);
								}
							}
						}).start();
						final BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));
						try {
							String line;
							while ((line = is.readLine()) != null) {
								System.out.println(line);
							}
						}
						finally {
							is.close();
						}
					}
					catch (java.io.IOException e) {
						GlobalError.printStackTrace(e);
					}
				}
			}).start();

			System.out.println("done");
			return 1;
		}
		catch (Exception e) {
			System.out.println("failed");
			return false;
		}
	}

	/* returns true if arg2 is a substring of arg1 */
	public Object apply_issubstring(ISystem node, IVM vm, java.util.List args) throws Exception {
		String first = (String) args.get(0);
		String second = (String) args.get(1);

		if ((first.contains(second)))
			return 1;
		else {
			return false;
		}
	}

	/* replaces the occurrences of a substring with a substring */
	public Object apply_stringReplace(ISystem node, IVM vm, java.util.List args) throws Exception {
		String first = (String) args.get(0);
		String target = (String) args.get(1);
		String replacement = (String) args.get(2);

		return (first.replace(target, replacement));
	}

	/* pauses thread execution */
	public Object apply_sleep(ISystem node, IVM vm, java.util.List args) throws Exception {
		Integer time = (Integer) args.get(0);
		Long t = new Long(time.intValue());
		Thread.sleep(t);
		return false;
	}

	public void apply_quit(ISystem node, IVM vm, java.util.List args) throws Exception {
		System.exit(0);
	}

	/**
	 * Deep clones an object
	 * 
	 * @return a true copy of the argument
	 * @throws Exception
	 */
	public Object apply_clone(ISystem node, IVM vm, java.util.List args) throws Exception {
		return deepClone(args.get(0));
	}

	/**
	 * Deep clones an object
	 * 
	 * @param o
	 *            The object
	 * @return A deep copy of the object
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private Object deepClone(Object o) throws Exception {
		if (o instanceof java.util.List) {
			java.util.List<Object> l = new java.util.LinkedList<Object>();
			java.util.List<Object> origin = (java.util.List) o;
			for (Object item : origin) {
				l.add(deepClone(item));
			}
			return l;
		}
		else if (o instanceof java.util.Map) {
			java.util.Map<String, Object> m = new HashMap<String, Object>();
			java.util.Map<String, Object> origin = (java.util.Map) o;
			for (String key : origin.keySet()) {
				m.put(new String(key), deepClone(origin.get(key)));
			}
			return m;
		}
		else if (o instanceof String) {
			return new String((String) o);
		}
		else if (o instanceof Integer) {
			return new Integer(((Integer) o).intValue());
		}
		else if (o instanceof Float) {
			return new Float(((Float) o).floatValue());
		}
		else if (o instanceof Boolean) {
			return new Boolean(((Boolean) o).booleanValue());
		}
		// The objects that cannot be cloned are passed by value
		return o;
	}

};
