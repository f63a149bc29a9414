/*
 * Records a sequence of messages between named objects and writes it out as a PIC sequence diagram
 * plus a plain text log. start resets the buffers and turns recording on. message and rmessage
 * append diagram commands and text lines, and they track how many open calls keep each object
 * active. finish writes both files from the buffers and turns recording off. All state is static,
 * so only one recording runs at a time. A reply is tied to its call by passing the number that
 * message returned into rmessage.
 */
package logging;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import providers.TransientStorage;

public class PICSequencer {
	/**
	 * When true, finish declares each object with placeholder_object instead of object with its
	 * quoted original name.
	 */
	public static boolean createOnCall = false;
	/**
	 * Numbers messages in order. message returns the value it used, and finish resets it to zero.
	 */
	public static int msgcounter = 0;
	/**
	 * When true, objects whose names end in .repr are left out of both the diagram and the text
	 * log.
	 */
	public static boolean ignoreMessagesToRepr = true;

	private static boolean enabled = false;
	private static String logfile;
	private static List<String> log;
	private static List<String> messages;
	private static Hashtable<String,Integer> activeCounter;
	private static List<String> initObjects;
	
	/**
	 * Turns a name into a PIC identifier; for example, a.b becomes a_b and then A_B.
	 */
	private static String rename(String s) {
		return s.replace('.','_').toUpperCase();
	}

	private static void initializeObject(String name) {
		if(!initObjects.contains(name))
			initObjects.add(name);
	}

	/**
	 * Start creating a PIC and log file
	 * @param outfile
	 */
	public static void start(String outfile) {
		// Calling start while a recording is pending writes that recording out first, so its
		// buffers are not lost.
		if(logfile != null)
			finish();
		logfile = outfile;

		activeCounter = new Hashtable<String,Integer>();
		initObjects = new ArrayList<String>();
		log = new ArrayList<String>();
		messages = new ArrayList<String>();
		enabled = true;
	}

	/**
	 * Finish writing the PIC and log file
	 */
	public static void finish() {
		if(!enabled)
			return;

		// The same writer variable is reused for both files, and each file is closed in its own
		// finally block.
		FileWriter f = null;

		//PIC:
		try {
			f = new FileWriter(logfile);
			f.write(".PS\ncopy \"sequence.pic\";\n\n");
			for(String o : initObjects)
				object(o, f);
			for(String l : log)
				f.write(l);
			// Each object is closed with complete, in the same first-seen order used for its
			// declaration.
			for(String o : initObjects) {
				String so = rename(o);
				f.write(String.format("complete(%s);\n", so));
			}
			f.write(".PE");

		} catch(IOException e) {
			GlobalError.printStackTrace(e);

		} finally {
			try {
				if(f != null) {
					f.flush();
					f.close();
				}
			} catch(IOException e) {
				GlobalError.printStackTrace(e);
			}
		}

		//TXT:
		try {
			// The text log goes to the same path with .txt appended; for example, out.pic gives
			// out.pic.txt.
			f = new FileWriter(logfile+".txt");
			for(String o : messages)
				f.write(o);
			

		} catch(IOException e) {
			GlobalError.printStackTrace(e);

		} finally {
			try {
				if(f != null) {
					f.flush();
					f.close();
				}
			} catch(IOException e) {
				GlobalError.printStackTrace(e);
			}
		}

		// With recording off, later message calls return -1 until start runs again.
		logfile = null;
		enabled = false;
		msgcounter = 0;
	}

	private static void object(String name, FileWriter f) {
		if(!enabled)
			return;

		//repr objects are left out of the diagram
		if(ignoreMessagesToRepr && name.endsWith(".repr"))
			return;

		String oname = rename(name);

		try {
			if(createOnCall) {
				f.write(String.format("placeholder_object(%s);\n", oname));
			} else {
				f.write(String.format("object(%s,\"%s\");\n", oname, name));
			}
				
		} catch(IOException e) {
			GlobalError.printStackTrace(e);
		}
	}

	/**
	 * Returns the number given to this message, or -1 when recording is off or either end is a
	 * .repr object. That number is what rmessage needs for the matching reply.
	 */
	public static int message(String from, String to, String label, Map<String,Object> contents) {
		if(!enabled)
			return -1;

		//messages to or from repr objects are not logged
		if(ignoreMessagesToRepr && (to.endsWith(".repr") || from.endsWith(".repr")))
			return -1;

		// Registers both ends in first-seen order, which sets their order of declaration in the
		// diagram.
		initializeObject(from);
		initializeObject(to);

		String sfrom = rename(from);
		String sto = rename(to);
		String fstate = TransientStorage.instance().getState(from);
		String tstate = TransientStorage.instance().getState(to);


		try {
			// The diagram label carries the number; for example, counter 3 with label ping gives
			// (3) ping.
			log.add(String.format("message(%s,%s,\"%s\");\n", sfrom, sto, String.format("(%d) %s", msgcounter, label)));
			messages.add(String.format("(%d) %s (%s) -> %s (%s) [%s]: %s\n", msgcounter, from, fstate, to, tstate, label, (contents == null ? "null" : contents.toString())));
			msgcounter++;
			// Sender and receiver both stay active until the matching rmessage.
			addActivity(from);
			addActivity(to);

			log.add(String.format("step();\n"));

		} catch(IOException e) {
			GlobalError.printStackTrace(e);
		}
		return msgcounter-1;
	}

	/**
	 * Logs the reply to call number counter, drawing the return arrow from to back to from and
	 * dropping one level of activity on each. It registers no objects, so it expects both names to
	 * still be active from an earlier message call.
	 */
	public static void rmessage(String from, String to, String label, Object retval, int counter) {
		if(!enabled)
			return;

		//messages to or from repr objects are not logged
		if(ignoreMessagesToRepr && (to.endsWith(".repr") || from.endsWith(".repr")))
			return;

		String sfrom = rename(from);
		String sto = rename(to);
		String fstate = TransientStorage.instance().getState(from);
		String tstate = TransientStorage.instance().getState(to);

		try {
			log.add(String.format("return_message(%s,%s,\"%s\");\n", sto, sfrom, String.format("(%d) %s", counter, label)));
			messages.add(String.format("(%d) %s (%s) <- %s (%s) [%s]: %s\n", counter, from, fstate, to, tstate, label, (retval == null ? "null" : retval.toString())));
		
			removeActivity(to);
			removeActivity(from);

			log.add(String.format("step();\n"));

		} catch(IOException e) {
			GlobalError.printStackTrace(e);
		}
	}

	/**
	 * Counts nested activations per name. active is emitted only when the count steps from 0 to 1,
	 * so a second open call to the same object adds no command.
	 */
	private static void addActivity(String name) throws IOException {
		Integer ac = activeCounter.get(name);
		if(ac == null) {
			initializeObject(name);
			ac = 0;
		}
		ac = ac+1;
		if(ac == 1) {
			String sname = rename(name);
			log.add(String.format("active(%s);\n", sname));
		}
		activeCounter.put(name, ac);
	}


	
	/**
	 * Reverses addActivity: at 0 it emits inactive and drops the entry. For example, two calls
	 * followed by two replies give one active and one inactive.
	 */
	private static void removeActivity(String name) throws IOException {
		Integer ac = activeCounter.get(name);
		ac = ac - 1;
		activeCounter.put(name, ac);
		if(ac == 0) {
			String sname = rename(name);
			log.add(String.format("inactive(%s);\n", sname));
			activeCounter.remove(name);
		}
	}
}
