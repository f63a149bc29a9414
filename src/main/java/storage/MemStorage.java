/*
 * Keeps properties in an in-memory map keyed "entity::name", with undo and redo built from a base
 * snapshot plus an ordered list of incremental maps. setProperty deep-clones each value, records
 * the key as modified and notifies java.util.Observable observers. saveIncrementalSnapshot turns
 * the modified keys into a new incremental. undo and redo move index and rebuild the live map from
 * the base plus the incrementals that are not undone. saveSnapshot, restore and the
 * serialized-snapshot methods replace the base and drop the incremental history.
 */
package storage;

import interfaces.providers.IPersistentStorageProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import logging.GlobalError;

import monitor.PropertyMonitor;


import serialization.DeSerializer;
import serialization.Serializer;

import services.ObservationDeck;
import services.Observer;

import util.Dolly;

public class MemStorage extends Observable implements IPersistentStorageProvider  {

	/**
	 * Live map that every accessor reads and writes; undo, redo and restore rebuild it wholesale.
	 */
	private Map<String, Object> storage;
	/**
	 * Keys written since the last full saveSnapshot; only that method clears it, so each
	 * incremental holds every key changed since then.
	 */
	private Set<String> modified;
	/**
	 * Incremental maps, oldest first.
	 */
	private List<Map<String, Object>> incrementals;
	
	/**
	 * How many of the newest incrementals are currently undone: 0 means none, incrementals.size()
	 * means all.
	 */
	private int index = 0;
	/**
	 * Base state beneath all incrementals; the oldest incremental is merged into it when the list
	 * grows past MAX_INCREMENTALS.
	 */
	private Map<String, Object> snapshot = null;
	
	private Observer obs;
	
	/**
	 * Once this is exceeded, the oldest incremental is folded into snapshot and can no longer be
	 * undone.
	 */
	private int MAX_INCREMENTALS = 20;
	
	public MemStorage(Observer obs) {
		this.obs = obs;
		this.storage = new HashMap<String, Object>();
		this.modified = new HashSet<String> ();
		this.incrementals = new LinkedList<Map<String, Object>>();
		this.snapshot = new HashMap<String, Object>();
		PropertyMonitor.init(this);
	}
	
	/**
	 * On a clone failure this returns the value itself, uncopied.
	 */
	private Object deepClone(Object o) {
		try {
			return Dolly.deepClone(o);
		}catch(Exception e) {
			return o;
		}
	}
	@Override
	public boolean setMaximumIncrementals(int size) {
		try{ 
			// Values below 2 are rejected through the catch, which logs a warning and returns
			// false.
			if(size < 2)
				throw new Exception();
			this.MAX_INCREMENTALS = Integer.valueOf(size);
			GlobalError.info("Changed maximum incremental to %d", MAX_INCREMENTALS);
			return true;
		}catch(Exception e) {
			GlobalError.warning("Failed to change maximum incremental");
			return false;
		}
	}
	
	@Override
	public void touch(String key) {
		// Both observer lists are fetched before any notification, and the before and after
		// observers receive the same current value.
		String entity = this.getEntity(key);
		String name = this.getPropertyName(key);
		List<ObservationDeck> obefore = obs.getObserversBefore(entity, name);
		List<ObservationDeck> oafter =  obs.getObserversAfter(entity, name);
		
		Object value = getProperty(key);
		
		obs.notifyBefore(entity, name, obefore, value);
		obs.notifyAfter(entity, name, oafter, value);
	}

	@Override
	public Object getProperty(String key) {
		// A missing key yields Boolean false rather than null, so callers cannot tell it apart
		// from a stored false.
		if(this.storage.containsKey(key))
			return this.deepClone(storage.get(key));
		else
			return false;
	}

	@Override
	public void reset() {
		// Clears only the live map; modified, incrementals and snapshot are untouched, and no
		// observers are notified.
		this.storage.clear();
	}

	@Override
	public void setProperty(String key, Object value) {
		this.modified.add(key);
		// The value is stored as a clone, so later changes to the caller's object do not reach the
		// store.
		storage.put(key, this.deepClone(value));
		this.setChanged();
		this.notifyObservers();
	}

	@Override
	public List<String> getKeys() {
		List<String> ks = new ArrayList<String>();
		// Returns a copy of the key set, so callers can change the list without touching storage.
		ks.addAll(this.storage.keySet());
		return ks;
	}

	/**
	 * Copies non-null entries into storage without cloning and without clearing it first, so
	 * callers that want an exact state call reset beforehand.
	 */
	private void loadSnapshot(Map<String, Object> snapshot) {
		for(String k : snapshot.keySet()) {
			Object d = snapshot.get(k);
			if(d != null)
				this.storage.put(k, d);
		}
		this.setChanged();
		this.notifyObservers();
	}

	@Override
	public boolean saveIncrementalSnapshot() {
		// When nothing has changed, no entry is added and the redo history is kept.
		if(this.modified.size() == 0)
			return true;
		Map<String, Object> snap = new HashMap<String, Object>();
		for(String k : this.modified) {
			Object d = this.storage.get(k);
			if(d != null)
				snap.put(k, d);
		}
		// Drops the index undone incrementals from the end, so saving after an undo discards the
		// redo history.
		for(int i = 0 ; i < index ; i++) {
			incrementals.remove(incrementals.size()-1);
		}
		this.incrementals.add(snap);
		index = 0;
		// With the default of 20, the 21st save merges incrementals[0] into snapshot and returns
		// false.
		if(incrementals.size() > MAX_INCREMENTALS) {
			this.snapshot = this.merge(this.snapshot, this.incrementals.remove(0));
			return false;
		}
		return true;
	}

	@Override
	public void saveSnapshot() {
		// Holds references to the stored values, not copies.
		Map<String, Object> full = new HashMap<String, Object>();
		for(String k : this.storage.keySet()) {
			Object d = this.storage.get(k);
			if(d != null)
				full.put(k, d);
		}
		// Resets the history, because the new base makes all incrementals and the modified set
		// obsolete.
		this.modified.clear();
		this.snapshot = full;
		this.incrementals.clear();
		index = 0;
	}

	/**
	 * Returns a new map in which entries of inc override those of snapshot; a null inc yields a
	 * plain copy.
	 */
	private Map<String, Object> merge(Map<String, Object> snapshot,Map<String, Object> inc) {
		Map<String, Object> merged = new HashMap<String, Object>();
		for(String key : snapshot.keySet())
			merged.put(key, snapshot.get(key));
		if(inc != null) {
			for(String key : inc.keySet())
				merged.put(key, inc.get(key));
			return merged;
		}else{
			return merged;
		}
	}
	
	private String getEntity(String lkey) {
		String[] s = lkey.split("::");
		return s[0];
	}
	/**
	 * Needs a key containing "::"; otherwise s[1] throws ArrayIndexOutOfBoundsException.
	 */
	private String getPropertyName(String lkey) {
		String[] s = lkey.split("::");
		return s[1];
	}
	
	/**
	 * Replays the base plus the first size - index incrementals; for example, 3 incrementals with
	 * index 1 apply incrementals 0 and 1. Returns true when at least one incremental was applied,
	 * then touches each key so observers see the rebuilt values.
	 */
	private boolean updateSnapshots() {
		Map<String, Object> merged = this.merge(snapshot,null);
		boolean retval = false;
		for(int i =0  ; i < incrementals.size() - index ; i++) {
			merged = this.merge(merged,this.incrementals.get(i));
			retval = true;
		}
		this.reset();
		this.loadSnapshot(merged);
		
		for(String i : merged.keySet()) {
			touch(i);
		}
		return retval;
	}
	
	@Override
	public boolean undo() {
		// Index stops at incrementals.size(); undo then still rebuilds from the base alone.
		if( index < this.incrementals.size()) {
			index++;
		}
		return this.updateSnapshots();
	}

	@Override
	public boolean redo() {
		if(index > 0) {
			index--;
			// updateSnapshots then resets and rebuilds storage, replaying one more incremental
			// than before.
			this.loadSnapshot(this.incrementals.get(incrementals.size() -1 - index));
			return this.updateSnapshots();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean readFromFile(String path) {
		StringBuilder codeStrBuilder = new StringBuilder();
		try {
			// Lines are rejoined with the platform separator before deserializing, and getBytes
			// then uses the default charset.
			BufferedReader input =  new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			try {
				String line = null; 
				while (( line = input.readLine()) != null){
					codeStrBuilder.append(line);
					codeStrBuilder.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}

		}catch(Exception ex){
			GlobalError.warning("Failed to restore snapshot");
			return false;
		}
		String data = codeStrBuilder.toString();
		ByteArrayInputStream bis = new ByteArrayInputStream(data.getBytes());
		try{
			DeSerializer ds = new DeSerializer(bis);
			bis.close();
			// Sets only the base snapshot; restore(String) applies it afterwards.
			this.snapshot = (Map<String, Object>) ds.get();
			return true;
		}catch(IOException e){
			GlobalError.printStackTrace(e);;
			return false;
		}
	}
	
	@Override
	public boolean saveSnapshot(String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Serializer ser = new Serializer(out);
			// Writes the live storage, not the snapshot field.
			ser.print(storage);
			out.close();
			return true;
		}catch(Exception e) {
			GlobalError.printStackTrace(e);;
			GlobalError.warning("Failed to save snapshot to file " + path);
			if(out != null) try { out.close(); } catch(IOException ce) {}
			return false;
		}
	}

	@Override
	public boolean restore(String path) {
		boolean retval = this.readFromFile(path);
		if(retval) {
			this.restore();
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void restore() {
		// Rebuilds storage from the base, drops all incremental history and touches every base key
		// to notify observers.
		this.reset();
		this.loadSnapshot(this.snapshot);
		this.incrementals.clear();
		index = 0;
		
		for(String i : this.snapshot.keySet()) {
			touch(i);
		}
	}

	@Override
	public boolean canRedo() {
		if(index != 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canUndo() {
		return index != this.incrementals.size();
	}

	@Override
	public Map<String, Object> getStorage() {
		// Returns the live map, so writes through it skip the modified set and all notifications.
		return this.storage;
	} 
	
	@Override
	public String getSerializedSnapshot() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Serializer ser = new Serializer(out);
		try {
			ser.print(this.storage);
			return out.toString();
		} catch (Exception e) {
			// A serialization failure yields null.
			return null;
		}
	}
	

	@Override
	@SuppressWarnings("unchecked")
	public boolean restoreSerializedSnapshot(String data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data.getBytes());
		try{
			DeSerializer ds = new DeSerializer(bis);
			bis.close();
			// Replaces the base snapshot and restores from it at once, discarding the
			// incrementals.
			this.snapshot = (Map<String, Object>) ds.get();
			this.restore();
			return true;
		}catch(IOException e){
			GlobalError.printStackTrace(e);;
			return false;
		}
	}

	@Override
	public Object getConst(String key) {
		// Unlike getProperty, returns the stored object itself, uncopied; a missing key still
		// gives false.
		if(this.storage.containsKey(key))
			return storage.get(key);
		else
			return false;
	}
}
