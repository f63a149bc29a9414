/*
 * Owns the groups list file at gamedir/rulesgroups/groups and each group's own trigger file in
 * that folder. The constructor also stores the game directory in RulesUpdater.gamedir, builds the
 * table model and loads the list into it. The model calls back into this class on every change to
 * rewrite the list and to rename or delete group files.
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

public class RulesGroupsManager {
	
	private File gamedir;
	private RulesGroupModel groupsModel;
	
	public RulesGroupsManager(File gdir){
		// RulesUpdater reads this static field, so it must be set before any generateFile call.
		RulesUpdater.gamedir = gdir;
		gamedir = gdir;
		groupsModel = new RulesGroupModel(this,gdir);
		loadTriggersFromFile();
	}
	
	public RulesGroupModel getGroupModel(){
		return groupsModel;
	}
	
    public void loadTriggersFromFile() {
        FileInputStream fstream = null;
		try {
		    // Open the file
			fstream = new FileInputStream(new File(gamedir+"/rulesgroups","groups").getAbsolutePath());
		} catch (Exception e2) {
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
			  groupsModel.add(r);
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
    
    public void generateFile(){
    	FileWriter fw =null;
    	try{
    		fw =new FileWriter(new File(gamedir+"/rulesgroups","groups").getAbsolutePath());
			groupsModel.generate(fw);
	    	fw.flush();
    	}catch(Exception e){
    		e.printStackTrace();
    		return;
    	}
    	finally{
    		if (fw != null)
		    	try {
					fw.close();
				} catch (IOException e) {
					GlobalError.printStackTrace(e);
				}
    	}
    	// The combined rules file is rebuilt only when the list was written without error.
    	RulesUpdater.update();
    }

	/**
	 * An empty old name marks a group that had no file yet, so an empty file is created; a failure
	 * to create it is ignored.
	 */
	public void renameRuleGroup(String group, String value) {
		File newrule = new File(gamedir+"/rulesgroups",value);
		if (!group.equals("")){
			File oldrule = new File(gamedir+"/rulesgroups",group);
			oldrule.renameTo(newrule);
		}else{
			try {
				newrule.createNewFile();
			} catch (IOException e) {
			}
		}
		
	}
	public void removeGroupFile(String tobeRemoved) {
		File rule = new File(gamedir+"/rulesgroups",tobeRemoved);
		// Only an existing file is deleted; an unknown name does nothing.
		if(rule.exists())
			rule.delete();
	}
}
