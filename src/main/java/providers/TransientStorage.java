/*
 * Layers a stack of in-memory frames over a persistent store, keyed "entity::name". With no frame
 * open, writes go straight to the persistent store. openTransaction pushes a frame that takes the
 * writes, reads search frames from newest to oldest before falling back to the store, and
 * closeTransaction merges the top frame into the frame beneath it or into the store. rollback
 * discards the top frame and notifies observers about the values that reappear and those that are
 * dropped. save and load serialize the frame stack alone.
 */
package providers;

import interfaces.providers.IPersistentStorageProvider;
import interfaces.providers.ITransientStorageProvider;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import logging.GlobalError;

import serialization.DeSerializer;
import serialization.Serializer;

import services.ObservationDeck;
import services.Observer;

import util.Dolly;

/**
 * Implements volatile and persistent storages with rollback / commit functionality. 
 */
public class TransientStorage implements ITransientStorageProvider{

	/**
	 * The top entry is the innermost open transaction; an empty stack means no transaction is
	 * open.
	 */
	private Stack<HashMap<String, Object>> frames;
	private IPersistentStorageProvider persistent;
	private Observer obs;
	private static ITransientStorageProvider instance;
	
	public TransientStorage(IPersistentStorageProvider p, Observer o){
		frames = new Stack<HashMap<String,Object>>();
		persistent = p;
		obs = o;
		instance = this;
	}
	
	private String getKey(String entity, String name){
		// Entity dragon650 and name hp give "dragon650::hp"; getEntity and getKey(String) split
		// such keys back apart.
		return entity+"::"+name;
	}
	
	/**
	 * On a clone failure this returns the value itself, uncopied.
	 */
	private Object deepClone(Object o){
		try {
			return Dolly.deepClone(o);
		} catch (Exception e) {
			return o;
		}
	}
	
	@Override
	public void setProperty(String entity, String name, Object value) {
		// The old value is read only when after-observers exist. notifyBefore receives the new
		// value and notifyAfter the old one.
		List<ObservationDeck> obefore = obs.getObserversBefore(entity, name);
		List<ObservationDeck> oafter = obs.getObserversAfter(entity, name);

		Object oldvalue = null;
		if (!oafter.isEmpty()){
			oldvalue = getProperty(entity, name);
		}
		
		if (!obefore.isEmpty()){
			obs.notifyBefore(entity, name, obefore, value);
		}
		
		if (frames.isEmpty()){
			persistent.setProperty(getKey(entity, name), value);
		}else{
			HashMap<String,Object> top = frames.peek();
			// Frame values are cloned here and again in getProperty, so later changes to the
			// caller's object do not alter stored state; direct persistent writes are not cloned
			// here.
			top.put(getKey(entity,name), deepClone(value));
		}
		
		if (!oafter.isEmpty()){
			obs.notifyAfter(entity, name, oafter, oldvalue);
		}
	}

	@Override
	public void openTransaction() {
		HashMap<String,Object> t = new HashMap<String,Object>();
		frames.push(t);
	}

	@Override
	public void closeTransaction() {
		if (frames.isEmpty()){
			System.out.format("(INFO) Closing transaction is not possible (no transactions open)\n");
			return;
		}
		
		// The upper frame overwrites matching keys: frames [{a=1},{a=2,b=3}] close to [{a=2,b=3}].
		HashMap<String,Object> last = frames.pop();
		if (frames.isEmpty()){
			System.out.format("(INFO) Merging to persistent storage\n");
			for(String key : last.keySet()){
				persistent.setProperty(key, last.get(key));
			}
		}else{
			System.out.format("(INFO) Merging to previous transient frame\n");
			HashMap<String,Object> current = frames.peek();
			for(String key : last.keySet()){
				current.put(key, last.get(key));
			}
		}
	}
	

	
	@Override
	public void closeAllTransactions(){
		// Closes from the top down, so each frame merges into the one beneath until everything
		// reaches the persistent store.
		while(!frames.isEmpty()){
			closeTransaction();
		}
	}

	@Override
	public Object getProperty(String entity, String name) {
		String key = getKey(entity,name);
		// Scans from the newest frame down, so the innermost transaction's value shadows older
		// ones.
		for(int i=frames.size()-1; i>=0; i--){
			HashMap<String,Object> c = frames.get(i);
			if (c.containsKey(key))
				return deepClone(c.get(key));
		}
		return persistent.getProperty(key);
	}
	
	
	private String getKey(String lkey) {
		String s[] = lkey.split("::");
		return s[1];
	}
	
	private String getEntity(String lkey) {
		String s[] = lkey.split("::");
		return s[0];
	}
	
	
	@Override
	public void rollback() {
		if (!frames.isEmpty())
		{
			System.out.format("(INFO) Rolling back storage \n");
			Object oldvalue = null;
			Object value = null;
			// The frame is peeked rather than popped in this first pass, so frames.size() still
			// counts it when choosing the value beneath.
			HashMap<String,Object> last = frames.peek();
			for(String key : last.keySet()){
				String entity = getEntity(key);
				String name = getKey(key);
				
				List<ObservationDeck> obefore = obs.getObserversBefore(entity, name);
				List<ObservationDeck> oafter = obs.getObserversAfter(entity, name);

				
				if (!oafter.isEmpty()){
					oldvalue = last.get(key);
				}
				
				if (frames.size() == 1){
					System.out.println("(INFO) Rolling back will fall to persistent storage");
					value = persistent.getProperty(key);
				}else{
					// Reads only the frame directly below the top; a key absent there gives null.
					value = frames.get(frames.size() - 2).get(key);
				}
				
				// Before-observers receive the value each key takes once the frame is gone.
				obs.notifyBefore(entity, name, obefore, value);

			}
			
			//clear last frame since we have collected the data
			frames.pop();
					
			for(String key : last.keySet()){
				String entity = getEntity(key);
				String name = getKey(key);
				List<ObservationDeck> oafter = obs.getObserversAfter(entity, name);

				// Runs after the pop, so getProperty already returns the restored value while the
				// discarded one is passed as the old value.
				obs.notifyAfter(entity, name, oafter, last.get(key));
			}
		}else{
			System.out.format("(INFO) Rolling back storage is not possible (no transactions open)\n");
		}
	}

	
	@Override
	public void rollbackAll() {
		System.out.format("(INFO) Rolling ALL storage back \n");
		// The do-while calls rollback at least once, so with nothing open it still prints the "not
		// possible" message.
		do{
			rollback();
		}while (!frames.isEmpty());
	}

	
	@Override
	public void reset() {
		rollbackAll();
		persistent.reset();
	}

	
	@Override
	public void save(String path) {
		FileOutputStream out = null;
	  //store to file
	  
		try {
		  out = new FileOutputStream(path);
	      Serializer ser = new Serializer(out);
	      // Values already merged into the persistent store are not written here.
	      ser.print(frames);
	      out.close();
	      
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
      } finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					GlobalError.printStackTrace(e);
				}
			}
      }
	}

	
	@Override
	public void load(String path) {
	    StringBuilder codeStrBuilder = new StringBuilder();
		
	    // Read file content into a String
	    try {
			BufferedReader input =  new BufferedReader (new InputStreamReader(DefaultDataProvider.instance().getFileInputStream(path)));
			try {
			    String line = null;
			    while (( line = input.readLine()) != null){
			    	codeStrBuilder.append(line);
			        // Lines are rejoined with the platform separator. On a read failure, whatever
			        // was read so far, possibly nothing, is still deserialized.
			        codeStrBuilder.append(System.getProperty("line.separator"));
			    }
			}
			finally {
			    input.close();
			}
		} catch (Exception ex) {
			GlobalError.printStackTrace(ex);
		}
	    
	    String data = codeStrBuilder.toString();
	    ByteArrayInputStream bis = new ByteArrayInputStream(data.getBytes());
	    try {
		      DeSerializer ds = new DeSerializer(bis);
		      bis.close();
		      frames = (Stack<HashMap<String,Object>>) ds.get();
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
	}
	
	@Override
	public String getState(String entity) {
		Object state = getProperty(entity,"state");
		// A stored Boolean false maps to "default"; any other value is cast to String, and null
		// stays null.
		return (Boolean.FALSE.equals(state))?"default":(String)state;
	}
	
	
	public static ITransientStorageProvider instance(){
		return instance;
	}

	@Override
	public Object getConst(String entity, String name) {
		String key = getKey(entity, name);
		// Constants skip the frames and come straight from the persistent store.
		return persistent.getConst(key);
	}
}
