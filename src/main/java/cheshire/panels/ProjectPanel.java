/*
 * A Swing panel that edits one game project, held in the folder that contains the given project
 * file. On open it creates any missing folders and seed files. It lists the files of each section
 * in a table, and its add, rename, remove and duplicate actions work directly on those files and
 * then refresh that table's model. A column of navigation buttons switches a CardLayout between
 * sections, and double clicks pass the selected file to FileUtils.launchEditor under an editor
 * name chosen by section and mouse button. The most recently constructed panel is kept in a static
 * field, so the static debug, error, info and notify methods can append styled text to its log
 * pane.
 */
package cheshire.panels;

import cheshire.panels.rulestable.RulesGroupsEditor;
import cheshire.panels.rulestable.RulesTriggersEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import logging.GlobalError;
import serialization.DeSerializer;
import serialization.Serializer;
import util.FileUtils;

/**
 * Every File field below is assigned in initViews from the project file's parent folder, so none
 * of them is usable until the constructor has returned. Handlers build child paths from these
 * folders, using names read from the matching table model at the selected row.
 */
public class ProjectPanel extends javax.swing.JPanel {

    /**
     * Built in initViews over the project folder and placed as the first tab of rulesPanel.
     * jButton4ActionPerformed toggles its visibility.
     */
    private RulesGroupsEditor rulesGroupsEditor; 
    /**
     * Created anew in every initComponents call, so this static reference always points at the
     * pane of the most recently constructed panel. initViews fills it with three tabs in a fixed
     * order, and the tab indexes used there depend on that order.
     */
    public static JTabbedPane rulesPanel; 
    /**
     * Assigned the RulesTriggersEditor that sits in the third, disabled tab of rulesPanel. Being
     * static, it stays reachable through the class without a panel reference.
     */
    public static JPanel triggerPanel; 
    /**
     * The path passed to the constructor. loadInfo reads it as a serialized map, the save handler
     * overwrites it with the four form fields, and its plain name is shown as the project name.
     */
    File gameProjectFile;
    /**
     * Parent folder of the project file. It is the root for model .dpp files, rules and init.dpp,
     * and it is passed to every game and editor launch.
     */
    File gameMainDir;
    File gameResourcesDir;
    File gameGraphicsDir;
    
    /**
     * Folder listed by the logic templates table. Double clicks there open its files in the editor
     * named topology.
     */
    File gameLogicDir; 
    
    
    /**
     * Folders listed by the laws and side-effects tables, both shown in the Laws & Side-Effects
     * tab of rulesPanel.
     */
    File gameLawsDir;
    File gameSEDir;
    File logicDataFile;
    
    
	/**
	 * The rules file sits at the project root and is created empty if it is missing. Whether it
	 * already existed decides whether initViews seeds the rules groups from it.
	 */
	File rules;
	/**
	 * The project's init.dpp, seeded with a default state on first open; the models table shows it
	 * as the model init.
	 */
	File init;
    /**
     * Folder holding rule group files; it gets no table here. The groups file inside it lists the
     * groups as #GROUP lines.
     */
    File rulesgroupsDir;
    File rulesgroupsFile; 
    
    /**
     * Set at the end of the constructor. The static logging methods write to this panel and do
     * nothing while it is null.
     */
    public static ProjectPanel instance; 

    /**
     * Model over the resources folder. The handlers here read the file name from column 1, unlike
     * the other file tables, which use column 0.
     */
    ResourceBrowserModel gameResourcesModel;
    FileBrowserModel gameGraphicsModel;
    FileBrowserModel gameLogicModel;
    /**
     * Mapping model and table for the models card. Both are created in initViews and placed inside
     * mappingsTableContainer.
     */
    MappingModel gameMappingsModel;
    MappingTable modelMappingsTable;
    FileBrowserModel lawsModel;
    FileBrowserModel seModel;
    /**
     * Lists the project root. Its column 0 holds model names without the .dpp suffix, which every
     * models handler appends again.
     */
    ModelBrowserModel modelsModel;
    
    /**
     * Order matters here: initComponents builds all widgets, and initViews then binds models to
     * those widgets and sets the File fields. Only after that can the project name and the table
     * column settings be applied.
     */
    public ProjectPanel(String projectFile) {
        initComponents();
        
        // Hides the label, field and button for the gryphonPathField row; GroupLayout honors
        // visibility by default, so the row collapses. The field still receives the loaded value,
        // is saved, and is passed to every game and editor launch.
        this.jLabel11.setVisible(false);
        this.gryphonPathField.setVisible(false);
        this.browseForGryphonButton.setVisible(false);
        
        
        // Must come before the next line, because gameProjectFile is null until initViews assigns
        // it.
        this.initViews(projectFile);
        this.projectNameLabel.setText(this.gameProjectFile.getName());
        
        // Runs after initViews has set the real model, because JTable rebuilds its columns when
        // setModel replaces the model. Earlier column settings would be lost. Column 0 is capped
        // at 50 pixels and rows are 30 high to leave room for the icon previews.
        this.resourcesTable.getColumnModel().getColumn(0).setMaxWidth(50);
        this.resourcesTable.setRowHeight(30);
        // With a null header the scroll pane shows no column header row, so the table shows only
        // the file rows.
        this.resourcesTable.setTableHeader(null);
        // Applies to any column whose model reports ImageIcon as its class, which is how the
        // narrow first column shows previews.
        this.resourcesTable.setDefaultRenderer(ImageIcon.class,
                                               new IconPreviewCellRender());
        // Single selection matches the handlers, which act only on getSelectedRow.
        this.resourcesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        this.graphicsTemplatesTable.setTableHeader(null);
        this.graphicsTemplatesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        this.logicTemplateTable.setTableHeader(null);
        this.logicTemplateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Fills the form fields from the project file. If reading fails, the fields keep whatever
        // initComponents left in them, which is empty text.
        this.loadInfo(projectFile);        
        
        // Assigned last, so messages sent through the static log methods during construction,
        // including any from initViews, are dropped.
        this.instance = this; 

        // Overrides the orange foreground that initComponents gave jButton1, so no button starts
        // highlighted, although the first card added, game information, is the one shown.
        this.resetButtonColors(); 
    }
    
    
    /**
     * Expects the project file to hold a serialized HashMap with the keys name, author,
     * description and gryphonPath, the same keys the save handler writes. Any failure, including a
     * cast failure when the file holds another type, is swallowed and leaves the fields unchanged.
     * A missing key yields null, and setText(null) empties that field.
     */
    private void loadInfo(String file) {
        try {
            Map<String,String> info = (HashMap<String,String>)
                    DeSerializer.deserializeFromFile(file);
            this.gameNameField.setText(info.get("name"));
            this.gameAuthorField.setText(info.get("author"));
            this.gameDescriptionArea.setText(info.get("description"));
            
            this.gryphonPathField.setText(info.get("gryphonPath"));
        } catch (Exception e) {
        }
        
    }

    /**
     * Clears the log pane first, so the output of the new run starts on an empty screen. The only
     * difference from debug is the false flag passed to launchGame.
     */
    public void play() {
        this.clearScreen(); 
        FileUtils.launchGame(this,gameMainDir,this.gryphonPathField.getText(),false);
    }

    /**
     * Same launch as play, but it passes true as the last argument of launchGame.
     */
    public void debug() {
        this.clearScreen(); 
        FileUtils.launchGame(this,gameMainDir,this.gryphonPathField.getText(),true);
    }    

    /**
     * Clears the log pane and asks FileUtils to end the running game.
     */
    public void terminate() {
        this.clearScreen(); 
        FileUtils.endGame();
    }
    
    
    /**
     * Assigned in initViews, so it is non-null once the constructor has returned.
     */
    public File getGraphicsDir() {
        return this.gameGraphicsDir;
    }
    
    /**
     * Creates on first open whichever of these is missing: the folders resources, graphics, logic,
     * rulesgroups, laws and sideeffects, and the files rules, rulesgroups/groups and init.dpp. It
     * then binds a model to each table and adds the rules tabs. File errors in this method are
     * swallowed, except init.dpp write errors, which go to GlobalError.
     */
    private void initViews(String projectFile) {
        // gameMainDir is the project file's parent, so the project path needs a folder part. Every
        // other path in this panel is resolved under that folder.
        gameProjectFile = new File(projectFile);
        gameMainDir = gameProjectFile.getParentFile();

        // Init Resources view
        gameResourcesDir = new File(gameMainDir,"/resources");
        // mkdir creates only this one level, which is enough when gameMainDir exists. Its boolean
        // result is not checked, so the model is built even if creation failed.
        if (!gameResourcesDir.exists()) {
            gameResourcesDir.mkdir();
        }
        // The model reads the folder when it is constructed; later changes to the folder appear
        // after refresh calls.
        gameResourcesModel = new ResourceBrowserModel(gameResourcesDir);
        this.resourcesTable.setModel(gameResourcesModel);

        // Init Graphics view
        gameGraphicsDir = new File(gameMainDir,"/graphics");
        // Same create-then-bind pattern as for resources, here for figure templates, which the
        // graphics editor opens.
        if (!gameGraphicsDir.exists()) {
            gameGraphicsDir.mkdir();
        }
        gameGraphicsModel = new FileBrowserModel(gameGraphicsDir);
        this.graphicsTemplatesTable.setModel(gameGraphicsModel);

        // Init Logic view
        gameLogicDir = new File(gameMainDir,"/logic");
        // Same pattern for logic templates, which double clicks open in the topology editor.
        if  (!gameLogicDir.exists()) {
        	gameLogicDir.mkdir();
        }
        gameLogicModel = new FileBrowserModel(gameLogicDir);
        this.logicTemplateTable.setModel(gameLogicModel);

        // Gets no table here; it only has to exist before the groups file and rulesgroups/default
        // are created inside it.
        this.rulesgroupsDir = new File(gameMainDir,"/rulesgroups");
        if  (!rulesgroupsDir.exists()) {
        	rulesgroupsDir.mkdir();
        }

        // Init Laws view
        gameLawsDir = new File(gameMainDir,"/laws");
        if (!gameLawsDir.exists()) {
            gameLawsDir.mkdir();
        }
        // The header is removed after setModel for the same reason the column settings in the
        // constructor wait for the model.
        lawsModel = new FileBrowserModel(gameLawsDir);
        this.lawsTable.setModel(lawsModel);
        this.lawsTable.setTableHeader(null);


        // Init Side-effects view
        gameSEDir = new File(gameMainDir,"/sideeffects");
        if (!gameSEDir.exists()) {
            gameSEDir.mkdir();
        }
        // Side-effects follow the same pattern as laws and share their tab.
        seModel = new FileBrowserModel(gameSEDir);
        this.seTable.setModel(seModel);
        this.seTable.setTableHeader(null);


   
        // Built over the project root itself rather than a subfolder, because model files are the
        // .dpp files kept beside the project file.
        modelsModel = new ModelBrowserModel(gameMainDir);
        this.modelsTable.setModel(modelsModel);
        this.modelsTable.setTableHeader(null);

        rules = new File(gameMainDir, "rules");
        // rFile stays true only when rules existed before this open. A brand-new project therefore
        // skips seeding the rules groups from rules.
        boolean rFile = true; 
        if (!rules.exists()) {
            rFile = false;
            try {
                rules.createNewFile();
            } catch (Exception e) {
            }
        }
        
        // Seeds the rules groups only when the groups file is missing. Example: a project with a
        // filled rules file and no rulesgroups/groups gets rulesgroups/default as a copy of rules,
        // and a groups file with one #GROUP "default" line. A new project gets an empty groups
        // file.
        this.rulesgroupsFile = new File(rulesgroupsDir, "groups");
        if (!rulesgroupsFile.exists()) {
            try {
                // The groups file is created before the copy. If the copy throws, the empty file
                // remains, and later opens skip this block because the file then exists.
                rulesgroupsFile.createNewFile();
                if (rFile) {
	System.out.println("------------------->");
	                // The copy is named default to match the group name written to the groups file
	                // below.
	                FileUtils.copy(rules.getAbsolutePath(), 
	                	   new File(rulesgroupsDir, "default").getAbsolutePath());
                	// FileWriter replaces the file's contents, which is harmless here because the
                	// file was just created empty.
                	BufferedWriter out = new BufferedWriter(new FileWriter(rulesgroupsFile));
                	List<String> rulestemplate = new ArrayList<String>(); 
                	// One group entry: the name default, the DESCRIPTION keyword and an empty
                	// quoted description, ending in a newline.
                	rulestemplate.add("#GROUP \"default\" DESCRIPTION \"\"\n");
                	try {
                		for(String c : rulestemplate) {
                			out.write(c);
                		}
                	} finally {
                		out.close();
                	}
                }
            } catch (Exception e) {
            }
        }
                
        // init.dpp is seeded on first open with a default state holding an init message handler.
        // The quoted "insert ..." texts are placeholders for the author to replace. Write errors
        // are reported to GlobalError and can leave the file empty or partly written.
        init = new File(gameMainDir, "init.dpp");
        // Runs only on first open, so edits made later to init.dpp are never overwritten by the
        // template.
        if (!init.exists()) {
            try {
                init.createNewFile();
            	BufferedWriter out = new BufferedWriter(new FileWriter(init));
            	List<String> inittemplate = new ArrayList<String>(); 
            	// The template holds a state named default with an onMessage handler for init. The
            	// handler's two statements set the display from a figure template and send init to
            	// entities of a model type, each separated by blank lines and tabs.
            	inittemplate.add("#state \"default\"\n\n"); 
            	inittemplate.add("\t#onMessage \"init\" \n\n");
            	inittemplate.add("\t\t(init display as in (figure template \"insert graphic template\"))\n");
            	inittemplate.add("\t\t(send new message \"init\" to (entities of type \"insert model\"))\n"); 
            	try {
            		for(String c : inittemplate) {
            			out.write(c);
            		}
            	} finally {
            		out.close();
            	}
            	// Refreshes after writing so the models table, which was built before init.dpp
            	// existed, lists init.
            	modelsModel.refresh();
            } catch (IOException e) {
                // Only IOException reaches GlobalError. Any other exception from this block is
                // caught and dropped.
                GlobalError.printStackTrace(e);
            } catch (Exception e) {
            }
        }        
        // Mappings tab
        JScrollPane scroller = new JScrollPane();
        // MappingTable receives both the model and the project folder; the model is then set on it
        // again through JTable.setModel.
        this.gameMappingsModel = new MappingModel(gameMainDir);
        this.modelMappingsTable = new MappingTable(gameMappingsModel,gameMainDir);
        this.modelMappingsTable.setModel(gameMappingsModel);

        
        this.modelMappingsTable.setVisible(true);

        // Replaces the gap-only GroupLayout from initComponents. GroupLayout requires every child
        // to be placed in its groups, whereas BorderLayout accepts the scroll pane directly; add
        // with no constraint puts it in the center.
        this.mappingsTableContainer.setLayout(new BorderLayout());
        scroller.setViewportView(this.modelMappingsTable);
        this.mappingsTableContainer.add(scroller);
        // Repaints because the container's child changed after the component tree was built.
        mappingsTableContainer.repaint();

        // The triggers editor is both stored in the static triggerPanel and added as a tab, so the
        // same instance is reachable both ways.
        RulesTriggersEditor rte = new RulesTriggersEditor(gameMainDir);
    	this.triggerPanel = rte;
    	this.rulesGroupsEditor = new RulesGroupsEditor(gameMainDir); 
		// Tabs go in as 0 Rules, 1 Laws & Side-Effects, 2 Triggers. rulesPanel was created empty
		// in initComponents, so these indexes hold.
		this.rulesPanel.addTab("Rules", rulesGroupsEditor); 
		// jPanel5 is built in initComponents but never added to the card container, so this tab is
		// its only place on screen.
		this.rulesPanel.addTab("Laws & Side-Effects", jPanel5);
		this.rulesPanel.addTab("Triggers", rte);
		// Index 2 is the Triggers tab added just above; it stays visible but cannot be selected.
		this.rulesPanel.setEnabledAt(2, false);
    	
    }

    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds seven cards inside jPanel8 and the navigation column jPanel9. Each card key
        // passed to jPanel8.add must equal the string that a navigation handler passes to
        // CardLayout.show, or that button shows nothing new.
        jPanel8 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        gameNameField = new javax.swing.JTextField();
        gameAuthorField = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel4 = new javax.swing.JLabel();
        projectNameLabel = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        gameDescriptionArea = new javax.swing.JTextArea();
        saveGameInfoButton = new javax.swing.JButton();
        jSeparator6 = new javax.swing.JSeparator();
        gryphonPathField = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        browseForGryphonButton = new javax.swing.JButton();
        jSeparator7 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        MappingsLabel = new javax.swing.JLabel();
        mappingsTableContainer = new javax.swing.JPanel();
        ModelsLabel = new javax.swing.JLabel();
        jScrollPane8 = new javax.swing.JScrollPane();
        modelsTable = new javax.swing.JTable();
        removeModelButton = new javax.swing.JButton();
        renameModelButton = new javax.swing.JButton();
        addModelButton = new javax.swing.JButton();
        jSeparator8 = new javax.swing.JSeparator();
        jButton7 = new javax.swing.JButton();
        addMappingButton = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        lawsTable = new javax.swing.JTable();
        jScrollPane5 = new javax.swing.JScrollPane();
        seTable = new javax.swing.JTable();
        jSeparator4 = new javax.swing.JSeparator();
        addLawButton = new javax.swing.JButton();
        removeLawButton = new javax.swing.JButton();
        addSideEffectButton = new javax.swing.JButton();
        removeSideEffectButton = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JSeparator();
        jButton4 = new javax.swing.JButton();
        renameLawButton = new javax.swing.JButton();
        renameSideEffectButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        removeResourceButton = new javax.swing.JButton();
        addResourceButton = new javax.swing.JButton();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        resourcesTable = new javax.swing.JTable();
        renameResourceButton = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jLabel12 = new javax.swing.JLabel();
        jScrollPane7 = new javax.swing.JScrollPane();
        logicTemplateTable = new javax.swing.JTable();
        addTemplateButton1 = new javax.swing.JButton();
        removeTemplateButton1 = new javax.swing.JButton();
        renameTemplateButton1 = new javax.swing.JButton();
        duplicateLogicButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        graphicsTemplatesTable = new javax.swing.JTable();
        addTemplateButton = new javax.swing.JButton();
        removeTemplateButton = new javax.swing.JButton();
        renameTemplateButton = new javax.swing.JButton();
        duplicateGraphicButton = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane6 = new javax.swing.JScrollPane();
        screen = new javax.swing.JTextPane();
        jPanel9 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();

        setBorder(null);

        // jPanel8 uses CardLayout, so only one section is visible at a time, and the first card
        // added is the one shown at start.
        jPanel8.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel8.setName("jPanel8"); // NOI18N
        jPanel8.setOpaque(false);
        jPanel8.setLayout(new java.awt.CardLayout());

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);

        // Each icon path must exist on the classpath: getResource returns null for a missing path,
        // and ImageIcon then fails during construction.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gnome-mouse.png"))); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setForeground(new java.awt.Color(13, 13, 13));
        // The HTML text makes the label bold without setting a font.
        jLabel2.setText("<html><b>Game Name:</b></html>");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setForeground(new java.awt.Color(13, 13, 13));
        jLabel3.setText("<html><b>Author:</b></html>");
        jLabel3.setName("jLabel3"); // NOI18N

        gameNameField.setName("gameNameField"); // NOI18N

        gameAuthorField.setName("gameAuthorField"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N

        jLabel4.setForeground(new java.awt.Color(13, 13, 13));
        jLabel4.setText("<html><b>Project Name:</b></html>");
        jLabel4.setName("jLabel4"); // NOI18N

        projectNameLabel.setForeground(new java.awt.Color(13, 13, 13));
        projectNameLabel.setName("projectNameLabel"); // NOI18N

        jLabel6.setForeground(new java.awt.Color(13, 13, 13));
        jLabel6.setText("<html><b>Game Description:</b></html>");
        jLabel6.setName("jLabel6"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Columns and rows only shape the preferred size; the vertical group below gives the
        // scroll pane a preferred height of 211 and lets it grow.
        gameDescriptionArea.setColumns(20);
        gameDescriptionArea.setRows(5);
        gameDescriptionArea.setName("gameDescriptionArea"); // NOI18N
        jScrollPane1.setViewportView(gameDescriptionArea);

        saveGameInfoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/document-save.png"))); // NOI18N
        saveGameInfoButton.setText("Save game information");
        saveGameInfoButton.setName("saveGameInfoButton"); // NOI18N
        // Each listener forwards to a private handler method, so behavior changes belong in the
        // handler, not here.
        saveGameInfoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveGameInfoButtonActionPerformed(evt);
            }
        });

        jSeparator6.setName("jSeparator6"); // NOI18N

        gryphonPathField.setName("gryphonPathField"); // NOI18N

        jLabel11.setForeground(new java.awt.Color(13, 13, 13));
        jLabel11.setText("<html><b>Gryphon Path:</b></html>");
        jLabel11.setName("jLabel11"); // NOI18N

        // setLabel sets the same text that setText would.
        browseForGryphonButton.setLabel("Browse");
        browseForGryphonButton.setName("browseForGryphonButton"); // NOI18N
        browseForGryphonButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseForGryphonButtonActionPerformed(evt);
            }
        });

        jSeparator7.setName("jSeparator7"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // One left-aligned column with container gaps on both sides. The header row places the
        // icon label beside a trailing-aligned stack of the name and author labels and fields, and
        // the text fields and separators stretch with the panel width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jSeparator7, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3, GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2, GroupLayout.Alignment.LEADING)
                            .addComponent(gameAuthorField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                            .addComponent(gameNameField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(projectNameLabel, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE))
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jLabel6)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(gryphonPathField, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseForGryphonButton))
                    .addComponent(jSeparator6, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(saveGameInfoButton, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Top to bottom: project name, separator, name and author beside the icon, separator,
        // description label, growing description area, separator, the hidden path row, separator,
        // save button, with at least 20 pixels left below.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(projectNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(gameNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(gameAuthorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 211, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(browseForGryphonButton)
                    .addComponent(jLabel11)
                    .addComponent(gryphonPathField, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveGameInfoButton)
                .addContainerGap(20, Short.MAX_VALUE))
        );

        // Card key used by jButton1ActionPerformed.
        jPanel8.add(jPanel1, "gameinformation");

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setOpaque(false);

        MappingsLabel.setForeground(new java.awt.Color(13, 13, 13));
        MappingsLabel.setText("<html><b>Mappings</b></html>");
        MappingsLabel.setName("MappingsLabel"); // NOI18N

        mappingsTableContainer.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        mappingsTableContainer.setName("mappingsTableContainer"); // NOI18N

        // With only gaps inside, this layout just gives the empty container a preferred size of
        // 466 by 187. initViews replaces it before the mappings table is added.
        GroupLayout mappingsTableContainerLayout = new GroupLayout(mappingsTableContainer);
        mappingsTableContainer.setLayout(mappingsTableContainerLayout);
        mappingsTableContainerLayout.setHorizontalGroup(
            mappingsTableContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 466, Short.MAX_VALUE)
        );
        mappingsTableContainerLayout.setVerticalGroup(
            mappingsTableContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 187, Short.MAX_VALUE)
        );

        ModelsLabel.setForeground(new java.awt.Color(13, 13, 13));
        // The label announces the double click that modelsTableMouseClicked handles.
        ModelsLabel.setText("<html><b>Models</b> (Double click to edit) </html>");
        ModelsLabel.setName("ModelsLabel"); // NOI18N

        jScrollPane8.setName("jScrollPane8"); // NOI18N

        // This DefaultTableModel fills the table only until initViews sets the models model; the
        // same holds for the other file tables in this method.
        modelsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        modelsTable.setName("modelsTable"); // NOI18N
        // Clicks go to modelsTableMouseClicked, which acts only on double clicks.
        modelsTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                modelsTableMouseClicked(evt);
            }
        });
        jScrollPane8.setViewportView(modelsTable);

        removeModelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeModelButton.setText("Remove selected");
        removeModelButton.setName("removeModelButton"); // NOI18N
        removeModelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeModelButtonActionPerformed(evt);
            }
        });

        renameModelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameModelButton.setText("Rename selected");
        renameModelButton.setName("renameModelButton"); // NOI18N
        renameModelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameModelButtonActionPerformed(evt);
            }
        });

        addModelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addModelButton.setText("Add Model");
        addModelButton.setName("addModelButton"); // NOI18N
        addModelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addModelButtonActionPerformed(evt);
            }
        });

        jSeparator8.setName("jSeparator8"); // NOI18N

        // Removes a mapping through the mappings table; jButton7ActionPerformed passes no row, so
        // the table decides which mapping is removed.
        jButton7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        jButton7.setText("Remove selected");
        jButton7.setName("jButton7"); // NOI18N
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        // Adds a mapping for the model selected in the models table above;
        // addMappingActionPerformed reads that selection.
        addMappingButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addMappingButton.setText("Add Mapping");
        addMappingButton.setName("jButton6"); // NOI18N
        addMappingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMappingActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The models list and its button row sit above a separator, and the mappings label,
        // container and buttons sit below it. Gaps of at least 80 and 213 pixels that can grow
        // push the add buttons to the right edge.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane8, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jButton7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 213, Short.MAX_VALUE)
                        .addComponent(addMappingButton))
                    .addComponent(mappingsTableContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(ModelsLabel)
                    .addComponent(jSeparator8, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(MappingsLabel)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addComponent(removeModelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(renameModelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 80, Short.MAX_VALUE)
                        .addComponent(addModelButton)))
                .addContainerGap())
        );
        // Both the models scroll pane and the mappings container can grow, so extra height is
        // shared between the two lists.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ModelsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane8, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removeModelButton)
                    .addComponent(addModelButton)
                    .addComponent(renameModelButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator8, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MappingsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mappingsTableContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton7)
                    .addComponent(addMappingButton))
                .addContainerGap())
        );

        // Card key used by jButton2ActionPerformed.
        jPanel8.add(jPanel3, "modelsentities");

        // Not added to jPanel8; initViews places this panel in the second tab of rulesPanel
        // instead.
        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setOpaque(false);

        jLabel5.setForeground(new java.awt.Color(13, 13, 13));
        jLabel5.setText("<html><b>Laws</b></html>");
        jLabel5.setName("jLabel5"); // NOI18N

        jLabel10.setForeground(new java.awt.Color(13, 13, 13));
        jLabel10.setText("<html><b>Side-effects</b></html>");
        jLabel10.setName("jLabel10"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        lawsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        lawsTable.setName("lawsTable"); // NOI18N
        // lawsTableMouseClicked opens the selected law on a double click, choosing the editor by
        // mouse button.
        lawsTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lawsTableMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(lawsTable);

        jScrollPane5.setName("jScrollPane5"); // NOI18N

        seTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        seTable.setName("seTable"); // NOI18N
        // seTableMouseClicked works like the laws listener, with editor names for side-effects.
        seTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                seTableMouseClicked(evt);
            }
        });
        jScrollPane5.setViewportView(seTable);

        jSeparator4.setName("jSeparator4"); // NOI18N

        addLawButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addLawButton.setText("Add Law");
        addLawButton.setName("addLawButton"); // NOI18N
        addLawButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addLawButtonActionPerformed(evt);
            }
        });

        removeLawButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeLawButton.setText("Remove selected");
        removeLawButton.setName("removeLawButton"); // NOI18N
        removeLawButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeLawButtonActionPerformed(evt);
            }
        });

        addSideEffectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addSideEffectButton.setText("Add Side-effect");
        addSideEffectButton.setName("addSideEffectButton"); // NOI18N
        addSideEffectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSideEffectButtonActionPerformed(evt);
            }
        });

        removeSideEffectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeSideEffectButton.setText("Remove selected");
        removeSideEffectButton.setName("removeSideEffectButton"); // NOI18N
        removeSideEffectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeSideEffectButtonActionPerformed(evt);
            }
        });

        jSeparator5.setName("jSeparator5"); // NOI18N

        renameLawButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameLawButton.setText("Rename selected");
        renameLawButton.setName("renameLawButton"); // NOI18N
        renameLawButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameLawButtonActionPerformed(evt);
            }
        });

        renameSideEffectButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameSideEffectButton.setText("Rename selected");
        renameSideEffectButton.setName("renameSideEffectButton"); // NOI18N
        renameSideEffectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameSideEffectButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The laws and side-effects tables share one column. In each button row, remove and rename
        // sit left and a growing gap pushes the add button right, in a different order for
        // side-effects.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jLabel5)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(removeLawButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(renameLawButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 94, Short.MAX_VALUE)
                        .addComponent(addLawButton))
                    .addComponent(jSeparator5, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(removeSideEffectButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 49, Short.MAX_VALUE)
                        .addComponent(renameSideEffectButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addSideEffectButton))
                    .addComponent(jLabel10)
                    .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The laws list has a fixed preferred height of 145 while the side-effects list starts at
        // 155 and grows, so extra height goes to side-effects.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removeLawButton)
                    .addComponent(addLawButton)
                    .addComponent(renameLawButton))
                .addGap(25, 25, 25)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addSideEffectButton)
                    .addComponent(removeSideEffectButton)
                    .addComponent(renameSideEffectButton))
                .addGap(18, 18, 18)
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addContainerGap())
        );

        // Created here without tabs; initViews adds them once the editors that need the project
        // folder can be built.
        rulesPanel = new JTabbedPane();
        
		// Card key used by jButton10ActionPerformed; the card is the tabbed pane itself.
		jPanel8.add(rulesPanel, "rules");
		
        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setOpaque(false);

        removeResourceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeResourceButton.setText("Remove selected");
        removeResourceButton.setName("removeResourceButton"); // NOI18N
        removeResourceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeResourceButtonActionPerformed(evt);
            }
        });

        addResourceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addResourceButton.setText("Add Resource");
        addResourceButton.setName("addResourceButton"); // NOI18N
        addResourceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addResourceButtonActionPerformed(evt);
            }
        });

        jLabel9.setForeground(new java.awt.Color(13, 13, 13));
        jLabel9.setText("<html><b>Game Resources</b></html>");
        jLabel9.setName("jLabel9"); // NOI18N

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        resourcesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Vertical grid lines are hidden; the constructor later removes the header and sets the
        // row height.
        resourcesTable.setName("resourcesTable"); // NOI18N
        resourcesTable.setShowVerticalLines(false);
        jScrollPane4.setViewportView(resourcesTable);

        renameResourceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameResourceButton.setText("Rename selected");
        renameResourceButton.setName("renameResourceButton"); // NOI18N
        renameResourceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameResourceButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The resources list fills the width; a gap of at least 59 pixels separates remove and
        // rename from the add button.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jLabel9, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(removeResourceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(renameResourceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 59, Short.MAX_VALUE)
                        .addComponent(addResourceButton)))
                .addContainerGap())
        );
        // The list starts at 468 pixels high and takes any extra height above its button row.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addResourceButton)
                    .addComponent(removeResourceButton)
                    .addComponent(renameResourceButton))
                .addContainerGap())
        );

        // Card key used by jButton9ActionPerformed.
        jPanel8.add(jPanel4, "resources");

        jPanel7.setName("jPanel7"); // NOI18N
        jPanel7.setOpaque(false);

        jLabel12.setForeground(new java.awt.Color(13, 13, 13));
        jLabel12.setText("<html><b>Logic Templates</b></html>");
        jLabel12.setName("jLabel12"); // NOI18N

        jScrollPane7.setName("jScrollPane7"); // NOI18N

        logicTemplateTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        logicTemplateTable.setName("logicTemplateTable"); // NOI18N
        logicTemplateTable.setShowVerticalLines(false);
        // logicTemplateTableMouseClicked opens the selected logic template on a double click with
        // any button.
        logicTemplateTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                logicTemplateTableMouseClicked(evt);
            }
        });
        jScrollPane7.setViewportView(logicTemplateTable);

        addTemplateButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addTemplateButton1.setText("Add template");
        addTemplateButton1.setName("addTemplateButton1"); // NOI18N
        addTemplateButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTemplateButton1ActionPerformed(evt);
            }
        });

        removeTemplateButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeTemplateButton1.setText("Remove");
        removeTemplateButton1.setName("removeTemplateButton1"); // NOI18N
        removeTemplateButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeTemplateButton1ActionPerformed(evt);
            }
        });

        renameTemplateButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameTemplateButton1.setText("Rename");
        renameTemplateButton1.setName("renameTemplateButton1"); // NOI18N
        renameTemplateButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameTemplateButton1ActionPerformed(evt);
            }
        });

        // Duplicate copies the selected logic template under a new name in the same folder.
        duplicateLogicButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        duplicateLogicButton.setText("Duplicate");
        duplicateLogicButton.setName("duplicateLogicButton"); // NOI18N
        duplicateLogicButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                duplicateLogicButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        // The four logic buttons line up right-aligned, with a growing gap of at least 78 pixels
        // before the add button.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane7, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jLabel12)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                        .addComponent(removeTemplateButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(renameTemplateButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(duplicateLogicButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 78, Short.MAX_VALUE)
                        .addComponent(addTemplateButton1)))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel12)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane7, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addTemplateButton1)
                    .addComponent(removeTemplateButton1)
                    .addComponent(renameTemplateButton1)
                    .addComponent(duplicateLogicButton))
                .addContainerGap())
        );

        // This card holds the logic templates; jButton3ActionPerformed shows it by the key
        // propertiesrelations.
        jPanel8.add(jPanel7, "propertiesrelations");

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        jLabel7.setForeground(new java.awt.Color(13, 13, 13));
        jLabel7.setText("<html><b>Figure Templates</b></html>");
        jLabel7.setName("jLabel7"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        graphicsTemplatesTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        graphicsTemplatesTable.setName("graphicsTemplatesTable"); // NOI18N
        graphicsTemplatesTable.setShowVerticalLines(false);
        // graphicsTemplatesTableMouseClicked opens the selected figure template on a double click
        // with any button.
        graphicsTemplatesTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                graphicsTemplatesTableMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(graphicsTemplatesTable);

        addTemplateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        addTemplateButton.setText("Add template");
        addTemplateButton.setName("addTemplateButton"); // NOI18N
        addTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTemplateButtonActionPerformed(evt);
            }
        });

        removeTemplateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/edit-delete.png"))); // NOI18N
        removeTemplateButton.setText("Remove");
        removeTemplateButton.setName("removeTemplateButton"); // NOI18N
        removeTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeTemplateButtonActionPerformed(evt);
            }
        });

        renameTemplateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/gtk-edit.png"))); // NOI18N
        renameTemplateButton.setText("Rename");
        renameTemplateButton.setName("renameTemplateButton"); // NOI18N
        renameTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameTemplateButtonActionPerformed(evt);
            }
        });

        // Copies the selected figure template under a new name in the graphics folder.
        duplicateGraphicButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/panels/icons/add.png"))); // NOI18N
        duplicateGraphicButton.setText("Duplicate");
        duplicateGraphicButton.setName("duplicateGraphicButton"); // NOI18N
        duplicateGraphicButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                duplicateGraphicButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Same arrangement as the logic templates card, with the graphics buttons.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addComponent(jLabel7)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addComponent(removeTemplateButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(renameTemplateButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(duplicateGraphicButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 78, Short.MAX_VALUE)
                        .addComponent(addTemplateButton)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 468, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addTemplateButton)
                    .addComponent(removeTemplateButton)
                    .addComponent(renameTemplateButton)
                    .addComponent(duplicateGraphicButton))
                .addContainerGap())
        );

        // Card key used by jButton8ActionPerformed.
        jPanel8.add(jPanel2, "graphics");

        jPanel6.setName("jPanel6"); // NOI18N

        jScrollPane6.setAutoscrolls(true);
        jScrollPane6.setName("jScrollPane6"); // NOI18N

        // Not editable by the user, but printScreen and clearScreen change its document directly,
        // which editability does not block.
        screen.setEditable(false);
        screen.setName("screen"); // NOI18N
        jScrollPane6.setViewportView(screen);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane6, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The log pane fills the card with a preferred height of 526.
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane6, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Card key used by jButton11ActionPerformed.
        jPanel8.add(jPanel6, "logger");

        jPanel9.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel9.setName("jPanel9"); // NOI18N

        // PAGE_AXIS stacks the navigation buttons top to bottom in the order they are added below.
        jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.PAGE_AXIS));

        // This orange start color is overwritten by resetButtonColors in the constructor.
        jButton1.setForeground(java.awt.Color.orange);
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/games-config-options.png"))); // NOI18N
        // An HTML break splits the caption onto two lines.
        jButton1.setText("<html>Game<br>Information</html>");
        // Hiding the border makes the buttons look like a list. The handlers mark the selected one
        // by coloring its text red.
        jButton1.setBorderPainted(false);
        jButton1.setDoubleBuffered(true);
        jButton1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton1);

        // The remaining navigation buttons repeat this setup; each one differs only in icon,
        // caption and the card its handler shows.
        jButton2.setForeground(new java.awt.Color(13, 13, 13));
        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/gnome-chess.png"))); // NOI18N
        jButton2.setText("<html>Models<br/>& Entities</html>");
        jButton2.setBorderPainted(false);
        jButton2.setDoubleBuffered(true);
        jButton2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton2.setName("jButton2"); // NOI18N
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton2);

        jButton3.setForeground(new java.awt.Color(13, 13, 13));
        jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/kalzium.png"))); // NOI18N
        jButton3.setText("<html>Logic <br> Templates</html>");
        jButton3.setBorderPainted(false);
        jButton3.setDoubleBuffered(true);
        jButton3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton3.setName("jButton3"); // NOI18N
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton3);

        jButton8.setForeground(new java.awt.Color(13, 13, 13));
        jButton8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/applications-graphics.png"))); // NOI18N
        jButton8.setText("<html>Figure <br>Templates</html>");
        jButton8.setBorderPainted(false);
        jButton8.setDoubleBuffered(true);
        jButton8.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton8.setName("jButton8"); // NOI18N
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton8);

        jButton10.setForeground(new java.awt.Color(13, 13, 13));
        jButton10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/emblem-handshake.png"))); // NOI18N
        jButton10.setText("<html>Rules</html>");
        jButton10.setBorderPainted(false);
        jButton10.setDoubleBuffered(true);
        jButton10.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton10.setName("jButton10"); // NOI18N
        jButton10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton10);

        jButton9.setForeground(new java.awt.Color(13, 13, 13));
        jButton9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/file-manager.png"))); // NOI18N
        jButton9.setText("<html>Resources</html>");
        jButton9.setBorderPainted(false);
        jButton9.setDoubleBuffered(true);
        jButton9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton9.setName("jButton9"); // NOI18N
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton9);

        jButton11.setForeground(new java.awt.Color(13, 13, 13));
        jButton11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cheshire/resources/preferences-autocompletion.png"))); // NOI18N
        jButton11.setText("<html>Log</html>");
        jButton11.setBorderPainted(false);
        jButton11.setDoubleBuffered(true);
        jButton11.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton11.setName("jButton11"); // NOI18N
        jButton11.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton11);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The navigation column keeps its preferred width, and the card area starts at 498 pixels
        // wide and takes any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE))
        );
        // Both columns prefer 554 pixels of height and stretch together, trailing-aligned.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel8, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
            .addComponent(jPanel9, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
        );
    }

    
    /**
     * Links a new mapping to the model selected in the models table, read from column 0.
     */
    private void addMappingActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.modelsTable.getSelectedRow();
        String selectedModel = "";
        // With no selection the row is -1 and the empty string is passed on, leaving the model
        // choice to MappingTable.addMapping.
        if (row >= 0) {
            selectedModel = (String)this.modelsTable.getValueAt(row,0);
        }
        this.modelMappingsTable.addMapping(selectedModel);
        
    }

    /**
     * Delegates removal of a mapping to the mappings table without reading any selection here.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        this.modelMappingsTable.removeMapping();
    }

    /**
     * Copies every file chosen in the dialog into the resources folder under its own name.
     */
    private void addResourceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        
        // The preview panel is both the chooser's accessory and a property-change listener, so it
        // is told when the selected file changes.
        ImagePreviewPanel preview = new ImagePreviewPanel();
        fc.setAccessory(preview);
        fc.addPropertyChangeListener(preview); 
        
        // The dialog starts in the working directory of the process.
        fc.setCurrentDirectory(new File(
                        System.getProperty("user.dir")));
        // A null parent centers the dialog on the screen rather than over this panel.
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = fc.getSelectedFiles();
            for(File sourceFile : files) {
                String sourcePath = sourceFile.getAbsolutePath();
                File destFile = new File(gameResourcesDir,
                                                    sourceFile.getName());
                String destPath = destFile.getAbsolutePath();
                try {
                    // A failed copy skips that file only, and the loop goes on with the rest.
                    FileUtils.copy(sourcePath, destPath);
                } catch (IOException e) {
                    
                }
            }
        }
  
       
        // Refreshes even after a cancel, which simply reloads an unchanged folder.
        gameResourcesModel.refresh();
        

    }

    /**
     * Deletes the selected resource after a confirmation. The file name comes from column 1 of the
     * resources model.
     */
    private void removeResourceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.resourcesTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        File tbd = new File(gameResourcesDir,
                            (String)gameResourcesModel.getValueAt(row,1));

        int choice = JOptionPane.showConfirmDialog(null,
          String.format("Are you sure to delete resource '%s' ?",tbd.getName()),
                                  "Remove Resource?",
                                   JOptionPane.OK_CANCEL_OPTION);

        // OK_CANCEL_OPTION returns OK_OPTION, and OK_OPTION has the same value as YES_OPTION, so
        // this test matches a click on OK.
        if (choice == JOptionPane.YES_OPTION) {
            // delete's boolean result is not checked, so the refresh simply shows whatever remains
            // on disk.
            tbd.delete();
            gameResourcesModel.refresh();
        }
    }

    /**
     * Prompts until a usable law name is given or the dialog is cancelled, then creates an empty
     * file of that name in the laws folder.
     */
    private void addLawButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String lawName = "";
        String warn = "";
        do {
            lawName = JOptionPane.showInputDialog(this,
                                                   warn + "Insert law name: ",
                                                  "Create new law",
                                                  JOptionPane.WARNING_MESSAGE);

            // Cancelling or closing the dialog returns null, which ends the loop without creating
            // anything.
            if (lawName == null) return;
            // Trimming means "  gravity " becomes the file laws/gravity, and an entry of only
            // spaces counts as empty.
            lawName = lawName.trim();
            if (lawName.equals("")) {
                // The warning is prefixed to the next prompt, so the loop asks again with a reason
                // shown.
                warn = String.format("Law name cannot be empty!\n",lawName);
                continue;
            }

            File lawFile = new File(gameLawsDir,lawName);
            
            // A name that already exists is not overwritten; the flow falls through to the warning
            // and prompts again.
            if (!lawFile.exists()) {
                try {
                    lawFile.createNewFile();
                } catch (IOException e) {
                    
                }
                // Refreshes even if createNewFile failed, so the table shows what is actually on
                // disk.
                lawsModel.refresh();
                return;
            }

            warn = String.format("Law '%s' already exists!\n",lawName);
        } while (true);

    }

    /**
     * Deletes the selected law after a yes/no confirmation; no selection means no action.
     */
    private void removeLawButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.lawsTable.getSelectedRow();

        if (row < 0) {
            return;
        }
        // Law names come from column 0 of the laws model and are resolved inside the laws folder.
        File tbd = new File(gameLawsDir,
                            (String)lawsModel.getValueAt(row,0));

        int choice = JOptionPane.showConfirmDialog(this,
                                       String.format("Are you sure to delete law '%s' ?",tbd.getName()),
                                                   "Remove law?",
                                                   JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            tbd.delete();
            lawsModel.refresh();
        }
    }

    /**
     * Same prompt loop as for laws, but files are created in the side-effects folder and that
     * table is refreshed.
     */
    private void addSideEffectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String seName = "";
        String warn = "";
        do {
            seName = JOptionPane.showInputDialog(this,
                                                 warn + "Insert side-effect name: ",
                                                 "Create new side-effect",
                                                 JOptionPane.WARNING_MESSAGE);

            // A null result from the dialog means it was cancelled, which ends the handler.
            if (seName == null) return;
            seName = seName.trim();
            if (seName.equals("")) {
                warn = String.format("Side-effect name cannot be empty!\n",seName);
                continue;
            }

            // Existing names are rejected with a warning and a new prompt, so no side-effect file
            // is overwritten.
            File seFile = new File(gameSEDir,seName);
            if (!seFile.exists()) {
                try {
                    seFile.createNewFile();
                } catch (IOException e) {
                    
                }
                seModel.refresh();
                return;
            }

            warn = String.format("Side-effect '%s' already exists!\n",seName);
        } while (true);
    }

    /**
     * Deletes the selected side-effect file once the user answers yes.
     */
    private void removeSideEffectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.seTable.getSelectedRow();

        if (row < 0) {
            return;
        }
        File tbd = new File(gameSEDir,
                            (String)seModel.getValueAt(row,0));

        int choice = JOptionPane.showConfirmDialog(this,
                                       String.format("Are you sure to delete side-effect '%s' ?",tbd.getName()),
                                                   "Remove side-effect?",
                                                   JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            tbd.delete();
            seModel.refresh();
        }
    }

    /**
     * Renames the selected law file, prompting again until the new name is non-empty and unused,
     * or the dialog is cancelled.
     */
    private void renameLawButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.lawsTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String lawName = (String)lawsModel.getValueAt(row, 0);
        File tbr = new File(gameLawsDir,
                            lawName);
        String warn = "";
        do {
            // This form of showInputDialog prefills the field with the current name, so the user
            // edits it rather than retyping it.
            lawName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (lawName == null) return;
            lawName = lawName.trim();
            if (lawName.equals("")) {
                warn = String.format("Law name cannot be empty!\n",lawName);
                continue;
            }

            // Keeping the same name ends the handler without touching the file.
            if (lawName.equals(tbr.getName())) return;

            File lawFile = new File(gameLawsDir,lawName);
            if (!lawFile.exists()) {
                // renameTo's result is not checked; the refresh shows the folder as it is
                // afterwards.
                tbr.renameTo(lawFile);
                lawsModel.refresh();
                return;
            }

            // Example: renaming a to b while b exists prompts again with the warning that b
            // already exists.
            warn = String.format("Law '%s' already exists!\n",lawName);
        } while(true);

    }

    /**
     * Renames the selected side-effect file, using the same prompt loop as the law rename.
     */
    private void renameSideEffectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.seTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String seName = (String)seModel.getValueAt(row, 0);
        File tbr = new File(gameSEDir,
                            seName);
        String warn = "";
        do {
            seName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (seName == null) return;
            seName = seName.trim();
            if (seName.equals("")) {
                warn = String.format("Side-effect name cannot be empty!\n",seName);
                continue;
            }

            if (seName.equals(tbr.getName())) return;

            File seFile = new File(gameSEDir,seName);
            if (!seFile.exists()) {
                tbr.renameTo(seFile);
                seModel.refresh();
                return;
            }

            warn = String.format("Side-effect '%s' already exists!\n",seName);
        } while(true);
    }

    /**
     * Only a double click opens an editor. Single clicks just change the selection through
     * JTable's own handling.
     */
    private void lawsTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            // The file opened is the selected row, not necessarily the row under the pointer.
            int row = this.lawsTable.getSelectedRow();
            if (row < 0) {
                return;
            }

            File tbe = new File(gameLawsDir,
                                (String)lawsModel.getValueAt(row,0));
            // A left double click opens the law editor, a right double click opens the lawAlt
            // editor, and other buttons do nothing.
            if (evt.getButton() == MouseEvent.BUTTON1) {
                FileUtils.launchEditor("law", tbe.getAbsolutePath(),this.gameMainDir,this.gryphonPathField.getText());

            } else if (evt.getButton() == MouseEvent.BUTTON3) {
                FileUtils.launchEditor("lawAlt",tbe.getAbsolutePath(),this.gameMainDir,this.gryphonPathField.getText());
            }


        }
    }

    /**
     * Same as the laws listener, with the sideeffect editor for the left button and sideeffectAlt
     * for the right.
     */
    private void seTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            int row = this.seTable.getSelectedRow();
            if (row < 0) {
                return;
            }

            File tbe = new File(gameSEDir,
                                (String)seModel.getValueAt(row,0));
             if (evt.getButton() == MouseEvent.BUTTON1) {
                FileUtils.launchEditor("sideeffect",tbe.getAbsolutePath(),this.gameMainDir,this.gryphonPathField.getText());
            } else if (evt.getButton() == MouseEvent.BUTTON3) {
               FileUtils.launchEditor("sideeffectAlt",tbe.getAbsolutePath(),this.gameMainDir,this.gryphonPathField.getText());
            }

        }
    }

    /**
     * Toggles the Rules tab's editor between shown and hidden.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
          rulesGroupsEditor.setVisible(!rulesGroupsEditor.isVisible());
    }

    /**
     * Renames a resource with the prompt loop used by the other rename handlers; the current name
     * comes from column 1.
     */
    private void renameResourceButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.resourcesTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String resourceName = (String)gameResourcesModel.getValueAt(row, 1);
        File tbr = new File(gameResourcesDir,
                            resourceName);
        String warn = "";
        do {
           resourceName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (resourceName == null) return;
            resourceName = resourceName.trim();
            if (resourceName.equals("")) {
                warn = String.format("Resource name cannot be empty!\n",resourceName);
                continue;
            }

            if (resourceName.equals(tbr.getName())) return;

            File resourceFile = new File(gameResourcesDir,resourceName);
            if (!resourceFile.exists()) {
                tbr.renameTo(resourceFile);
                gameResourcesModel.refresh();
                return;
            }

            warn = String.format("Resource '%s' already exists!\n",resourceName);
        } while(true);       
    }

    /**
     * Creates an empty figure template file in the graphics folder under a name that is non-empty
     * and not yet used.
     */
    private void addTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String seName = "";
        String warn = "";
        do {
            seName = JOptionPane.showInputDialog(this,
                                                 warn + "Insert graphics template name: ",
                                                 "Create new graphics template",
                                                 JOptionPane.WARNING_MESSAGE);

            if (seName == null) return;
            seName = seName.trim();
            if (seName.equals("")) {
                warn = String.format("Graphics template name cannot be empty!\n",seName);
                continue;
            }

            File seFile = new File(gameGraphicsDir,seName);
            if (!seFile.exists()) {
                try {
                    seFile.createNewFile();
                } catch (IOException e) {
                    
                }
                gameGraphicsModel.refresh();
                return;
            }

            warn = String.format("Graphics template '%s' already exists!\n",seName);
        } while (true);
        
        
    }

    /**
     * Deletes the selected figure template after a yes/no confirmation.
     */
    private void removeTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {
       int row = this.graphicsTemplatesTable.getSelectedRow();

        if (row < 0) {
            return;
        }
        File tbd = new File(gameGraphicsDir,
                            (String)gameGraphicsModel.getValueAt(row,0));

        int choice = JOptionPane.showConfirmDialog(this,
                                       String.format("Are you sure to delete graphics template '%s' ?",tbd.getName()),
                                                   "Remove graphics template?",
                                                   JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            tbd.delete();
            gameGraphicsModel.refresh();
        }
    }

    /**
     * Renames the selected figure template inside the graphics folder, rejecting empty or existing
     * names.
     */
    private void renameTemplateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.graphicsTemplatesTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String resourceName = (String)gameGraphicsModel.getValueAt(row, 0);
        File tbr = new File(gameGraphicsDir,
                            resourceName);
        String warn = "";
        do {
           resourceName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (resourceName == null) return;
            resourceName = resourceName.trim();
            if (resourceName.equals("")) {
                warn = String.format("Graphic template name cannot be empty!\n",resourceName);
                continue;
            }

            if (resourceName.equals(tbr.getName())) return;

            File resourceFile = new File(gameGraphicsDir,resourceName);
            if (!resourceFile.exists()) {
                tbr.renameTo(resourceFile);
                gameGraphicsModel.refresh();
                return;
            }

            warn = String.format("Graphic template '%s' already exists!\n",resourceName);
        } while(true);   
    }

    /**
     * Writes the four fields as a map over the project file itself, using the keys loadInfo reads.
     * Any exception is reported in the log, so a failed save is not silent.
     */
    private void saveGameInfoButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The keys must match those loadInfo reads, or values saved here come back empty.
            Map<String,String> info = new HashMap<String,String>();
            info.put("name", this.gameNameField.getText());
            info.put("author", this.gameAuthorField.getText());
            info.put("description", this.gameDescriptionArea.getText());
            // The hidden path field is saved too, so a value loaded from the file survives a save.
            info.put("gryphonPath", this.gryphonPathField.getText());

            // Replaces the whole project file with this map.
            Serializer.serializeToFile(gameProjectFile.getAbsolutePath(),info);
        } catch (Exception e) {
            printScreen(ERROR, "Error saving game information: %s\n", e.getMessage());
        }
    }

    /**
     * A double click with any mouse button opens the selected figure template in the graphics
     * editor.
     */
    private void graphicsTemplatesTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() ==2) {
            int row = this.graphicsTemplatesTable.getSelectedRow();
            if (row < 0) {
                return;
            }
            String graphicsDataFile = new File(this.gameGraphicsDir,
                            (String)gameGraphicsModel.getValueAt(row, 0)).getAbsolutePath();
            FileUtils.launchEditor("graphics",graphicsDataFile,this.gameMainDir,this.gryphonPathField.getText());
        }
    }

    /**
     * Lets the user pick a folder for gryphonPathField; the field is written to the file only when
     * the save button is pressed.
     */
    private void browseForGryphonButtonActionPerformed(java.awt.event.ActionEvent evt) {
       JFileChooser chooser = new JFileChooser();
       chooser.setCurrentDirectory(new File("."));
       chooser.setDialogTitle("Select Game Directory");
       // The chooser accepts folders only, and with the all-files filter switched off no other
       // filter is offered.
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       // disable the "All files" option.
       chooser.setAcceptAllFileFilterUsed(false);
       if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
         this.gryphonPathField.setText(chooser.getSelectedFile().getAbsolutePath());
       }
    }

    /**
     * A double click with any button opens the selected logic template in the topology editor.
     */
    private void logicTemplateTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() ==2) {
            int row = this.logicTemplateTable.getSelectedRow();
            if (row < 0) {
                return;
            }
            String logicDataFile = new File(this.gameLogicDir,
                            (String)gameLogicModel.getValueAt(row, 0)).getAbsolutePath();
            FileUtils.launchEditor("topology",logicDataFile,this.gameMainDir,this.gryphonPathField.getText());
        }
    }

    /**
     * Creates an empty logic template file, prompting again while the name is empty or already
     * taken.
     */
    private void addTemplateButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        String seName = "";
        String warn = "";
        do {
            seName = JOptionPane.showInputDialog(this,
                                                 warn + "Insert logic template name: ",
                                                 "Create new logic template",
                                                 JOptionPane.WARNING_MESSAGE);

            if (seName == null) return;
            seName = seName.trim();
            if (seName.equals("")) {
                warn = String.format("Logic template name cannot be empty!\n",seName);
                continue;
            }

            File seFile = new File(gameLogicDir,seName);
            if (!seFile.exists()) {
                try {
                    seFile.createNewFile();
                } catch (IOException e) {
                    
                }
                gameLogicModel.refresh();
                return;
            }

            warn = String.format("Logic template '%s' already exists!\n",seName);
        } while (true);
    }

    /**
     * Deletes the selected logic template after a yes/no confirmation.
     */
    private void removeTemplateButton1ActionPerformed(java.awt.event.ActionEvent evt) {
       int row = this.logicTemplateTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        File tbd = new File(gameLogicDir,
                            (String)gameLogicModel.getValueAt(row,0));

        int choice = JOptionPane.showConfirmDialog(this,
                                       String.format("Are you sure to delete logic template '%s' ?",tbd.getName()),
                                                   "Remove logic template?",
                                                   JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            tbd.delete();
            gameLogicModel.refresh();
        }
    }

    /**
     * Renames the selected logic template, using the same checks as the other rename handlers.
     */
    private void renameTemplateButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.logicTemplateTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String resourceName = (String)gameLogicModel.getValueAt(row, 0);
        File tbr = new File(gameLogicDir,
                            resourceName);
        String warn = "";
        do {
           resourceName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (resourceName == null) return;
            resourceName = resourceName.trim();
            if (resourceName.equals("")) {
                warn = String.format("Logic template name cannot be empty!\n",resourceName);
                continue;
            }

            if (resourceName.equals(tbr.getName())) return;

            File resourceFile = new File(gameLogicDir,resourceName);
            if (!resourceFile.exists()) {
                tbr.renameTo(resourceFile);
                gameLogicModel.refresh();
                return;
            }

            warn = String.format("Logic template '%s' already exists!\n",resourceName);
        } while(true);   
    }

    /**
     * Opens the selected model's .dpp file on a double click, choosing the editor from the model
     * name and the mouse button.
     */
    private void modelsTableMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            int row = this.modelsTable.getSelectedRow();
            if (row < 0) {
                return;
            }
            String model = (String)modelsModel.getValueAt(row, 0);
            // The model name has .dpp appended, so the model init opens init.dpp at the project
            // root.
            File tbe = new File(gameMainDir,
                                model + ".dpp");

            String editor = "";
            if (evt.getButton() == MouseEvent.BUTTON1) {
            	// With the left button, init opens in codeInit, names ending in .repr open in
            	// codeRepr, and any other name opens in codeLogic.
            	if (model.equals("init")) {
            		editor = "codeInit";
                } else if (model.endsWith(".repr")) {
                    editor = "codeRepr";
                } else {
                    editor = "codeLogic";
                }
            } else if (evt.getButton() == MouseEvent.BUTTON3) {
                // A right double click always uses the code editor. Any other button leaves the
                // editor name empty, and the launch still runs with it.
                editor = "code";
            }
            FileUtils.launchEditor(editor,tbe.getAbsolutePath(),this.gameMainDir,this.gryphonPathField.getText());

        }
    }

    /**
     * Renames a model's .dpp file. The prompt is prefilled with the full file name, and .dpp is
     * appended to whatever the user enters.
     */
    private void renameModelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.modelsTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        String modelName = (String)modelsModel.getValueAt(row, 0);
        File tbr = new File(gameMainDir,
                            modelName + ".dpp");
        String warn = "";
        do {
           modelName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (modelName == null) return;
            modelName = modelName.trim();
            if (modelName.equals("")) {
                warn = String.format("Model name cannot be empty!\n",modelName);
                continue;
            }

            // Returns without renaming when the entry equals the current file name, such as
            // foo.dpp for the model foo.
            if (modelName.equals(tbr.getName())) return;

            // Example: entering bar gives bar.dpp; if that file exists, the loop warns and prompts
            // again.
            File modelFile = new File(gameMainDir, modelName + ".dpp");
            if (!modelFile.exists()) {
                tbr.renameTo(modelFile);
                modelsModel.refresh();
                return;
            }

            warn = String.format("Model '%s' already exists!\n",modelName);
        } while(true); 
    }

    /**
     * Creates a model file named after the entry plus .dpp, seeded with an empty default state.
     */
    private void addModelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String modelName = "";
        String warn = "";
        do {
            modelName = JOptionPane.showInputDialog(this,
                                                 warn + "Insert model name: ",
                                                 "Create new model",
                                                 JOptionPane.WARNING_MESSAGE);

            if (modelName == null) return;
            modelName = modelName.trim();
            if (modelName.equals("")) {
                warn = String.format("Model name cannot be empty!\n",modelName);
                continue;
            }

            File modelFile = new File(gameMainDir, modelName + ".dpp");
            if (!modelFile.exists()) {
                try {
                    modelFile.createNewFile();
                	// The seed holds only the default state and an init handler with no
                	// statements, unlike the fuller init.dpp template.
                	BufferedWriter out = new BufferedWriter(new FileWriter(modelFile));
                	List<String> inittemplate = new ArrayList<String>(); 
                	inittemplate.add("#state \"default\"\n\n"); 
                	inittemplate.add("\t#onMessage \"init\" \n\n");
                	try {
                		for(String c : inittemplate) {
                			out.write(c);
                		}
                	} finally {
                		out.close();
                	}
                } catch (IOException e) {
                    
                }
                // Refreshes whether or not the write succeeded, so the table matches the folder.
                modelsModel.refresh();
                return;
            }

            warn = String.format("Model '%s' already exists!\n",modelName);
        } while (true);
    }

    /**
     * Deletes the .dpp file behind the selected model after a yes/no confirmation.
     */
    private void removeModelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.modelsTable.getSelectedRow();

        if (row < 0) {
            return;
        }
        File tbd = new File(gameMainDir,
                            (String)modelsModel.getValueAt(row,0) + ".dpp");

        int choice = JOptionPane.showConfirmDialog(this,
                                       String.format("Are you sure to delete model '%s' ?",tbd.getName()),
                                                   "Remove model?",
                                                   JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            tbd.delete();
            modelsModel.refresh();
        }
    }

    /**
     * Sets every navigation caption to near-black; each navigation handler calls it before
     * coloring its own button red.
     */
    private void resetButtonColors() {
    	jButton1.setForeground(new Color(14,14,14));
    	jButton2.setForeground(new Color(14,14,14));
    	jButton3.setForeground(new Color(14,14,14));
    	jButton8.setForeground(new Color(14,14,14));
    	jButton9.setForeground(new Color(14,14,14));
    	jButton10.setForeground(new Color(14,14,14));
    	jButton11.setForeground(new Color(14,14,14));

    }
    
    /**
     * Each navigation handler shows its card by key and then marks its own button, so exactly one
     * button is red after any click.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        CardLayout cl = (CardLayout)(jPanel8.getLayout());        
        cl.show(jPanel8, "gameinformation");    
        resetButtonColors(); 
        jButton1.setForeground(Color.RED); 
    }

    /**
     * Shows the models and mappings card.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        CardLayout cl = (CardLayout)(jPanel8.getLayout());        
        cl.show(jPanel8, "modelsentities");    
       resetButtonColors(); 
       jButton2.setForeground(Color.RED); 

    }

    /**
     * Shows the logic templates card, whose key is propertiesrelations.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
       CardLayout cl = (CardLayout)(jPanel8.getLayout());        
       cl.show(jPanel8, "propertiesrelations");  
       resetButtonColors(); 
       jButton3.setForeground(Color.RED);         
    }

    /**
     * Shows the figure templates card.
     */
    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        CardLayout cl = (CardLayout)(jPanel8.getLayout());        
        cl.show(jPanel8, "graphics");  
        resetButtonColors(); 
        jButton8.setForeground(Color.RED);         
    }

    /**
     * Shows the tabbed rules pane.
     */
    private void jButton10ActionPerformed(java.awt.event.ActionEvent evt) {
         CardLayout cl = (CardLayout)(jPanel8.getLayout());        
         cl.show(jPanel8, "rules");  
         resetButtonColors(); 
         jButton10.setForeground(Color.RED);   
    }

    /**
     * Shows the resources card.
     */
    private void jButton9ActionPerformed(java.awt.event.ActionEvent evt) {
         CardLayout cl = (CardLayout)(jPanel8.getLayout());        
         cl.show(jPanel8, "resources");  
         resetButtonColors(); 
         jButton9.setForeground(Color.RED);   
    }

    /**
     * Shows the log pane that printScreen writes to.
     */
    private void jButton11ActionPerformed(java.awt.event.ActionEvent evt) {
        CardLayout cl = (CardLayout)(jPanel8.getLayout());        
        cl.show(jPanel8, "logger");  
        resetButtonColors();         
        jButton11.setForeground(Color.RED);  
    }

    /**
     * Copies the selected logic template to a new name in the same folder. The prompt is prefilled
     * with the source name, and keeping that name cancels the copy.
     */
    private void duplicateLogicButtonActionPerformed(java.awt.event.ActionEvent evt) {
       int row = this.logicTemplateTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        File tbr = new File(gameLogicDir,
                            (String)gameLogicModel.getValueAt(row,0));
        String resourceName = "";
        String warn = "";
        do {
           resourceName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (resourceName == null) return;
            resourceName = resourceName.trim();
            if (resourceName.equals("")) {
                warn = String.format("Logic template name cannot be empty!\n",resourceName);
                continue;
            }

            if (resourceName.equals(tbr.getName())) return;

            File resourceFile = new File(gameLogicDir,resourceName);
            if (!resourceFile.exists()) {
            	try {
					// A failed copy is reported to GlobalError, and the table is refreshed anyway.
					FileUtils.copy(tbr.getAbsolutePath(), resourceFile.getAbsolutePath());
				} catch (IOException e) {
		            GlobalError.printStackTrace(e);
				}
                gameLogicModel.refresh();
                return;
            }

            warn = String.format("Logic template '%s' already exists!\n",resourceName);
        } while(true);    

    }

    /**
     * Copies the selected figure template, with the same prompt rules as the logic duplicate.
     */
    private void duplicateGraphicButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int row = this.graphicsTemplatesTable.getSelectedRow();
        if (row < 0) {
            return;
        }
        File tbr = new File(gameGraphicsDir,
                            (String)gameGraphicsModel.getValueAt(row,0));
        String resourceName = "";
        String warn = "";
        do {
           resourceName = JOptionPane.showInputDialog(this,
                                                     String.format(warn +
                                                                    "Insert " +
                                                                    "new name" +
                                                                    " for " +
                                                                    "'%s':",
                                                            tbr.getName()),
                                                          tbr.getName());

            if (resourceName == null) return;
            resourceName = resourceName.trim();
            if (resourceName.equals("")) {
                warn = String.format("Graphic template name cannot be empty!\n",resourceName);
                continue;
            }

            if (resourceName.equals(tbr.getName())) return;

            File resourceFile = new File(gameGraphicsDir,resourceName);
            if (!resourceFile.exists()) {
            	try {
					FileUtils.copy(tbr.getAbsolutePath(), resourceFile.getAbsolutePath());
				} catch (IOException e) {
		            GlobalError.printStackTrace(e);
				}
                gameGraphicsModel.refresh();
                return;
            }

            warn = String.format("Graphic template '%s' already exists!\n",resourceName);
        } while(true);    
    }

    /**
	 * Prints debug information to the log screen of this panel.
	 * @param msg a formated string to be printed 
     * @param o a list of arguments to instantiate the string format
	 */
   public static void debug(String msg, Object... o) {
      // Overloads the no-argument instance debug, which launches the game. A call with a message
      // string resolves here and is dropped while no panel exists.
      if (instance != null)
         instance.printScreen(DEBUG,msg,o);
   }

   /**
    * Prints errors to the log screen of this panel.
    * @param msg a formated string to be printed
    * @param o a list of arguments to instantiate the string format
    */
   public static void error(String msg, Object... o) {
	   // Writes in the ERROR style, which is red text.
	   if (instance != null)
      instance.printScreen(ERROR,msg,o);
   }

   /**
    * Prints information to the log screen of this panel.
    * @param msg a formated string to be printed
    * @param o a list of arguments to instantiate the string format
    */
public static void info(String msg, Object... o) {
	   // Writes in the INFO style, which is bold blue text.
	   if (instance != null)
	      instance.printScreen(INFO,msg,o);
	   }

/**
 * Writes in the NOTIFY style, which is green text. Like the other log methods, it does nothing
 * before a panel has been constructed.
 */
public static void notify(String msg, Object... o) {
	   if (instance != null)
	      instance.printScreen(NOTIFY,msg,o);
	   }


    /**
     * Shared, mutable style sets passed to insertString; the static block below sets them up once
     * when the class loads.
     */
    public static SimpleAttributeSet DEBUG  = new SimpleAttributeSet();
    public static SimpleAttributeSet INFO   = new SimpleAttributeSet();
    public static SimpleAttributeSet ERROR  = new SimpleAttributeSet();
    public static SimpleAttributeSet NOTIFY  = new SimpleAttributeSet();

   static {
      // DEBUG is gray italic, INFO blue bold, NOTIFY green and ERROR red; attributes not set keep
      // the document's defaults.
      StyleConstants.setForeground(DEBUG,Color.gray);
      StyleConstants.setItalic(DEBUG,true);
      StyleConstants.setForeground(INFO,Color.blue);
      StyleConstants.setBold(INFO,true);
      StyleConstants.setForeground(NOTIFY,Color.green);
      StyleConstants.setForeground(ERROR,Color.red);       
   }

   /**
    * Formats msg with o and appends it to the log pane in the given style. The pane is emptied
    * whenever its text already exceeds 3000 characters.
    */
   public void printScreen(SimpleAttributeSet style,String msg, Object... o) {
	   try { 
		  // Example: with 3010 characters shown, a 40-character message first clears the pane, so
		  // it then holds only those 40 characters.
		  if (this.screen.getDocument().getLength() > 3000) {
		         this.screen.getDocument().remove(0, this.screen.getDocument().getLength());
		  }
	      this.screen.getDocument().insertString(this.screen.getDocument().getLength(),
	                                             String.format(msg,o),style);
		  // Moves the caret next to the end, so the scroll pane follows the newest text.
		  this.screen.setCaretPosition(
			         this.screen.getDocument().getLength() - 1);
	      
		   
	   } catch (BadLocationException e){ 
	   }
	}

   /**
    * Empties the log pane; play, debug and terminate call it before acting.
    */
   public void clearScreen() {
	   try {
         // The length check skips the document edit when the pane is already empty.
         if (this.screen.getDocument().getLength() > 0) {
    	       this.screen.getDocument().remove(0, this.screen.getDocument().getLength());
    	       this.screen.setCaretPosition(
		         this.screen.getDocument().getLength());
           }		   
       } catch (BadLocationException e) {  
       }
       
   }
   
    private javax.swing.JLabel MappingsLabel;
    private javax.swing.JLabel ModelsLabel;
    private javax.swing.JButton addLawButton;
    private javax.swing.JButton addModelButton;
    private javax.swing.JButton addSideEffectButton;
    private javax.swing.JButton addTemplateButton;
    private javax.swing.JButton addTemplateButton1;
    /**
     * Hidden by the constructor together with its label and field.
     */
    private javax.swing.JButton browseForGryphonButton;
    private javax.swing.JButton duplicateGraphicButton;
    private javax.swing.JButton duplicateLogicButton;
    private javax.swing.JTextField gameAuthorField;
    private javax.swing.JTextArea gameDescriptionArea;
    private javax.swing.JTextField gameNameField;
    private javax.swing.JTable graphicsTemplatesTable;
    /**
     * Hidden, but loaded, saved and passed to every launch, so its text still drives game and
     * editor starts.
     */
    private javax.swing.JTextField gryphonPathField;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton addResourceButton;
	private javax.swing.JButton addMappingButton;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    /**
     * Laws and side-effects panel, shown as the second tab of rulesPanel rather than as a card.
     */
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    /**
     * Card container whose CardLayout keys are gameinformation, modelsentities, rules, resources,
     * propertiesrelations, graphics and logger.
     */
    private javax.swing.JPanel jPanel8;
    /**
     * Navigation column of buttons that switch cards in jPanel8.
     */
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JTable lawsTable;
    private javax.swing.JTable logicTemplateTable;
    /**
     * After initViews, this container holds the mappings table inside a scroll pane.
     */
    private javax.swing.JPanel mappingsTableContainer;
    private javax.swing.JTable modelsTable;
    private javax.swing.JLabel projectNameLabel;
    private javax.swing.JButton removeLawButton;
    private javax.swing.JButton removeModelButton;
    private javax.swing.JButton removeResourceButton;
    private javax.swing.JButton removeSideEffectButton;
    private javax.swing.JButton removeTemplateButton;
    private javax.swing.JButton removeTemplateButton1;
    private javax.swing.JButton renameLawButton;
    private javax.swing.JButton renameModelButton;
    private javax.swing.JButton renameResourceButton;
    private javax.swing.JButton renameSideEffectButton;
    private javax.swing.JButton renameTemplateButton;
    private javax.swing.JButton renameTemplateButton1;
    private javax.swing.JTable resourcesTable;
    private javax.swing.JButton saveGameInfoButton;
    /**
     * Log pane written by printScreen and emptied by clearScreen.
     */
    private javax.swing.JTextPane screen;
    private javax.swing.JTable seTable;
}
