/*
 * Loads one rule group's trigger file into two table models, one for laws and one for side
 * effects, and writes them back. update points the manager at a file, clears both models, parses
 * each line as a RuleTrigger and routes it by type, then enables or disables the third tab of the
 * rules panel. generateFile writes laws first and side effects second, then has RulesUpdater
 * rebuild the combined rules file. The constructor stores the object in the static instance,
 * through which the groups table switches the shown file when its selection changes.
 */
package cheshire.panels.rulestable;

import cheshire.panels.ProjectPanel;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import logging.GlobalError;

public class RulesFileManager {

    private LawsBrowserModel lawsModel = new LawsBrowserModel(this);
    private SeBrowserModel seModel = new SeBrowserModel(this);
    private File gamedir;
    private File rulefile;
	/**
	 * Set by each constructor call, so the most recently built manager wins; null until one is
	 * built.
	 */
	public static RulesFileManager instance;
    
    /**
     * default constructor which registers this object as the shared instance
     */
    public RulesFileManager(){
    	instance = this;
    }
    
    public static RulesFileManager instance(){
    	return instance;
    }
    
    public void update(File ruleFile){
    	this.rulefile = ruleFile;
    	// Both models are emptied first, so passing null leaves empty tables behind a disabled
    	// tab.
    	lawsModel.clear();
    	seModel.clear();
    	if (ruleFile != null)
	    	loadTriggersFromFile();
    	// A read error sets rulefile to null, so a partly read file is not offered for editing.
    	if (rulefile != null){
	    	lawsModel.fireTableDataChanged();
	    	seModel.fireTableDataChanged();
	    	// Tab index 2 of the shared rules panel is the triggers tab, renamed after the loaded
	    	// file.
	    	ProjectPanel.rulesPanel.setEnabledAt(2,true);
	    	ProjectPanel.rulesPanel.setTitleAt(2, String.format("Triggers (%s)",ruleFile.getName()));
    	}
    	else {
    		ProjectPanel.rulesPanel.setTitleAt(2, String.format("Triggers"));
    		ProjectPanel.rulesPanel.setEnabledAt(2,false);
    	}
    }

    public RulesBrowserModel getLawsModel() {
        return lawsModel;
    }

    public RulesBrowserModel getSideEffectsModel() {
        return seModel;
    }

    /**
     * If the file cannot be opened this returns quietly, leaving the models empty while rulefile
     * stays set, so the tab is still enabled with empty tables.
     */
    public void loadTriggersFromFile() {
        FileInputStream fstream=null;
		try {
		    // Open the file
			fstream = new FileInputStream(rulefile.getAbsolutePath());
		} catch (Exception e2) {
			return;
		}
    	
        // Get the object of DataInputStream
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        RuleTrigger r;
		try {
			while ((line = br.readLine()) != null)   {
			  r = new RuleTrigger(line);
			  // A line whose type is neither LAW nor SIDEEFFECT goes into neither model.
			  if (r.type.equals(RuleTrigger.TYPE.LAW))
		    	  lawsModel.push(r);
			  else if (r.type.equals(RuleTrigger.TYPE.SIDEEFFECT))
		    	  seModel.push(r);
			}
		} catch (IOException e) {
			ProjectPanel.error("Error reading %s: %s\n", rulefile.getName(), e.getMessage());
			lawsModel.clear();
			seModel.clear();
			rulefile = null;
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

    /**
     * Overwrites the rule file with every law and then every side effect. The combined rules file
     * is then rebuilt, unless this write threw.
     */
    public void generateFile(){
    	FileWriter fw =null;
    	try{
    		// FileWriter truncates the file, so the text written below replaces its whole content.
    		fw =new FileWriter(rulefile.getAbsolutePath());
			lawsModel.generate(fw);
			seModel.generate(fw);
	    	fw.flush();
    	}catch(Exception e){
    		ProjectPanel.error("Error writing triggers: %s\n", e.getMessage());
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
    	// Reached only when the write succeeded, since the catch returns early.
    	RulesUpdater.update();
    }

}
