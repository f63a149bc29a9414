package undoredo;

import java.lang.reflect.Field;
import java.util.HashMap;

import logging.GlobalError;

import util.Dolly;

/*
 * Can be safely used to reflect private fields, but is much less performant than knowing
 * exactly on forehand what the field will be. When using this method, make sure the
 * given fields all belong to the objects own class, so e.g. overshadowing fields from 
 * superclasses is taken care of
 *
 */
public class UnsafeFieldState extends DataState{
	/**
	 * Only fields declared directly by c are found; inherited fields are not.
	 */
	private Object o;
	private Class<?> c;
	private HashMap<String,Object> fieldsBefore;
	private HashMap<String,Object> fieldsAfter;
	private String[] fieldNames;
	private boolean clone = true;
	
	public UnsafeFieldState(Object o, Class<?> c ,String ...fieldNames) {
		this(true,o,c,fieldNames);
	}
	public UnsafeFieldState(boolean clone, Object o,Class<?> c, String ...fieldNames) {
		this.clone = clone;
		this.fieldsBefore = new HashMap<>();
		this.fieldsAfter = new HashMap<>();
		this.o = o;
		this.c = c;
		this.fieldNames = fieldNames;
		// Before values are captured at construction, so create the state before changing the
		// fields.
		save(fieldsBefore);
	}
	
	@Override
	public DataState close() {
		save(fieldsAfter);
		this.setClosed();
		return this;
	}
	private void save(HashMap<String, Object> fields) {
		for(String f : fieldNames) {
			try {
				Field field = c.getDeclaredField(f);
				if(field != null) {
					field.setAccessible(true);
					Object value = field.get(o);
					fields.put(f, getClone(value));
				}
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
				// The first failing field stops the save. Later fields are not recorded and are
				// then left untouched by restore.
				return;
			}
		}
	}
	/**
	 * Only names present in the map are restored. An empty map, such as fieldsAfter before
	 * close(), changes nothing.
	 */
	public void restore(HashMap<String,Object> fields) {
		for(String f : fields.keySet()) {
			try {
				Field field = c.getDeclaredField(f);
				field.setAccessible(true);
				Object value = fields.get(f);
				field.set(o, value);
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			}
		}
	}
	/**
	 * With clone off, or when a clone fails, the original reference is kept.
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
	@Override
	public void commit(UndoRedoProvider provider) {
		provider.add(this);
	}
	@Override
	public void redo() {
		restore(fieldsAfter);
		super.runRedoRunnable();
	}
	@Override
	public void undo() {
		restore(fieldsBefore);
		super.runUndoRunnable();
	}
}
