/*
 * Panel stacking two captioned scrolling tables, laws above side effects, both backed by the
 * models of one RulesFileManager made here. Making it registers it as the shared instance that the
 * rule groups table drives, and update forwards a chosen group file to it.
 */
package cheshire.panels.rulestable;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class RulesTriggersEditor extends JPanel {
	
	private static final long serialVersionUID = 2552159377080210166L;
	private RulesFileManager rfm;
    RulesBrowserTable lawsTable;
    RulesBrowserTable seTable;
    /**
     * builds the laws and side-effects trigger tables for the given game directory
     * @param gdir
     */
    public  RulesTriggersEditor(File gdir) {
        setLayout(new BorderLayout());
        JScrollPane splaws;
        JScrollPane spse;

        JPanel j = new JPanel();
        j.setLayout(new BoxLayout(j,BoxLayout.Y_AXIS));

        //initialises laws and side-effects tables
        rfm = new RulesFileManager();
        // Each table gets the game directory, its own folder under it, laws or sideeffects, and
        // the trigger type given to new rows.
        lawsTable = new RulesBrowserTable(rfm.getLawsModel(),gdir,new File(gdir,"/laws"), RuleTrigger.TYPE.LAW);
        seTable = new RulesBrowserTable(rfm.getSideEffectsModel(),gdir,new File(gdir,"/sideeffects"),RuleTrigger.TYPE.SIDEEFFECT);
        
        //create scroll panes, add the tables to them and to the panel of the editor
        splaws = new JScrollPane();
        splaws.add(lawsTable);
        splaws.setViewportView(lawsTable);
        spse = new JScrollPane();
        spse.add(seTable);
        spse.setViewportView(seTable);
        JLabel lawsTitle = new JLabel();
        splaws.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        lawsTitle.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        // The HTML label shows a bold heading and, on a second line, how a row reads.
        lawsTitle.setText("<html><b>Laws' triggers:</b> <br>Law on <b>message</b> to <b>model</b> in <b>state</b> is in <b>file</b></html>");
        j.add(lawsTitle);
        j.add(splaws);
        JLabel seTitle = new JLabel();
        seTitle.setHorizontalAlignment(JLabel.LEADING);
        seTitle.setText("<html><b>Side-Effects' triggers:</b> <br>Side-effect on <b>message</b> to <b>model</b> in <b>state</b> is in <b>file</b></b></html>");
        spse.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        j.add(seTitle);
        j.add(spse);
        add(j);
        setVisible(true);
        repaint();
    }

	/**
	 * A null file clears both tables and disables the triggers tab.
	 */
	public void update(File ruleFile) {
		rfm.update(ruleFile);
	}

}
