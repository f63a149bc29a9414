/*
 * Table model behind the rule groups table, one row per group with its name, enabled flag and
 * description. Each change to the list, whether add, insert, remove, move or cell edit, fires a
 * data-changed event and has the RulesGroupsManager rewrite the groups list file, which in turn
 * rebuilds the combined rules file. Removing a group also deletes its own trigger file, and
 * renaming a group renames that file.
 */
package cheshire.panels.rulestable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class RulesGroupModel extends AbstractTableModel {

	private static final long serialVersionUID = 6820714691182956562L;
	private List <RuleGroup> groups = new ArrayList<RuleGroup>();
	private RulesGroupsManager rgm;
	
    public RulesGroupModel(RulesGroupsManager rgm,File GameMainDir){
    	this.rgm=rgm;
    }

    public int getRowCount() {
        return groups.size();
    }

    public int getColumnCount() {
        return 3;
    }

	public String getColumnName(int column) {
        switch (column){
            case 0: return "Name";
            case 1: return "Enabled?";
            case 2: return "Description";
            default: return "n/a";
        }
	}

    @SuppressWarnings("unchecked")
	public Class getColumnClass(int col){
        switch (col){
            case 0: return String.class;
            case 1: return Boolean.class;
            case 2: return String.class;
            default:
                return Object.class;
        }
    }

    public Object getValueAt(int row, int col) {
        if (row<0 || row>=groups.size())
            return null;
        RuleGroup t = groups.get(row);
        switch (col) {
            case 0: return t.group;
            case 1: return t.enabled;
            case 2: return t.description;
            default:
                return null;
        }
    }

    /**
     * Also used while loading the groups list, so each loaded group triggers a rewrite of the list
     * file.
     */
    public void add(RuleGroup rg){
    	groups.add(rg);
        this.fireTableDataChanged();
    	rgm.generateFile();
    }
    public void add(int i, RuleGroup rg){
    	groups.add(i,rg);
        this.fireTableDataChanged();
    	rgm.generateFile();
    }
    public void remove(int i){
    	// The name is read before removal because the index no longer points at this group
    	// afterwards.
    	String tobeRemoved = groups.get(i).group;
    	groups.remove(i);
        this.fireTableDataChanged();
        rgm.generateFile();
        // The group's file is deleted after the list no longer names it.
        rgm.removeGroupFile(tobeRemoved);
    }
    
    public void moveUp(int i){
    	// The top row cannot move up; for example moveUp(3) removes row 3 and reinserts it at
    	// index 2.
    	if(i==0) return;
    	RuleGroup rt = groups.remove(i);
    	groups.add(i-1,rt);
        this.fireTableDataChanged();
    	rgm.generateFile();
    }
    public void moveDown(int i){
    	// The last row cannot move down; otherwise the group is reinserted one index later.
    	if(i==groups.size()-1) return;
    	RuleGroup rt = groups.remove(i);
    	groups.add(i+1,rt);
        this.fireTableDataChanged();
    	rgm.generateFile();
    }
    /**
     * An empty name is ignored. Every space is removed from the name, so "my rules" becomes
     * "myrules", both for the group's file and for the stored name.
     */
    public void setValueAt(Object value, int row, int col) {
        if (row<0 || row>=groups.size())
            return;
        RuleGroup t = groups.get(row);
        switch(col) {
            case 0:
            	if(!value.equals("")){
            	String name = trimSpaces((String)value);
            	// The file is renamed before the stored name changes, because the manager needs
            	// the old name; an empty old name makes it create a new empty file instead.
            	rgm.renameRuleGroup(t.group,name);
            	t.group = name;
            	}
            	break;
            case 1: 
            	t.enabled=(Boolean)value;
            	break;
            case 2:
            	t.description=(String)value;
            	break;
        }
    	// The list is rewritten after any edit, including an ignored empty name.
    	rgm.generateFile();
    }
    
	private String trimSpaces(String value){
		return value.replace(" ", "");
	}
	
    /**
     * One line per group from RuleGroup.toString, in table order, which is the order RulesUpdater
     * later joins the groups in.
     */
    public void generate(FileWriter fw) throws IOException{
        for (RuleGroup rt: groups) {
        	fw.write(rt.toString()+"\n");
        }
    }
}
