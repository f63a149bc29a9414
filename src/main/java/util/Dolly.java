/*
 * Copies a value recursively. Strings and boxed Integer, Float and Boolean values are returned as
 * they are. Stack, List and Map objects are rebuilt through their class's no-argument constructor,
 * with each element or value copied by a recursive call. A Component array becomes a new array
 * holding the same components.
 */
package util;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Dolly {

	@SuppressWarnings("unchecked")
	public static Object deepClone(Object o) throws Exception {
		if (o == null)
			return o;
		if (o instanceof String)
			return o;
		if (o instanceof Integer)
			return o;
		if (o instanceof Float)
			return o;
		if (o instanceof Boolean)
			return o;
		if (o.getClass() == int.class)
			return o;
		if (o.getClass() == boolean.class)
			return o;
		if (o.getClass() == long.class)
			return o;
		if (o.getClass() == float.class)
			return o;
		if (o.getClass() == double.class)
			return o;
		if (o.getClass() == short.class)
			return o;
		if (o.getClass() == byte.class)
			return o;
		// Tested before List because a Stack is also a List; both branches rebuild the collection
		// the same way.
		if (o instanceof Stack) {
			Stack<Object> l = (Stack<Object>) o.getClass().newInstance();
			Stack<Object> origin = (Stack<Object>) o;
			for (Object item : origin)
				l.add(deepClone(item));
			return l;
		}
		if (o instanceof List) {
			List<Object> l = (List<Object>) o.getClass().newInstance();
			List<Object> origin = (List<Object>) o;
			for (Object item : origin)
				l.add(deepClone(item));
			return l;
		}
		if (o instanceof Map) {
			// Each key is kept as the same reference in the copy; only the values are copied.
			Map<Object, Object> m = (Map<Object, Object>) o.getClass().newInstance();
			Map<Object, Object> origin = (Map<Object, Object>) o;
			for (Object key : origin.keySet()) {
				if (key instanceof String) {
					m.put((String) key, deepClone(origin.get(key)));
				} else {
					m.put(key, deepClone(origin.get(key)));
				}
			}
			return m;
		}
		// Only the array is new; each slot refers to the same Component as the original.
		if (o instanceof Component[]) {
			Component[] c = (Component[]) o;
			Component[] clone = new Component[c.length];
			for (int i = 0; i < c.length; i++)
				clone[i] = c[i];
			return clone;
		}
		// Any other object, including Long, Double and arrays of other types, is shared with the
		// caller.
		return o;
	}
}
