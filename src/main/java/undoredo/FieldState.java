package undoredo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import logging.GlobalError;

import util.Dolly;

/**
 * Records a value through a getter/setter pair found by reflection on the object's class.
 */
public class FieldState extends DataState{
	
	private Method getterMethod;
	private Method setterMethod;
	private Object obj;
	private Object valueBefore;
	private Object valueAfter;
	private Class<?> accessClass;
	private boolean clone = true;
	
	public FieldState(Object o, String getter, String setter) {
		
		this(true,o,getter,setter);
		
	}
	/**
	 * Given object o (with getter and setter method names) will have its attributes backed up
	 * when this Object is successfully constructed. The attributes will change with undo/redo actions.
	 * Undo will go until at this constructor, redo undo to the value when close() is called
	 * @param clone
	 * 			Whether the values are deep cloned when backed up
	 * @param o
	 * 			Object to back up
	 * @param getter
	 * 			Name of getter method, should have no params
	 * @param setter
	 * 			Name of setter method, should have one param
	 */
	public FieldState(boolean clone,Object o, String getter, String setter) {
		this.obj = o;
		this.accessClass = o.getClass();
		this.clone = clone;
		try {
			this.getterMethod = getMethod(accessClass,getter);
			this.setterMethod = getMethod(accessClass,setter);
			this.getterMethod.setAccessible(true);
			this.setterMethod.setAccessible(true);
		}catch(SecurityException e) {
			GlobalError.printStackTrace(e);
		} catch (NoSuchMethodException e) {
			// getterMethod is still null when the getter lookup failed; otherwise the setter
			// lookup failed. Methods with the wanted name are printed to help locate it.
			for(Method m : accessClass.getMethods()) {
				if(getterMethod == null) {
					if(m.getName().equals(getter)) {
						System.out.print(getter + "(");
						System.out.print(m.getParameterTypes());
						System.out.println(")");
					}
				}
				else {
					if(m.getName().equals(setter)) {
						System.out.print(setter + "(");
						System.out.print(m.getParameterTypes());
						System.out.println(")");
					}
				}
			}
			GlobalError.printStackTrace(e);
			throw new IllegalArgumentException("No method " + e.getMessage() + " in " + accessClass.getName(), e);
		}
		// The before value is captured here, so construct the state before the field changes.
		this.valueBefore = getClone(getValue());
	}
	
	@Override
	public String toString() {
		return String.format("%s/%s in %s on %s",getterMethod.getName(),setterMethod.getName(),accessClass.getName(),obj.toString());
	}

	/**
	 * Returns the first public method, inherited ones included, with this name. Parameter count is
	 * not checked, so an overloaded name may pick any overload.
	 */
	private Method getMethod(Class<?> accessClass, String name) throws NoSuchMethodException {
		for(Method m : accessClass.getMethods()) {
			if(m.getName().equals(name)) 
				return m;
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * With clone off, the recorded values share references with the object. A failed clone also
	 * falls back to the reference.
	 */
	private Object getClone(Object value) {
		try {
			if(!clone) 
				return value;
			return Dolly.deepClone(value);
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
			return value;
		}
	}

	/**
	 * Call the setter method on the given object with the given value 
	 */
	private void setValue(Object value) {
		try {
			setterMethod.invoke(obj, value);
		} catch (IllegalArgumentException e) {
			GlobalError.printStackTrace(e);
		} catch (IllegalAccessException e) {
			GlobalError.printStackTrace(e);
		} catch (InvocationTargetException e) {
			GlobalError.printStackTrace(e);
		}
	}
	/**
	 * Get the value that is now set on the object with the getter method
	 */
	private Object getValue() {
		try {
			return getterMethod.invoke(obj);
		} catch (IllegalArgumentException e) {
			GlobalError.printStackTrace(e);
		} catch (IllegalAccessException e) {
			GlobalError.printStackTrace(e);
		} catch (InvocationTargetException e) {
			GlobalError.printStackTrace(e);
		}
		return null;
	}
	@Override
	public void redo() {
		// valueAfter is only set by close(), so redo before close passes null to the setter.
		setValue(valueAfter);
		super.runRedoRunnable();
	}
	@Override
	public void undo() {
		setValue(valueBefore);
		super.runUndoRunnable();
	}
	@Override
	public DataState close() {
		this.valueAfter = getClone(getValue());
		this.setClosed();
		return this;
	}
}
