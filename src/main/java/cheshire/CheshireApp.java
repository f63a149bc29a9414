/*
 * Builds the main window, with a toolbar area above a main area that first shows the welcome panel
 * and later a ProjectPanel for the chosen .game file. The welcome panel and the toolbar call back
 * into the do* methods, which swap the main area's contents and reveal the toolbar. The last file
 * picked in the chooser is saved under the "recent" preference key, so a later run can reopen it
 * from the welcome panel. The play, debug and end actions forward to the current project, so a
 * project must be opened or created before they are used.
 */
package cheshire;

import cheshire.panels.AppWelcomePanel;
import cheshire.panels.ProjectPanel;
import cheshire.panels.ToolBarPanel;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

import logging.GlobalError;

public class CheshireApp extends javax.swing.JFrame {
	private static final long serialVersionUID = -3231006663228722550L;
	/**
	 * Per-user preference node for this class's package; it holds the "recent" path that getRecent
	 * and doLoadRecent read and that the chooser branch of doLoadProject writes.
	 */
	private java.util.prefs.Preferences preferences;
	/**
	 * Stays null until a project is opened or created; each open replaces it with a new panel.
	 */
	private ProjectPanel project;
    /** Creates the main application window */
    public CheshireApp() {
        super("Cheshire Game Manager");

		// Must be set before the welcome panel is built, because that panel reads the recent path
		// through getRecent while creating its labels.
		preferences = java.util.prefs.Preferences.userNodeForPackage(getClass());
		// Creates toolbarPlaceholder and mainPanel, which the following lines fill.
		initComponents();
		
		AppWelcomePanel wp = new AppWelcomePanel(this);		
		this.toolbarPlaceholder.add(new ToolBarPanel(this));
		
		this.mainPanel.add(wp);
		
		wp.setVisible(true);
		// The toolbar stays hidden until a project is shown in the main area.
		this.toolbarPlaceholder.setVisible(false);
    }
    
	/**
	 * Accepts directories, so the chooser can still move between folders, plus files whose name
	 * ends in ".game"; the test is case-sensitive, so "chess.GAME" is not listed.
	 */
	class MyFilter extends javax.swing.filechooser.FileFilter {
		
		public boolean accept(File file) {
			String filename = file.getName();
			if (filename.endsWith(".game") || file.isDirectory()) {
				return true;
			}
			return false;
		}
		
		public String getDescription() {
			return "*.game";
		}
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        toolbarPlaceholder = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();

        // Closing the window ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        jPanel1.setBorder(null);
        jPanel1.setName("jPanel1"); // NOI18N

        toolbarPlaceholder.setName("toolbarPlaceholder"); // NOI18N
        toolbarPlaceholder.setLayout(new javax.swing.BoxLayout(toolbarPlaceholder, javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.BorderLayout());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Both areas span the full width, starting at 675 pixels and growing with the window.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(toolbarPlaceholder, GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)
        );
        // The toolbar keeps a fixed height of 114 pixels and the main area takes the remaining
        // height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(toolbarPlaceholder, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
        // The fixed 850 by 700 size replaces the size that pack just computed.
        this.setSize(850, 700);

    }//GEN-END:initComponents
    
    public void doPlayGame() {
    	this.project.play();
    }
    
    public void doDebugGame() {
    	this.project.debug();
    }
    
    /**
     * When no path is stored, or the file no longer exists, doLoadProject falls back to the file
     * chooser.
     */
    public void doLoadRecent() {
		String recent = preferences.get("recent", null);
		doLoadProject(recent);
    }
    
    public String getRecent() {
		return preferences.get("recent", null);
    }
    
    /**
     * Opens pname directly when it names an existing file; otherwise it shows a file chooser. Only
     * the chooser branch stores the recent preference, so reopening the recent file leaves it as
     * it is. Exceptions in the chooser branch are reported through GlobalError.
     */
    public void doLoadProject(String pname) {
    	if(pname != null && new File(pname).exists()) {
			mainPanel.removeAll();
			this.project = new ProjectPanel(pname);
			mainPanel.add(this.project);
			// revalidate makes mainPanel lay out its new child so that the ProjectPanel appears.
			mainPanel.revalidate();
	    	toolbarPlaceholder.setVisible(true);
	    	doLayout();			    		
    	} else {
		    try {
		    	String filename = null;		
				JFileChooser fc = new JFileChooser();	
				fc.addChoosableFileFilter(new MyFilter());
				// A null parent makes the dialog independent of this window.
				int returnVal = fc.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {		
					filename = fc.getSelectedFile().getAbsolutePath();
					mainPanel.removeAll();
					this.project = new ProjectPanel(filename);
					mainPanel.add(this.project);
					mainPanel.revalidate();
					toolbarPlaceholder.setVisible(true);
						
					// Store file path
					preferences.put("recent", filename);
					// sync pushes the new recent path to the persistent store right away.
					preferences.sync();
					doLayout();
				}	
		    } catch (Exception e) {
				GlobalError.printStackTrace(e);
		    }
    	}
	}
    
    /**
     * Passing null skips the direct-open branch, so the chooser always appears.
     */
    public void doLoadProject() {
    	this.doLoadProject(null);
    }
    
    
    /**
     * Asks for a directory, then repeats the name prompt until the user cancels or enters a name
     * whose .game file does not yet exist there. An empty name or an existing file repeats the
     * prompt with a warning line above it. For example, " chess " in directory games becomes
     * games/chess.game. The new empty file is then shown like a loaded project, but the recent
     * preference is not updated.
     */
    public void doNewProject() {
    	String gameName = "";
 
        JFileChooser chooser = new JFileChooser(); 
        // The chooser starts in the process's working directory.
        chooser.setCurrentDirectory(new java.io.File("."));
        chooser.setDialogTitle("Select Game Directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) { 
        	File gameDir = chooser.getSelectedFile();
        	String warn = "";
        	while(true) {
        		gameName = JOptionPane.showInputDialog(
        				this,
        				warn + "Insert game name: " ,
        				"Create new game",
        				JOptionPane.OK_CANCEL_OPTION);
        	
        		// Cancel or closing the dialog returns null, which abandons creation.
        		if(gameName == null)
        			return;
        		
        		gameName = gameName.trim();
        		if(gameName.equals("")) {
        			warn = String.format("Game name cannot be empty!\n",gameName);
        			continue;
        		}
        		
        		// The name is trimmed before ".game" is appended.
        		File gameFile = new File(gameDir, gameName+".game");        		
        		if(!gameFile.exists()) {
        			try {    				
						gameFile.createNewFile();
					
						mainPanel.removeAll();
						this.project = new ProjectPanel(gameFile.getAbsolutePath());
						mainPanel.add(this.project);
						mainPanel.revalidate();
						toolbarPlaceholder.setVisible(true);
						doLayout();
						break;
					} catch (IOException e) {
						// createNewFile runs before any panel change, so if it fails the window is
						// left as it was.
						return;
					}
        		} else {
        			// The warning is added in front of the prompt on the next pass of the loop.
        			warn = String.format("Game '%s' already exists!\n",gameName);
        		}
        	}
        } 

    }
    
    
    public void doEndGame() {
        this.project.terminate();
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
		try {
		    // Uses the platform look and feel; if that fails, Swing keeps its default one.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		} 
			
        // The window is created on the event dispatch thread, where Swing components are meant to
        // be built.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                	new CheshireApp().setVisible(true);
                }
        });

    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel1;
    /**
     * Holds the welcome panel at first and later one ProjectPanel at a time; each open clears it
     * first.
     */
    private javax.swing.JPanel mainPanel;
    /**
     * Holds the single ToolBarPanel; it is shown only once a project is open.
     */
    private javax.swing.JPanel toolbarPlaceholder;
    // End of variables declaration//GEN-END:variables
    
}
