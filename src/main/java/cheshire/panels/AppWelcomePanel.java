/*
 * Shows the start screen: a logo, a heading, and three icon buttons, each beside a label, for
 * creating a game, loading one, or reopening the recent one. Each button forwards to the owning
 * CheshireApp, which clears its main area (this panel included) when a project opens. The recent
 * label's text is worked out once, at construction, from the app's stored recent path. The two
 * GroupLayouts place an inner panel that holds every component, and stretch that inner panel over
 * this whole panel.
 */
package cheshire.panels;

import cheshire.CheshireApp;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class AppWelcomePanel extends javax.swing.JPanel {

	/**
	 * The window whose do* actions the buttons call; it must be set before initComponents, which
	 * reads the recent path through it.
	 */
	private CheshireApp app;
	
    /** Creates new form AppWelcomePanel */
    public AppWelcomePanel(CheshireApp app) {
    	this.app = app;
        initComponents();
    }

	/**
	 * If the stored path is missing or the file is gone, the app shows the file chooser instead.
	 */
	private void loadRecentGame(java.awt.event.ActionEvent evt) {
		this.app.doLoadRecent();
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        newButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();
        recentButton = new javax.swing.JButton();
        jLabelRecent = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();

        // A raised bevel border frames the whole panel.
        setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jPanel1.setName("jPanel1"); // NOI18N

        // The icon is looked up on the classpath under /cheshire/resources.
        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/autocolor.png"))); // NOI18N
        newButton.setBorderPainted(false);
        // Not focusable, so a click leaves the keyboard focus where it was.
        newButton.setFocusable(false);
        newButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        newButton.setName("newButton"); // NOI18N
        // A preferred size of 65 by 65 pixels gives each button a square area in the layout.
        newButton.setPreferredSize(new java.awt.Dimension(65, 65));
        newButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        loadButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/document-open.png"))); // NOI18N
        loadButton.setBorderPainted(false);
        loadButton.setFocusable(false);
        loadButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        loadButton.setName("loadButton"); // NOI18N
        loadButton.setPreferredSize(new java.awt.Dimension(65, 65));
        loadButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        recentButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/gnome-tali.png")));
        recentButton.setBorderPainted(false);
        recentButton.setFocusable(false);
        recentButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        recentButton.setName("loadButton"); // NOI18N
        recentButton.setPreferredSize(new java.awt.Dimension(65, 65));
        recentButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Routes to loadRecentGame rather than to the plain load action.
        recentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadRecentGame(evt);
            }
        });


        // This near-black colour (13,13,13) is shared by the heading and the three option labels.
        jLabel1.setForeground(new java.awt.Color(13, 13, 13));
        // HTML text shows a bold heading line above a description that wraps.
        jLabel1.setText("<html><h3><b>Create a new game</b></h3>Create a new game from scratch using the FlexibleRules framework.</html>");
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel1.setAlignmentY(0.0F);
        jLabel1.setName("jLabel1"); // NOI18N

        jLabelRecent.setForeground(new java.awt.Color(13, 13, 13));
        // This generic text stays when no path is stored or the stored file no longer exists.
        jLabelRecent.setText("<html><h3><b>Recent</b></h3>Loads the last played game.</html>");
        if(app.getRecent() != null) {
        	// Only the file's own name is shown, without its directory.
        	File recent = new File(app.getRecent());
        	String recentname = recent.getName();
        	// replace removes every ".game" in the name; for example, "chess.game" shows as "Open
        	// chess", and "a.game.game" shows as "Open a".
        	if(recent.exists())
                jLabelRecent.setText(String.format("<html><h3><b>Open %s</b></h3>Load the last played game.</html>", recentname.replace(".game", "")));
        }
        
        // Top alignment keeps the label's heading level with the top of its button.
        jLabelRecent.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelRecent.setAlignmentY(0.0F);
        jLabelRecent.setName("jLabel1"); // NOI18N

        jLabel2.setForeground(new java.awt.Color(13, 13, 13));
        jLabel2.setText("<html><h3><b>Load an existing game</b></h3>Open a game project on disk to play or modify.</html>");
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel2.setAlignmentY(0.0F);
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel4.setForeground(new java.awt.Color(13, 13, 13));
        jLabel4.setText("<html><h1>What do you want to do?</h1></html>");
        jLabel4.setName("jLabel4"); // NOI18N

        // A small-print credit line, kept at the bottom of its area by bottom alignment.
        jLabel7.setText("<html><small>&copy; 2009 Alex Sample, Sam Placeholder<br>Sample Lab, Example Institute</small></html>");
        jLabel7.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabel7.setName("jLabel7"); // NOI18N

        // The logo image, which the vertical layout holds at a fixed height of 162 pixels.
        jLabel8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/flexiblerules.png")));
        jLabel8.setName("jLabel8"); // NOI18N

        // Horizontally, one row starts 144 pixels in, with the three buttons in one column and
        // their labels in a column to the right. Separate full-width rows hold the heading, the
        // logo and the credit line.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The false argument in the button column makes it non-resizable, so the column keeps the
        // buttons' preferred width while the label column takes the extra width, starting from 462
        // pixels.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(144, 144, 144)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(loadButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(newButton, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(recentButton, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
                    .addComponent(jLabelRecent, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
                )
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 683, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
                .addContainerGap())
        );
        // From top to bottom: the logo at 162 pixels, the heading, then the new, load and recent
        // rows with 13-pixel gaps between them, then an 83-pixel gap before the credit line. Only
        // the first label is shifted down 6 pixels from the top of its button.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jLabel1)))
                .addGap(13, 13, 13)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(loadButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(13, 13, 13)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(recentButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRecent))
                .addGap(83, 83, 83)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The outer layout stretches the inner panel over this panel in both directions.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

    }//GEN-END:initComponents

    /**
     * The app prompts for a directory and a game name; on success it replaces this panel with the
     * new project.
     */
    private void newButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newButtonActionPerformed
		app.doNewProject();
    }//GEN-LAST:event_newButtonActionPerformed

    /**
     * The no-argument form always opens the file chooser.
     */
    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
    	app.doLoadProject();
    }//GEN-LAST:event_loadButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton loadButton;
    private javax.swing.JButton newButton;
    private javax.swing.JButton recentButton;
    /**
     * Its text is chosen once, in initComponents, from the recent path.
     */
    private javax.swing.JLabel jLabelRecent;
    // End of variables declaration//GEN-END:variables

}
