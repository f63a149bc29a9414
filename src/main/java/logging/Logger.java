/*
 * Logging helpers for the compiler. CompilerFatal and CompilerWarning format a message with the
 * node's text, file name and source code, plus a context label that reads <parser> when no code
 * generator is given and <cg:context> otherwise. fatal goes through GlobalError and ends the
 * process. warning, info and debug here only print to stdout with bracketed tags, with no dialog.
 */
package logging;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

public class Logger {
	public static void CompilerFatal(INode n, ICodeGenerator cg, String s, Object ... oo) throws Exception { 
		String name;
		if (cg == null)
			name = "<parser>";
		else
			name = String.format("<cg:%s>", cg.getContext());
		fatal("Compiler fatal: %s @ %s, \nfile %s, \ncontext %s : \n%s", String.format(s,oo), n.toString(), n.getFilename(), name, n.getCode());
	}
	
	public static void CompilerWarning(INode n, ICodeGenerator cg, String s, Object ... oo) throws Exception { 
		String name;
		if (cg == null)
			name = "<parser>";
		else
			name = String.format("<cg:%s>", cg.getContext());
		warning("Compiler warning: %s @ %s, \nfile %s, \ncontext %s : \n%s", String.format(s,oo), n.toString(), n.getFilename(), name, n.getCode());
	}

	public static void fatal(String s, Object ... oo) throws Exception { GlobalError.fatal(String.format(s,oo)); } 
	public static void fatal(String s) throws Exception { GlobalError.fatal(s); }
	public static void warning(String s, Object... oo) { System.out.println("[WARNING] "+String.format(s, oo)); }
	public static void info(String s, Object... oo) { System.out.println("[INFO] "+String.format(s, oo)); }
	public static void debug(String s, Object... oo) { System.out.println("[DEBUG] "+String.format(s, oo)); }
}
