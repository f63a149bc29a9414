/*
 * Rebuilds gamedir/rules by joining, in groups list order, the enabled trigger lines of every
 * enabled group. The static gamedir must be set first, which the RulesGroupsManager constructor
 * does.
 */
package cheshire.panels.rulestable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import logging.GlobalError;

public class RulesUpdater {
	
	public static File gamedir;
	
	public static void update(){
		// Open the file
	    FileInputStream fstream=null;
	    FileWriter fw=null;
		try {
	    	// The writer is opened first and truncates the rules file, so if the groups list is
	    	// missing the rules file is left empty.
	    	fw =new FileWriter(gamedir+"/rules");
			fstream = new FileInputStream(new File(gamedir+"/rulesgroups","groups").getAbsolutePath());
		} catch (Exception e2) {
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e3) {
				GlobalError.printStackTrace(e3);
			}
			return;
		}
	    	
	    // Get the object of DataInputStream
	    DataInputStream in = new DataInputStream(fstream);
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    String line;
	    RuleGroup r;
		try {
			while ((line = br.readLine()) != null)   {
			  r = new RuleGroup(line);
			  // A disabled group adds nothing, even if its triggers are enabled.
			  if(r.enabled)
				  writeRules(fw,r);
			}
		} catch (IOException e) {
			return;
		}
		finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
			try {
				if (fw != null)
					fw.close();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
		}

	}
	
	private static void writeRules(FileWriter fw,RuleGroup rg){
		FileInputStream fstream=null;
		try {
		    // Open the file
			fstream = new FileInputStream(new File(gamedir+"/rulesgroups",rg.group).getAbsolutePath());
		} catch (Exception e2) {
			// A group whose file cannot be opened is skipped without a message.
			return;
		}
		// Get the object of DataInputStream
	    DataInputStream in = new DataInputStream(fstream);
	    BufferedReader br = new BufferedReader(new InputStreamReader(in));
	    String line;
	    RuleTrigger r;
		try {
	    	while ((line = br.readLine()) != null){
	    		r = new RuleTrigger(line);
	    		if(r.enabled)
	    			fw.write(line+"\n");
	    	}
		} catch (IOException e) {
			return;
		}
		finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
		}

	}
}
