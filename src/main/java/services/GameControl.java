/*
 * Gives VM scripts snapshots, undo and redo, rule-group lookup and sound playback under the
 * "gamecontrol" namespace. The constructor binds tag names by index to public apply_ methods
 * through reflection, and apply invokes them with the node, the VM and the argument list. Most
 * state work goes to the persistent storage provider. Undo, redo, restore and snapshot loading
 * first ask SignalManager.canUndoRedo; when it refuses they show a warning dialog and return
 * false. Boolean outcomes are usually reported as 1 or false, though some methods pass the
 * provider's value through unchanged.
 */
package services;

import cheshire.panels.rulestable.RuleGroup;

import interfaces.providers.IPersistentStorageProvider;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JOptionPane;

import logging.GlobalError;

import providers.DefaultDataProvider;
import providers.FileResourceProvider;

public class GameControl implements IPlugin {
	private HashMap<String, Method> methods;
	private Class[] signature = { ISystem.class, IVM.class, List.class };
	/**
	 * Must line up by index with methodNames; for example "isRuleEnabled" at index 10 pairs with
	 * apply_isruleenabled, so a new tag needs its method name at the same position.
	 */
	private String[] tagNames = { "snapshot","restore","incremental","maximumincremental","undo","redo","canundo","canredo","getsnapshot","loadsnapshot","isRuleEnabled","playsound"};
	private String[] methodNames = { "apply_snapshot", "apply_restore", "apply_incremental", "apply_maximumincremental","apply_undo","apply_redo","apply_canundo","apply_canredo","apply_getsnapshot","apply_loadsnapshot","apply_isruleenabled","apply_playsound" };
	private IPersistentStorageProvider psp;

	public GameControl(IPersistentStorageProvider p) {
		this.methods = new HashMap<String, Method>();
		// Registration runs before psp is assigned; this works because registration only reflects
		// on the class and never uses psp.
		registerMethods(this.tagNames,this.methodNames);
		this.psp = p;
	}

	private void registerMethods(String[] tags, String[] applyMethods) {
		for (int i = 0; i < tags.length; ++i) {
			String methodName = applyMethods[i];
			String tag = tags[i];
			Method m;
			try {
				// A public method with exactly the shared three-parameter signature is required; a
				// failed lookup is logged and leaves that tag unmapped.
				m = getClass().getMethod(methodName, this.signature);
				this.methods.put(tag, m);
			} catch (SecurityException e) {
				GlobalError.printStackTrace(e);
			} catch (NoSuchMethodException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	@Override
	public Method getMethod(String tag) {
		return this.methods.get(tag);
	}

	@Override
	public boolean isShareable() {
		return true;
	}

	@Override
	public String getNamespaceName() {
		return "gamecontrol";
	}

	@Override
	public String[] getTagsNames() {
		return this.tagNames;
	}

	@Override
	public String getAuthor() {
		return "Alex Sample <alex.sample@mail.example>, Sam Placeholder <sam.placeholder@mail.example>";
	}

	@Override
	public String getDescription() {
		return "Gryphon: Game Control";
	}

	@Override
	public String getVersionString() {
		return "2009.01.23";
	}

	@Override
	public Object apply(Method m, ISystem node, IVM vm, List<Object> args)
			throws Exception {
		Object result = null;
		Object[] fullArgs = new Object[3];
		fullArgs[0] = node;
		fullArgs[1] = vm;
		fullArgs[2] = args;
		// Invoke the method
		result = m.invoke(this, fullArgs);
		return result;
	}

	@Override
	public void doFinalize() throws Exception {
		// No operation
	}

	@Override
	public void doInitialize(ISystem node) throws Exception {
		// No operation
	}
	
	/**
	 * The first argument must be an Integer; a missing argument, another type or any provider
	 * exception is caught and reported as false.
	 */
	public Object apply_maximumincremental(ISystem node, IVM vm, List<Object> args) throws Exception {
		int size;
		try {
			size = (Integer)(args.get(0));
			return this.psp.setMaximumIncrementals(size) ? 1 : false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * With a path argument, the provider's result is returned as 1 or false; with no argument, the
	 * provider's default save runs and true is always reported.
	 */
	public Object apply_snapshot(ISystem node, IVM vm, List<Object> args) throws Exception {
		String path;
		if (args.size() > 0) {
			path = (String) args.get(0);
			return this.psp.saveSnapshot(path) ? 1 : false;
		} else {
			this.psp.saveSnapshot();
			return true;
		}
	}
	
	public Object apply_getsnapshot(ISystem node, IVM vm, List<Object> args) throws Exception {
		return this.psp.getSerializedSnapshot();
	}
	
	public Object apply_loadsnapshot(ISystem node, IVM vm, List<Object> args) throws Exception {
		String snapshot;

		if (!SignalManager.canUndoRedo())
        {
            JOptionPane.showMessageDialog(null, "Cannot load snapshot waiting", "An error has occurred",JOptionPane.WARNING_MESSAGE);
            return false;
        }

		if (args.size() > 0) {
			// A literal false argument, such as a failed result from an earlier script call, is
			// rejected before the String cast.
			if (Boolean.FALSE.equals(args.get(0))) {return false;}
			snapshot = (String) args.get(0);
			return this.psp.restoreSerializedSnapshot(snapshot) ? 1 : false;
		} else {
			return false;
		}
	}
	
	public Object apply_canundo(ISystem node, IVM vm, List<Object> args) throws Exception {
		return this.psp.canUndo() ? 1 : false;
	}
	
	public Object apply_canredo(ISystem node, IVM vm, List<Object> args) throws Exception {
		return this.psp.canRedo() ? 1 : false;
	}

	
	/**
	 * Returns whatever the provider's undo returns, without converting it to 1 or false.
	 */
	public Object apply_undo(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (!SignalManager.canUndoRedo())
        {
            JOptionPane.showMessageDialog(null, "Cannot undo while waiting", "An error has occurred",JOptionPane.WARNING_MESSAGE);
            return false;
        }

		return this.psp.undo();
	}
	
	public Object apply_redo(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (!SignalManager.canUndoRedo())
        {
            JOptionPane.showMessageDialog(null, "Cannot redo while waiting", "An error has occurred",JOptionPane.WARNING_MESSAGE);
            return false;
        }

		return this.psp.redo();
	}
	
	/**
	 * Passes the provider's result straight back to the script.
	 */
	public Object apply_incremental(ISystem node, IVM vm, List<Object> args) throws Exception {
		return this.psp.saveIncrementalSnapshot();
	}
	
	/**
	 * Reads the groups file in the rulesgroups directory under the game path line by line, parsing
	 * each line into a RuleGroup. The first group whose name equals the first argument decides the
	 * result: 1 when enabled, false otherwise. A missing file, a read error or no match gives
	 * false.
	 */
	public Object apply_isruleenabled(ISystem node, IVM vm, List<Object> args) throws Exception {
        String path = FileResourceProvider.getGamePath();
        FileInputStream fstream = null;
        try {
            fstream = new FileInputStream((new File(path + "/rulesgroups", "groups").getAbsolutePath()));
        } catch (Exception e) {
            return false;
        }
        // Get the object of DataInputStream
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                RuleGroup r = new RuleGroup(line);
                if (r.group.equals(args.get(0))) {
                	fstream.close();
                    return r.enabled ? 1 : false;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every exit path, including the early return on a match, so the stream is
            // closed once scanning stops.
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    GlobalError.printStackTrace(e);
                }
            } 
        }
	}
	
	
	/**
	 * Mirrors apply_snapshot: with a path, the provider's result becomes 1 or false; without one,
	 * the default restore runs and true is reported.
	 */
	public Object apply_restore(ISystem node, IVM vm, List<Object> args) throws Exception {
		String path;
		
		if (!SignalManager.canUndoRedo())
        {
            JOptionPane.showMessageDialog(null, "Cannot restore while waiting", "An error has occurred",JOptionPane.WARNING_MESSAGE);

            return false;
        }

		
		if (args.size() > 0) {
			path = (String) args.get(0);
			return this.psp.restore(path) ? 1 : false;
		} else {
			this.psp.restore();
			return true;
		}
	}
	
	/**
	 * Returns the sound name at once, while loading and playback run on a new thread. Errors there
	 * are only printed to standard error and never reach the script.
	 */
	public Object apply_playsound(ISystem node, IVM vm, List<Object> args) throws Exception {

		
		if (args.size() == 0) return false;
		if (!(args.get(0) instanceof String)) return false;
		final String sound = (String) args.get(0);
		Thread t = new Thread(new Runnable() {
		     public void run() {
		    	Clip clip = null;
		    	try {
		    		clip = AudioSystem.getClip();
		    		AudioInputStream inputStream = AudioSystem.getAudioInputStream(DefaultDataProvider.instance().getResourcesInputStream(sound)); 
		    		try {
		    			clip.open(inputStream);
		    		} finally {
		    			// The input stream can be closed once open has loaded the clip's data.
		    			inputStream.close();
		    		}
		    		final Clip playing = clip;
		    		// Closes the clip when playback stops, which frees the line without the thread
		    		// waiting for the sound to end.
		    		clip.addLineListener(new LineListener() {
		    			public void update(LineEvent event) {
		    				if (event.getType() == LineEvent.Type.STOP) {
		    					playing.close();
		    				}
		    			}
		    		});
		    		clip.start(); 
				} catch (Exception e) {
					// A clip that was obtained but failed to open or start is closed here, so it
					// does not keep holding a line.
					if (clip != null) {
						clip.close();
					}
					System.err.println(e.getMessage());
				}
		     }
		   });
		t.start();
		return sound;
	}
	
}
