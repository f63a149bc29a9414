/*
 * Maps entity names to model names, read from a space-separated "mappings" game resource when the
 * provider is built. It compiles each model's .dpp file into an instruction list when asked.
 * getCode resolves the entity's model and clears the whole cache when the rules, laws or
 * side-effect checks report a change. It reuses a cached list only while the model file's
 * modification time equals the one recorded after it was compiled. The constructor stores itself
 * as the static instance and reads through DefaultDataProvider, so a data provider must be set
 * beforehand.
 */
package providers;

import dot.codegenerator.Instruction;

import interfaces.providers.ICodeProvider;
import interfaces.providers.IObservable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import logging.GlobalError;

import monitor.MappingsEditor;
import monitor.MessageMonitor;

/**
 * Used to compile models into instructions
 *
 */
public class EntityCodeProvider extends Observable implements ICodeProvider, IObservable {

	/**
	 * Entity id to model name. Keys are unique, so when an entity appears twice in a file, the
	 * later line's model wins.
	 */
	private Hashtable<String,String> mapping;
	/**
	 * Compiled instruction lists keyed by model name rather than entity, so all entities mapped to
	 * the same model share one list.
	 */
	private Hashtable<String, List<Instruction>> cache;
	/**
	 * Modification time of each model's .dpp file, taken after a successful compile and compared
	 * against the file's current time to detect edits.
	 */
	private Hashtable<String, Long> timestamps;
	private static EntityCodeProvider instance = null;

	/**
	 * Set by the constructor, so this refers to the most recently built provider, or null if none
	 * was built.
	 */
	public static EntityCodeProvider instance(){
		return instance;
	}

	@Override 
	public String getEntityModel(String s) {
		if (mapping.keySet().contains(s))
			return mapping.get(s);
		else 
			System.out.println("Mappings does not contains entity "+s+" in "+mapping);
		return s;
	}

	public EntityCodeProvider(){
		instance = this;
		// Any failure while reading, including a missing resource or no data provider, goes to
		// GlobalError.fatal; the caches below are created after this step.
		try {
			initMappings();
		} catch (Exception e) {
			GlobalError.fatal("Error reading mappings");
		}
		cache = new Hashtable<String, List<Instruction>>();
		timestamps = new Hashtable<String,Long>();
		// Runs after the mapping and both caches exist, so the editor and monitor receive a fully
		// built provider.
		MappingsEditor.init(this);
		MessageMonitor.init(this);
	}

	/**
	 * Initialize the mappings used to associate the entity
	 * with its model file.
	 * @throws Exception
	 */
	private void initMappings() throws Exception {
		DataInputStream in = new DataInputStream (DefaultDataProvider.instance().getGameInputStream("mappings"));
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		ArrayList<String> lines = new ArrayList<String>();
		String line;
		//Read File Line By Line
		while ((line = br.readLine()) != null)   {
			lines.add(line+"\n");
		}


		mapping = new Hashtable<String,String>();
		for(String l : lines){
			l = l.replace("\n", "");
			// Only lines with exactly two space-separated parts count. "dragon650 dragon" maps
			// dragon650 to dragon, while "a  b" (two spaces) splits into three parts and a blank
			// line into one, so both are dropped.
			String [] sl = l.split(" ");
			if (sl.length == 2)
				mapping.put(sl[0], sl[1]);
		}

		br.close();
		in.close();
	}
	
	@Override
	public Map<String,String> getMappings(){
		return mapping;
	}
	
	@Override
	public void invalidate(String model) {
		cache.remove(model);
		timestamps.remove(model);
	}

	@Override
	public void saveMappingsToFile(String filename){
		BufferedWriter out;
		try {
			// Truncates the file and writes one "entity model" line per entry in hashtable order,
			// the same format loadMappingsFromFile and initMappings parse.
			out = new BufferedWriter( new FileWriter(filename,false));
			for (String e : mapping.keySet()){
				out.write(String.format("%s %s\n", e, mapping.get(e)));
			}
			out.close();
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
	}

	@Override
	public void loadMappingsFromFile(String filename){
		FileInputStream fstream;
		try {
			fstream = new FileInputStream(filename);
		} catch (Exception e) {
			GlobalError.warning("Error reading file %s\n", filename);
			return;
		}
		DataInputStream in = new DataInputStream (fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		ArrayList<String> lines = new ArrayList<String>();
		String line;
		//Read File Line By Line
		try {
			while ((line = br.readLine()) != null){
				lines.add(line+"\n");
			}
		} catch (IOException e) {
			GlobalError.warning("Error reading file %s\n", filename);
			return;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
		}

		Hashtable<String,String> modelEntityMapping = new Hashtable<String,String>();
		for(String l : lines){
			l = l.replace("\n", "");
			String [] sl = l.split(" ");
			// Same two-part line rule as initMappings; all other lines are ignored.
			if (sl.length == 2){
				modelEntityMapping.put(sl[0], sl[1]);
			}
		}

		// The map is filled only after a full read, so the early returns leave the previous
		// mapping in place and notify no observers. It is filled in place: the mappings editor
		// and its table hold this same map.
		mapping.clear();
		mapping.putAll(modelEntityMapping);
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Adds a mapping between an entity (i.e. dragon650) and a model (i.e. dragon)
	 * @param id
	 * @param model
	 * @return true if success
	 */
	public boolean addEntityOfModel(String id, String model){
		// Never overwrites: an id that is already mapped keeps its model and false is returned; no
		// observers are notified either way.
		if (!mapping.containsKey(id)){
			mapping.put(id, model);
			return true;
		}
		return false;
	}

	/**
	 * File.lastModified gives 0 for a missing file, so -1 appears only when the call itself
	 * throws.
	 */
	private long getLastModified(File f){
		try{
			return f.lastModified();
		}catch (Exception e) {
			return -1;
		}
	}


	@Override
	public List<Instruction> getCode(String entity) throws Exception {
		if (mapping.containsKey(entity)){
			String model  = mapping.get(entity);
			File in = DefaultDataProvider.instance().getGameFile(model + ".dpp");

// Each check stores a new baseline when it reports a change, so one edit clears the cache once.
// Because || stops at the first true, a later check that was skipped reports its own change on a
// following call and clears the cache again.
if (DefaultDataProvider.instance().checkRulesChecksum()|| DefaultDataProvider.instance().checkLawsChecksum() || DefaultDataProvider.instance().checkSideEffectsChecksum())
			cache.clear();

			// The recorded Long is unboxed for the comparison. If a model was compiled when its
			// file time was 1000 and the file now reads 1200, the model is recompiled.
			if (cache.containsKey(model) && timestamps.get(model) == getLastModified(in)){
				return cache.get(model);
			} else{
				System.out.format("(INFO) Opening model %s for compilation\n",entity);
				List<Instruction> ilist = null;
				try{

					// The compiler is given the file name and resolves it itself; "in" serves only
					// for timestamps here.
					ilist = dot.compiler.Compiler.compile(model+".dpp");
					cache.put(model, ilist);

				}catch (FileNotFoundException e) {
					GlobalError.fatal("Compilation Failed!\nA required file was not found:\n%s",e.getMessage());
					return null;
				}catch (Exception e){
					GlobalError.printStackTrace(e);
					throw new Exception(String.format("Error parsing model '%s' for entity '%s'",model,entity));
				}
				// Reached only after a successful compile. A failure leaves earlier entries as
				// they were, so a later call compiles again.
				timestamps.put(model, getLastModified(in));
				return ilist;
			}
		} else {
			throw new Exception(String.format("No model defined for entity '%s'",entity));	
		}
	}


}
