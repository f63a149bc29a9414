/*
 * Runs a Swing editor for a behavior file made of states, each holding messages with code text,
 * or, in law and se modes, of one block of text. main parses the command line, sets one
 * BlockFactory mode flag, loads the file through SourceCodeLoader and builds the frame on the
 * event thread. The constructor sets BlockFactory.GAMEDIR and creates the shared models before
 * init(), because the state and message tables bind to those models while the panels are built.
 * Both the Save All button and the close prompt call MainModel.commit() and then write the whole
 * file, in a format chosen by the same mode flags.
 */
package visualeditor;

import cheshire.panels.MappingModel;
import cheshire.panels.ModelBrowserModel;

import cli.CLIOptions;
import cli.ICLIOptions;
import cli.IStringOption;
import cli.ISwitchOption;
import cli.StringOption;
import cli.SwitchOption;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import logging.GlobalError;

import visualeditor.blocks.generic.ProgramBlock;
import visualeditor.datamodels.MainModel;
import visualeditor.datamodels.MessageModel;
import visualeditor.datamodels.StateModel;
import visualeditor.dndpanels.CopyJPanel;
import visualeditor.dndpanels.CutPasteJPanel;
import visualeditor.dndpanels.HelpJPanel;
import visualeditor.dndpanels.TrashJPanel;
import visualeditor.editorPanels.CodePanel;
import visualeditor.editorPanels.FunctionsPanel;

public class VisualEditor extends JFrame {

    private static final long serialVersionUID = 2141958022368578032L;

    private JScrollPane codeScrollPane;
    private JPanel MsgPanel;
    private JPanel StatePanel;
    private JPanel actionPanel;
    private JButton addMsgButton;
    private JButton addStateButton;
    private CodePanel codePanel;


    private JTable stateTable;
    private JTable messageTable;

    private JScrollPane stateScrollPane;
    private JScrollPane msgScrollPane;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private JPanel msgButtonsPanel;
    private JButton removeMsgButton;
    private JButton removeStateButton;
    private JPanel rightPanel;
    private JPanel stateButtonsPanel;
    private JButton saveButton;
    private FunctionsPanel funct;

    private Hashtable<String, Hashtable<String, String>> code;
    private StateModel stateModel;
    private MessageModel messageModel;

    private String filename = null;

    private JSplitPane splitPane;
    private JPanel rightContainer;
    private JPanel helpPanel;
    private JSplitPane splitPane1;

    /**
     * Width of splitPane1's left side, kept while the help panel is hidden so that F1 can restore
     * it. The starting -150 is a negative location, which makes JSplitPane fall back to the
     * preferred size of its left component.
     */
    private int dividerLocation  = -150;

    public VisualEditor(String file, Hashtable<String, Hashtable<String, String>> code){
        this.code = code;
        filename = file;
		// With no loaded code the constructor stops here, so no models or panels are built and the
		// frame is never shown.
		if (code == null) return;
		setTitle(filename);
		// The path is made absolute so that the parent lookups below work even for a bare file
		// name. For "a/b/c.txt", law and se modes set GAMEDIR to "a" and the other modes set it to
		// "a/b".
		File gameFile = new File(filename).getAbsoluteFile();
		if (BlockFactory.INLAW || BlockFactory.INSE)
			BlockFactory.GAMEDIR = gameFile.getParentFile().getParentFile();
		else
			BlockFactory.GAMEDIR = gameFile.getParentFile();

		// The three models are created before init(), because initStatePanel and initMsgsPanel
		// pass stateModel and messageModel to the tables they build.
		new MainModel(code);
		new ModelBrowserModel(BlockFactory.GAMEDIR);
		new MappingModel(BlockFactory.GAMEDIR);
		stateModel = new StateModel();
		MainModel.instance().setStateModel(stateModel);
		messageModel = new MessageModel();
		MainModel.instance().setMessageModel(messageModel);
		// The UI has to exist before selectFirstState, so that choosing a state has panels to
		// fill. isInit is cleared only after the frame is shown.
		init();
		if (BlockFactory.INLAW || BlockFactory.INSE)
			leftPanel.setVisible(false);
		MainModel.instance().selectFirstState();
		setVisible(true);
		MainModel.instance().isInit = false;

		// This listener receives key events from every component in the application, not only this
		// frame. The cast to KeyEvent holds because the listener is registered with KEY_EVENT_MASK
		// only.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		toolkit.addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
			    KeyEvent ke = (KeyEvent)event;
                if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_F1) {
                    // The divider position is saved before the help panel is hidden, so that the
                    // next F1 reopens the panel at the width the user left it.
                    if (helpPanel.isVisible())
                        dividerLocation  = splitPane1.getDividerLocation();
                    helpPanel.setVisible(!helpPanel.isVisible());
                    if (helpPanel.isVisible()) {
                        splitPane1.setDividerLocation(dividerLocation);
                    }
                }
			}
		   }, AWTEvent.KEY_EVENT_MASK);

		// The frame is maximized last, after its contents and the key listener are in place.
		setExtendedState(MAXIMIZED_BOTH);
    }

    private void init(){
        leftPanel = new JPanel();
        rightContainer = new JPanel();
        rightPanel = new JPanel();
        helpPanel = new HelpJPanel();
        helpPanel.setBackground(Color.red);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
            	// Only YES saves. NO, or closing the dialog, still exits the program and discards
            	// unsaved edits.
            	int res = JOptionPane.showConfirmDialog(mainPanel, "Save before exiting?", "Closing", JOptionPane.YES_NO_OPTION);
            	if (res == JOptionPane.YES_OPTION) {
            		// commit() runs before serializing, so that getCode() includes the edits still
            		// held in the editor.
            		MainModel.instance().commit();
            		if (BlockFactory.INLAW || BlockFactory.INSE)
            			saveLawOrSe();
            		else
                		saveBehavior();
            	}
                System.exit(0);
            }
        });

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Full screen width but a fixed height of 760. The 800x600 minimum below keeps the panels
        // usable when the window is shrunk.
        setSize(new Dimension((int)screen.getWidth(),760));

        setMinimumSize(new Dimension(800, 600));
        setVisible(true);
        setLayout(new BorderLayout());
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
		// Two rows: initStatePanel adds the states first, so they sit on top, and initMsgsPanel
		// adds the messages below them.
		leftPanel.setLayout(new GridLayout(2, 1));
        initStatePanel();
        initMsgsPanel();


        //Right panel -----------------------
        //Right panel contains: functions panel, main code panel and action panel

        //<editor-fold desc="FunctionsPanel">
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.setPreferredSize(new Dimension(750,600));
        rightPanel.setMinimumSize(new Dimension(600,600));
        funct = new FunctionsPanel();


        rightPanel.add(funct);
        //</editor-fold>

        //<editor-fold desc="CodePanels">
        codeScrollPane = new JScrollPane();
        rightPanel.add(codeScrollPane);
        codePanel = new CodePanel();
        // The code panel starts with an empty ProgramBlock root. The real content comes later,
        // through the models, when a state is selected.
        codePanel.setRoot(new ProgramBlock(null));
        codeScrollPane.add(codePanel);
        codeScrollPane.setViewportView(codePanel);
        codeScrollPane.setAutoscrolls(true);
        //</editor-fold>


        //<editor-fold desc="CopyPastePanel">
        actionPanel = new JPanel();
        actionPanel.setLayout(new GridLayout());
        actionPanel.add(new CopyJPanel());
        actionPanel.add(new CutPasteJPanel());
        actionPanel.add(new TrashJPanel());
        // The height cap stops the vertical BoxLayout from stretching the action row. The code
        // scroll pane takes the spare height instead.
        actionPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 60));
        // The save button joins the actionPanel grid after the copy, cut-paste and trash panels,
        // giving four equal cells.
        initSaveToFileButton();
        rightPanel.add(actionPanel);
        //</editor-fold>

        splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                rightPanel, helpPanel);
        splitPane1.setDividerLocation(-150);
        splitPane1.setOneTouchExpandable(true);
        splitPane1.setContinuousLayout(true);

        // The outer split puts the state and message lists on the left, 150 pixels wide, and the
        // inner split on the right.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                leftPanel, splitPane1);
        splitPane.setDividerLocation(150);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        mainPanel.add(splitPane);
        // Help starts hidden and appears only through the F1 listener in the constructor.
        helpPanel.setVisible(false);

        add(mainPanel);
    }

    private void initStatePanel() {
		StatePanel = new JPanel();
		stateScrollPane = new JScrollPane();
		stateTable = new JTable();
		stateButtonsPanel = new JPanel();
		addStateButton = new JButton();
		removeStateButton = new JButton();

		StatePanel.setMinimumSize(new Dimension(150, 300));
		StatePanel.setLayout(new BoxLayout(StatePanel, BoxLayout.Y_AXIS));
		// stateModel is both the data model and the selection listener of the table. setTable
		// gives it a back reference to the table it drives.
		stateTable.setModel(stateModel);
		stateTable.getSelectionModel().addListSelectionListener(stateModel);
		stateModel.setTable(stateTable);
		stateScrollPane.setViewportView(stateTable);

		StatePanel.add(stateScrollPane);

		stateButtonsPanel.setMinimumSize(new Dimension(150, 35));
		stateButtonsPanel.setPreferredSize(new Dimension(150, 35));
		stateButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton renameStateButton = new JButton();
        renameStateButton.setText("rename");
        renameStateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                renameStateActionPerformed(evt);
            }
        });

		// One-pixel margins let the "+" and "-" labels fit inside the 25x25 buttons.
		Insets insets = new Insets(1, 1, 1, 1);
		addStateButton.setMargin(insets);
		addStateButton.setText("+");
		addStateButton.setPreferredSize(new Dimension(25, 25));
		addStateButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent evt) {
		        addStateButtonActionPerformed(evt);
		    }
		});
		stateButtonsPanel.add(renameStateButton);
		stateButtonsPanel.add(addStateButton);

		removeStateButton.setMargin(insets);
		removeStateButton.setText("-");
		// Passing null drops any explicit maximum and minimum, so only the preferred 25x25 size
		// applies.
		removeStateButton.setMaximumSize(null);
		removeStateButton.setMinimumSize(null);
		removeStateButton.setPreferredSize(new Dimension(25, 25));
		removeStateButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent evt) {
		        removeStateButtonActionPerformed(evt);
		    }
		});

		stateButtonsPanel.add(removeStateButton);

		StatePanel.add(stateButtonsPanel);

		leftPanel.add(StatePanel);
	}

    private void initMsgsPanel() {
        MsgPanel = new JPanel();
        messageTable = new JTable();
        msgScrollPane = new JScrollPane();
        addMsgButton = new JButton();
        removeMsgButton = new JButton();
        msgButtonsPanel = new JPanel();

        MsgPanel.setMinimumSize(new Dimension(150, 300));
        MsgPanel.setName("MsgPanel");
        MsgPanel.setLayout(new BoxLayout(MsgPanel, BoxLayout.Y_AXIS));
        // Wired the same way as the state table: messageModel serves as both the model and the
        // selection listener, and it holds a reference back to the table.
        messageTable.setModel(messageModel);
		messageTable.getSelectionModel().addListSelectionListener(messageModel);
		messageModel.setTable(messageTable);
        msgScrollPane.setViewportView(messageTable);

        MsgPanel.add(msgScrollPane);

        msgButtonsPanel.setMinimumSize(new Dimension(150, 35));
        msgButtonsPanel.setPreferredSize(new Dimension(150, 35));
        msgButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton renameMessageButton = new JButton();
        renameMessageButton.setText("rename");
        renameMessageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                renameMessageActionPerformed(evt);
            }
        });



        Insets insets = new Insets(1, 1, 1, 1);
        addMsgButton.setMargin(insets);
        addMsgButton.setText("+");
        addMsgButton.setPreferredSize(new Dimension(25, 25));
        addMsgButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addMessageActionPerformed(e);
            }
        });

        // The rename, "+" and "-" buttons are added in that order and are right-aligned by the
        // FlowLayout.
        msgButtonsPanel.add(renameMessageButton);
        msgButtonsPanel.add(addMsgButton);

        removeMsgButton.setMargin(insets);
        removeMsgButton.setText("-");
        removeMsgButton.setName("removeMsgButton");
        removeMsgButton.setPreferredSize(new Dimension(25, 25));
        removeMsgButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeMessageActionPerformed(e);
            }
        });

        msgButtonsPanel.add(removeMsgButton);
        MsgPanel.add(msgButtonsPanel);
        leftPanel.add(MsgPanel);
    }




    private void initSaveToFileButton(){
        saveButton = new JButton("Save All");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        		MainModel.instance().commit();
        		if (BlockFactory.INLAW || BlockFactory.INSE)
        			saveLawOrSe();
        		else
            		saveBehavior();
            }
        });
        actionPanel.add(saveButton);
    }

    /**
     * Writes every state as a #state header followed by one #onMessage block per message. For a
     * state "Idle::Base" with message "hit" whose code is "a\nb", the output is a #state line for
     * "Idle" extending "Base", an empty line, a tab-indented #onMessage "hit" line, an empty line,
     * "a" and "b" each indented by ten spaces, and a final empty line. Hashtable iteration has no
     * set order, so states and messages may be written in any order.
     */
    private void saveBehavior() {

  		Hashtable<String, Hashtable<String, String>> c = MainModel.instance().getCode();
  		StringBuilder sb = new StringBuilder();
  		for (String state: c.keySet()) {
  			sb.append(getStateTags(state));
  			for (String msg: c.get(state).keySet()) {
  				sb.append("\n");
  				sb.append(String.format("\t#onMessage \"%s\"\n", msg));
  				sb.append("\n");
  				// An empty code string still splits into one empty element, so it is written as a
  				// line of ten spaces.
  				String[] lines = c.get(state).get(msg).split("\n");
  				for (int i=0; i<lines.length; i++) {
  					// A line that already starts with ten spaces is kept as it is, so code that
  					// already carries the indent is not indented a second time.
  					if (!lines[i].startsWith("          "))
  						sb.append("          " + lines[i] + "\n");
  					else
  						sb.append(lines[i] + "\n");
  				}
  				sb.append("\n");
  			}
  		}
  		saveToFile(filename, sb.toString());
      }

    /**
     * A name such as "A::B" becomes an extends header with parent "B". In "A::B::C" only the first
     * two parts are used, and a name without "::" gives a plain #state header.
     */
    private Object getStateTags(String state) {
		if (state.contains("::")) {
			String[] tags = state.split("::");
			return String.format("#state \"%s\" extends \"%s\"\n", tags[0], tags[1]);
		}
		return String.format("#state \"%s\"\n", state);
	}

	private void saveLawOrSe() {
  		Hashtable<String, Hashtable<String, String>> c = MainModel.instance().getCode();
  		// In law and se modes the whole file is the single text stored under the key "lawOrSe" at
  		// both levels, and it is written back unchanged.
  		saveToFile(filename, c.get("lawOrSe").get("lawOrSe"));
  	}

    private void saveToFile(String codePath, String code) {
        try {
            // FileWriter with append false replaces the file's previous content. The finally block
            // closes the writer even when write throws.
            BufferedWriter out = new BufferedWriter(new FileWriter(codePath, false));

            try {
                out.write(code);
            } finally {
                out.close();
            }
        }
        catch(Exception e) {
            // Write failures are logged and reported to the user.
            GlobalError.printStackTrace(e);
            // The dialog includes the path and the exception message. The edits stay in memory, so
            // the user can retry the save.
            JOptionPane.showMessageDialog(this, "Could not save " + codePath + ": " + e.getMessage(),
                    "Save failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void addStateButtonActionPerformed(ActionEvent evt) {
		String stateName = JOptionPane.showInputDialog(this, "Insert new state name: ", "Create new state",
										JOptionPane.WARNING_MESSAGE);
		// A cancelled dialog gives null and an empty entry gives "". Both leave the model
		// unchanged.
		if (stateName == null || stateName.equals("")) {
			return;
		}
		MainModel.instance().addState(stateName);
		// After the add, the table's last row is selected.
		stateTable.setRowSelectionInterval(stateModel.getRowCount() - 1,
			stateModel.getRowCount() - 1);
    }

    private void removeStateButtonActionPerformed(ActionEvent evt) {
		String currentState = MainModel.instance().getCurrentState();
		// A null current state means nothing is selected, so there is nothing to confirm.
		if (currentState == null) {
			return;
		}
		int choice = JOptionPane.showConfirmDialog(this,
					String.format("Are you sure to delete the state '%s' ?", currentState),
					"Remove state?", JOptionPane.YES_NO_OPTION);

		if (choice == JOptionPane.YES_OPTION)
			MainModel.instance().removeState(currentState);
		// validate() runs whether or not the removal was confirmed.
		validate();
    }

    private void addMessageActionPerformed(ActionEvent evt) {
		String msgName = JOptionPane.showInputDialog(this, "Insert new message name: ", "Create new message",
				JOptionPane.WARNING_MESSAGE);
		if (msgName == null || msgName.equals("")) {
			return;
		}
		MainModel.instance().addMessage(msgName);
	}

    private void removeMessageActionPerformed(ActionEvent evt) {
		// The selected row is used only to check that some message is selected. The name to delete
		// comes from MainModel's current message.
		int row = messageTable.getSelectedRow();
		if (row == -1)
			return;
		String currentMsg = MainModel.instance().getCurrentMessage();
		int choice = JOptionPane.showConfirmDialog(this,
				String.format("Are you sure to delete the message '%s' ?", currentMsg),
				"Remove state?", JOptionPane.YES_NO_OPTION);

		if (choice == JOptionPane.YES_OPTION)
			MainModel.instance().removeMessage(currentMsg);
	}

    private void renameStateActionPerformed(ActionEvent evt) {
		int row = stateTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		String stateName = MainModel.instance().getCurrentState();
		String newname = JOptionPane.showInputDialog(this,
				String.format("Insert new name for '%s':", stateName),
						 stateName);

		if (newname == null)
			return;
		// The input is trimmed, and blank input or an unchanged name is ignored, so the model
		// receives only real renames. The dialog starts filled with the current name.
		newname = newname.trim();
		if (newname.equals(""))
			return;
		if (newname.equals(stateName))
			return;

		MainModel.instance().renameState(stateName, newname);
	}

	private void renameMessageActionPerformed(ActionEvent evt) {
		int row = messageTable.getSelectedRow();
		if (row < 0)
			return;
		String messageName = MainModel.instance().getCurrentMessage();
		String newname = JOptionPane.showInputDialog(this,
				String.format("Insert new name for '%s':", messageName),
						messageName);

		if (newname == null)
			return;
		// Same rules as the state rename: input is trimmed, and a cancelled dialog, blank input or
		// an unchanged name stops before the model is touched.
		newname = newname.trim();
		if (newname.equals(""))
			return;
		if (newname.equals(messageName))
			return;

		MainModel.instance().renameMessage(messageName, newname);
	}

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    	ICLIOptions cliOptions = new CLIOptions(args);
        ISwitchOption cliHelp = new SwitchOption("h", "help",
                                         "Show this help");
        cliOptions.addOption(cliHelp);
        ISwitchOption cliInfo = new SwitchOption(null, "info",
        		"Show copyright info and redistribution license");
        cliOptions.addOption(cliInfo);
        IStringOption file = new StringOption(null, "file", "Code file", null, true);
        cliOptions.addOption(file);
        ISwitchOption isRepr = new SwitchOption(null, "repr", "Is repr");
        cliOptions.addOption(isRepr);
        ISwitchOption isLaw = new SwitchOption(null, "law", "Is law");
        cliOptions.addOption(isLaw);
        ISwitchOption isSe = new SwitchOption(null, "se", "Is se");
        cliOptions.addOption(isSe);
        ISwitchOption isInit = new SwitchOption(null, "init", "Is init");
        cliOptions.addOption(isInit);
        // Help text is shown only when parsing fails or -h is given. --info changes it to
        // printInfo() only in those cases. Either path exits with status 1.
        if (!cliOptions.parse() || cliHelp.getValue()) {
            if (cliInfo.getValue()) {
                printInfo();
            }
            else {
                cliOptions.printUsage();
            }
            System.exit(1);
        }
        // Only one mode flag is set, checked in the order repr, law, se, init. For example, "--law
        // --se" sets INLAW alone.
        if (isRepr.getValue())
        	BlockFactory.INREPR = true;
        else if (isLaw.getValue())
        	BlockFactory.INLAW = true;
        else if (isSe.getValue())
        	BlockFactory.INSE = true;
        else if (isInit.getValue())
        	BlockFactory.ININIT = true;

        try {
         UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            // A failed look-and-feel switch is only logged, and the editor keeps the default look.
            GlobalError.printStackTrace(e);
        }

        SourceCodeLoader scl = null;
        try {
            scl = new SourceCodeLoader(file.getValue());
            final Hashtable<String, Hashtable<String, String>> behavior = scl.getBehavior();
            // Built on the event thread: built from main, its layout raced the painting and could
            // deadlock on the tree lock.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    new VisualEditor(file.getValue(), behavior);
                }
            });
        } catch (Exception e) {
            // Failures while loading the file or building the frame are logged, and main then
            // returns without a window.
            GlobalError.printStackTrace(e);
        }
    }

    private static void printInfo()
    {
    }
}
