/*
 * Runs a Swing window for editing logic templates: a property panel on the left and a
 * RelationPanel canvas on the right, joined by a split pane. main reads command-line options,
 * optionally loads a model-to-entity mapping file into a static table and only then builds the
 * frame, because the constructor passes that table to the canvas and to the mappings editor. The
 * constructor binds Ctrl shortcuts for undo, redo, delete, duplicate, alignment and the mappings
 * editor on the canvas. It keeps the canvas draw buffer in step with window size and scroll
 * position, and loads the template named on the command line into the property panel.
 */
package gardetro;

import cli.CLIOptions;
import cli.ICLIOptions;
import cli.IStringOption;
import cli.ISwitchOption;
import cli.StringOption;
import cli.SwitchOption;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import logging.GlobalError;

import monitor.MappingsEditor;

import providers.FileResourceProvider;

import gardetro.editor.RelationPanel;
import gardetro.panels.LogicPropertiesPanel;

import selrotor.editor.ObservableProxy;

import undoredo.DefaultUndoRedoProvider;

public class RelationshipEditor extends JFrame
{
	/**
	 * Passed to the canvas through setIgnoredControlledKeys; every one except F2 is bound below
	 * with Ctrl to a frame-level action.
	 */
	private static final int[] ignoredControlledKeys = new int[]{
        KeyEvent.VK_Z,
        KeyEvent.VK_Y,
        KeyEvent.VK_D,
        KeyEvent.VK_DELETE,
        KeyEvent.VK_H,
        KeyEvent.VK_V,
        KeyEvent.VK_F2
	};

    private final static long serialVersionUID = 2126781143948986470L;
	private ObservableProxy op;
    /**
     * Static and filled by main before construction; it stays null when no mapping option is
     * given.
     */
    private static Hashtable<String, String> modelEntityMapping;
    private RelationPanel mainPanel;
	/**
	 * Set by each constructor call, so instance() returns the most recently built editor.
	 */
	private static RelationshipEditor instance;
	private LogicPropertiesPanel propPanel;

	private JScrollPane canvasScrollPane;
	private JScrollPane propScrollPane;
	private JSplitPane splitPane;
    
	public RelationshipEditor(String basefile)
	{
		super("Logic Templates Editor");
		instance = this;
		this.setSize(1024, 768);
		op = new ObservableProxy();
		mainPanel = new RelationPanel(op, modelEntityMapping);
		// The provider is built for the working directory, but the reference is not kept here.
		new FileResourceProvider(System.getProperty("user.dir"));

        propPanel = new LogicPropertiesPanel(mainPanel, op);
        canvasScrollPane = new JScrollPane();
        canvasScrollPane.setDoubleBuffered(false);
        
        mainPanel.setPreferredSize(new Dimension(800, 600));
        // The buffer starts at the panel's preferred size and is resized later by the component
        // listener.
        mainPanel.setBufferSize(800, 600);
        canvasScrollPane.setViewportView(mainPanel);

        add(canvasScrollPane);
    
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Any answer other than Yes, including closing the dialog, exits without saving.
                int res = JOptionPane.showConfirmDialog(mainPanel, "Save before exiting?", "Closing", JOptionPane.YES_NO_OPTION);
                if(res == JOptionPane.YES_OPTION)
                {
                    propPanel.save();
                }                        
                System.exit(0);
            }
        });

        // WHEN_IN_FOCUSED_WINDOW makes these shortcuts fire while focus is in any part of the
        // frame, the property panel included.
        InputMap inputMap = mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        mainPanel.setIgnoredControlledKeys(ignoredControlledKeys);
        
        String undoKey = "UndoAction";
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), undoKey);
		mainPanel.getActionMap().put(undoKey, new AbstractAction(undoKey)
		{
			private static final long serialVersionUID = -4338567598841238213L;
			public void actionPerformed(ActionEvent ae)
			{
				try {
                    // Updates are suspended while the undo runs and restored in finally, so the
                    // property panel is re-enabled even if undo throws; the canvas is then forced
                    // to refresh from the restored state.
                    propPanel.disableUpdates();
					DefaultUndoRedoProvider.instance.undo();
                    mainPanel.forceUpdate();
                    repaint();
				} catch (Exception e) {
					GlobalError.printStackTrace(e);
				} finally {
                    propPanel.enableUpdates();
				}
			}
		});
		
		String redoKey = "RedoAction";
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), redoKey);
		mainPanel.getActionMap().put(redoKey, new AbstractAction(redoKey)
		{
			private static final long serialVersionUID = 4381520177257676868L;
			public void actionPerformed(ActionEvent ae)
			{
				try {
                    // Same guard as undo: updates stay off only for the duration of the redo.
                    propPanel.disableUpdates();
					DefaultUndoRedoProvider.instance.redo();
                    mainPanel.forceUpdate();
                    repaint();
				} catch (Exception e) {
					GlobalError.printStackTrace(e);
				} finally {
                    propPanel.enableUpdates();
				}
			}
		});

		inputMap = mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String delete = "Delete object";
        String duplicate = "Duplicate entity";
        String alignH = "Horizontal Alignement";
        String alignV = "Verical Alignement";
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK), delete);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK), duplicate);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK), alignH);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), alignV);
        mainPanel.getActionMap().put(delete, new AbstractAction(delete){
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent ae)
            {
                mainPanel.deleteSelectedItems();
            }
        });
        mainPanel.getActionMap().put(duplicate, new AbstractAction(duplicate){
            private static final long serialVersionUID = -348077736167022425L;
            public void actionPerformed(ActionEvent ae)
            {
                propPanel.duplicateCurrent();
            }
        });
        mainPanel.getActionMap().put(alignH, new AbstractAction(alignH){
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent ae)
            {
                mainPanel.alignSelectedHorizontal();
            }
        });
        mainPanel.getActionMap().put(alignV, new AbstractAction(alignV){
            private static final long serialVersionUID = 2674817153837801895L;
            public void actionPerformed(ActionEvent ae)
            {
                mainPanel.alignSelectedVertical();
            }
        });
        
        setupListeners();
        
        addComponentListener(new ComponentListener() 
        {
            @Override
            public void componentResized(ComponentEvent e) 
            {
                // The draw buffer follows the visible viewport size, not the panel's preferred
                // size.
                mainPanel.setBufferSize(canvasScrollPane.getViewport().getWidth(), canvasScrollPane.getViewport().getHeight());
                mainPanel.repaint();
            }

            @Override
            public void componentHidden(ComponentEvent e) {}

            @Override
            public void componentMoved(ComponentEvent e) {}

            @Override
            public void componentShown(ComponentEvent e) {}
        });
        
        

        AdjustmentListener listener = new AdjustmentListener() 
        {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) 
            {
                Object source = e.getSource();
                int value = e.getValue();
                // One listener serves both scroll bars and keeps the other axis's current shift;
                // scrolling the horizontal bar to 200 sets the shift to (200, current y).
                if(source == canvasScrollPane.getHorizontalScrollBar())
                    mainPanel.setBufferShift(value, mainPanel.getBufferY());
                else
                    mainPanel.setBufferShift(mainPanel.getBufferX(), value);
                mainPanel.repaint();
            }
        };
        
        
        canvasScrollPane.getHorizontalScrollBar().addAdjustmentListener(listener);
        canvasScrollPane.getVerticalScrollBar().addAdjustmentListener(listener);
        
        // The base file is set before loading, and the template loads once the canvas and its
        // listeners exist.
        propPanel.setBaseFile(basefile);
        propPanel.loadTemplate(basefile);

        propScrollPane = new JScrollPane();
        propScrollPane.setDoubleBuffered(false);
        propScrollPane.setViewportView(propPanel);
        

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propScrollPane, canvasScrollPane);
        // The property side starts 300 pixels wide and can be collapsed with the one-touch arrows.
        splitPane.setDividerLocation(300);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        add(splitPane);
        
		setVisible(true);
	}
	
	public static RelationshipEditor instance()
	{
		return instance;
	}
    
    public void setTitle(String title)
    {
    	// The given title always follows the fixed editor name.
    	super.setTitle(new StringBuilder().append("Logic Templates Editor - ").append(title).toString());  
    }
    
    public void setBackground(String image)
    {
    	mainPanel.setBackgroundImage(image);
    }
    
	// Hook for final initialisation, called once all the main elements exist.
	// Subclasses can override it to finish setting up their GUI.
    protected void init() 
	{
	}

    /**
     * Binds Ctrl+F9 on the canvas to open or close the mappings editor.
     */
    private void setupListeners()
    {
        InputMap inputMap = mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        String actionMappingsEditorKey = "OpenMappingsEditor";
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.CTRL_DOWN_MASK), actionMappingsEditorKey);
        mainPanel.getActionMap().put(actionMappingsEditorKey, new AbstractAction(actionMappingsEditorKey)
        {
            public void actionPerformed(ActionEvent ae)
            {
                // An existing editor is reused; otherwise one is created from the static mapping
                // table, and each press flips its visibility.
                MappingsEditor editor = MappingsEditor.instance() != null ? MappingsEditor.instance() : MappingsEditor.instance(modelEntityMapping);
                editor.setVisible(!editor.isVisible());
            }
        });
    }

    public static void main(String[] args) 
    {        
        ICLIOptions cli = new CLIOptions(args);
        ISwitchOption cliHelp = new SwitchOption("h", "help", "Show this help");
        cli.addOption(cliHelp);
        ISwitchOption cliInfo = new SwitchOption(null, "info", "Show copyright info and redistribution license");
        cli.addOption(cliInfo);
        IStringOption mappingFile = new StringOption(null, "mapping", "Mapping file", null, false);
        cli.addOption(mappingFile);
        IStringOption relationshipFile = new StringOption(null, "relationshipFile", "Relationship file", null, false);
        cli.addOption(relationshipFile);
        
        // A failed parse or the help switch ends the run with status 1, showing license info when
        // --info is also given and usage otherwise.
        if(!cli.parse() || cliHelp.getValue())
        {
            if(cliInfo.getValue())
            {
                printInfo();
            }
            else
            {
                cli.printUsage();
            }
            System.exit(1);
        }
        
        // Each line of the mapping file is stored as key then value, split on single spaces.
        if(mappingFile.getValue() != null)
        {
            FileInputStream fstream = null;
            try{
                fstream = new FileInputStream(mappingFile.getValue());
            }
            catch(Exception e)
            {
                GlobalError.fatal("Error reading file %s\n", mappingFile.getValue());
            }
            // The read and the close use the reader built over this stream.
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            ArrayList<String> lines = new ArrayList<String>();
            try {
                while((line = br.readLine()) != null)
                    lines.add(new StringBuilder().append(line).append("\n").toString());
            } catch (IOException e) {
                GlobalError.fatal("Error reading file %s\n", mappingFile.getValue());
            } finally {
                try {
                    br.close();
                } catch (IOException e) { }
            }

            modelEntityMapping = new Hashtable<String, String>();
            for (String l : lines) {
                l = l.replace("\n", "");
                String [] sl = l.split(" ");
                // Only lines with exactly two fields are kept: "car Vehicle" maps car to Vehicle,
                // while "a b c", blank lines and double-spaced lines are skipped; a repeated key
                // keeps the last value.
                if(sl.length == 2)
                    modelEntityMapping.put(sl[0], sl[1]);
            }
        }
        
        try {
            // If the system look and feel cannot be set, the default is kept silently.
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) { }

        // The relationship file option may be absent, and its value is passed on as is to the
        // property panel.
        final RelationshipEditor ge = new RelationshipEditor(relationshipFile.getValue());
        ge.setVisible(true);
        try {
            // init runs after the frame is visible; an exception from it is printed and the editor
            // keeps running.
            ge.init();
        } catch (Exception e) {
            GlobalError.printStackTrace(e);
        }
    }

    private static void printInfo() {
    }
}
