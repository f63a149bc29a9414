/*
 * Builds a panel holding a scrolling rule groups table; creating the RulesGroupsManager here loads
 * the groups list and sets RulesUpdater's shared game directory.
 */
package cheshire.panels.rulestable;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RulesGroupsEditor extends JPanel {
	
    /**
     * builds the rule groups table for the given game directory
     * @param gdir
     */
    public  RulesGroupsEditor(File gdir) {
        setLayout(new BorderLayout());
        JScrollPane spgroups;
        
        RulesGroupsManager rgm = new RulesGroupsManager(gdir);
        RulesGroupsTable groupTable = new RulesGroupsTable(rgm.getGroupModel(),gdir,new File(gdir,"/rulesgroups"),RuleGroup.TYPE.GROUP);
        spgroups = new JScrollPane();
        spgroups.add(groupTable);
        spgroups.setViewportView(groupTable);
        spgroups.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        setAutoscrolls(true);
        add(spgroups);
        setVisible(true);
    }

}
