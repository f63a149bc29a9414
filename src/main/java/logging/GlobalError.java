/*
 * Reports problems and log lines. fatal prints to stderr, shows a modal dialog owned by the shared
 * frame, then exits the JVM with status 1. warning prints and shows a dialog but returns, while
 * info and debug only print to stdout. The VM-aware fatal builds its text from the VM's
 * identifier, the label of the current message, the entity's stored state and the source of the op
 * at the program counter. Stack traces print only when the private debug flag is set.
 */
package logging;

import interfaces.vm.IVM;

import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import providers.TransientStorage;

public class GlobalError {
	public static JFrame frame = null;
	private static boolean DEBUGMODE = false;

	public static void fatal(String s, Object ... oo) {
		fatal(String.format(s, oo));
	}

	public static void warning(String s, Object ... oo) {
		warning(String.format(s, oo));
	}


	public static void fatal(String s) {
		System.err.println("(ERROR) "+s);
		JOptionPane.showMessageDialog(frame, s, "An error has occurred", JOptionPane.WARNING_MESSAGE);
		System.exit(1);
	}

	public static void warning(String s) {
		System.err.println("(WARN) "+s);
		JOptionPane.showMessageDialog(frame, s, "Warning!", JOptionPane.WARNING_MESSAGE);
	}


	public static void info(String s, Object ... oo) {
 		System.out.println("(INFO) "+String.format(s, oo));
 	}

 	public static void debug(String s, Object ... oo) {
 		System.out.println("(DEBU) "+String.format(s, oo));
 	}

	public static void fatal(IVM vm, String s, Object ... oo) {
		String smessage = String.format(s, oo);
		String entity = vm.getIdentifier();
		@SuppressWarnings("unchecked")
		String message = (String) ((Map<String,Object>)vm.getStack().getGValue("$MESSAGE")).get("label");
		String state = TransientStorage.instance().getState(entity);
		String code = vm.getCode().getOp(vm.getPC()).getNode().getCode();
		fatal("Fatal error:\n%s\nin entity '%s' on message '%s' in state '%s':\n%s", smessage, entity, message, state, code); 
	}

		

	public static void printStackTrace(Exception e) {
		if(DEBUGMODE)
			e.printStackTrace();
	}

	public static void printStackTrace(Throwable e) {
		if(DEBUGMODE)
			e.printStackTrace();
	}
}
