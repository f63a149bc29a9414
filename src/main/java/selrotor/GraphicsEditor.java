/*
 * Runs a Swing editor for one graphics file. main parses the command-line switches, optionally
 * reads a space-separated name mapping file into a static table, then builds one editor and calls
 * init with the graphics file path. init creates the properties panel before passing it to the
 * base editor, records the directory two levels above the file, queues the file load on the Swing
 * event thread, and binds keyboard shortcuts on the main panel. The last constructed editor is
 * reachable through the static instance method, and getEntityModel reads the mapping that main
 * fills before construction.
 */
package selrotor;

import cli.CLIOptions;
import cli.ICLIOptions;
import cli.IStringOption;
import cli.ISwitchOption;
import cli.StringOption;
import cli.SwitchOption;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import logging.GlobalError;

import providers.FileResourceProvider;

import selrotor.editor.Editor;
import selrotor.editor.UndoableGraphicObject;
import selrotor.panels.GraphicsPropertiesPanel;

import undoredo.DefaultUndoRedoProvider;

/**
 * The GraphicsEditor class represents the main editor window.
 */
public class GraphicsEditor extends Editor {
  /**
   * Passed to the main panel in init; every key listed here is also handled in init, Z and Y by
   * the undo/redo actions and the rest by the key listener.
   */
  private static final int[] ignoredControlledKeys = {
    KeyEvent.VK_Z, KeyEvent.VK_Y, KeyEvent.VK_D, KeyEvent.VK_DELETE,
    KeyEvent.VK_H, KeyEvent.VK_V, KeyEvent.VK_F2
  };
  
  /**
   * Filled only by main from the mapping file; stays null when no mapping option is given, which
   * getEntityModel treats as having no mapping.
   */
  private static Hashtable<String, String> mapping;

  /**
   * Assigned by the constructor, so it refers to the most recently constructed editor and is null
   * before any is built.
   */
  private static GraphicsEditor instance = null;

  public static GraphicsEditor instance(){
    return instance;
  }

  /** Directory two levels above the graphics file. */
  private File gameDir;
  
  protected GraphicsPropertiesPanel propertiesPanel;

  /**
   * Constructs graphical editor
   */
  public GraphicsEditor() {
    instance = this;
  }

  public File getGameDir() {
    return gameDir;
  }

  @Override
  public void save() {
      
    // Saving is delegated entirely to the properties panel.
    propertiesPanel.save();
  }

  /**
   * Initialises the editor
   */
  protected void init(final String baseFile) {
    // The panel must exist before super.init, which receives it, and before the handlers below,
    // which all use it.
    propertiesPanel = new GraphicsPropertiesPanel(op, this);
    super.init(propertiesPanel);
    
    /*
     * Toggle the group panel off and on again.
     */
    propertiesPanel.enableGroupPanel(false);
    propertiesPanel.enableGroupPanel(true);
    
    // For "a/b/c/file.x" this gives "a/b"; a path with fewer than two parent directories makes the
    // second call fail with a NullPointerException, which main catches and prints.
    gameDir = new File(baseFile).getParentFile().getParentFile();
    
    frame.validate();
    
    // The new object is not kept; the constructor is called only for its own effect, rooted at the
    // working directory.
    new FileResourceProvider(System.getProperty("user.dir"));
    
    propertiesPanel.setBaseFile(baseFile);
    
    final String bfile	= new String(baseFile); 

    // The load is queued onto the Swing event thread, so it runs there after setBaseFile rather
    // than inside this call.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        propertiesPanel.load(bfile);
      }
    });
    
    // Bindings in this map fire whenever the window has focus, even when a child other than the
    // main panel holds keyboard focus.
    InputMap inputMap = editorMainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    editorMainPanel.setIgnoredControlledKeys(ignoredControlledKeys);

    String undoKey = "UndoAction";

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), undoKey);
    
    editorMainPanel.getActionMap().put(undoKey, new AbstractAction(undoKey) {
      private static final long serialVersionUID = 767033241914759916L;

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        // Updates stay suspended during undo and level adjustment; the inner finally re-enables
        // them even if undo throws, in which case forceUpdate is skipped and the exception is only
        // printed.
        propertiesPanel.disableUpdates();
        try {
          DefaultUndoRedoProvider.instance.undo();
          adjustLevels();
        } finally {
          propertiesPanel.enableUpdates();
        }
        forceUpdate();
      } catch (Exception ie) {
        GlobalError.printStackTrace(ie);
      }
    }
  });

    String redoKey = "RedoAction";

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), redoKey);
    editorMainPanel.getActionMap().put(redoKey, new AbstractAction(redoKey) {
      private static final long serialVersionUID = 1318674868450362714L;

      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          propertiesPanel.disableUpdates();
          try {
            // Same sequence as undo, with an added repaint before updates are re-enabled.
            DefaultUndoRedoProvider.instance.redo();
            adjustLevels();
            repaint();
          } finally {
            propertiesPanel.enableUpdates();
          }
          forceUpdate();
        } catch (Exception ie) {
          GlobalError.printStackTrace(ie);
        }
      }
    });

    // Unlike the undo/redo bindings, this listener only fires while the main panel has keyboard
    // focus. D and Delete need Ctrl, H and V act regardless of modifiers, and F2 renames only when
    // exactly one object is selected.
    editorMainPanel.addKeyListener(new KeyListener() {
      @Override
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_D && e.isControlDown()) {
          propertiesPanel.duplicateCurrent();
        }
        else if(e.getKeyCode() == KeyEvent.VK_DELETE && e.isControlDown()) {
          propertiesPanel.deleteGraphic();
          // Focus goes back to the main panel after deleting so later shortcuts keep reaching this
          // listener.
          editorMainPanel.requestFocus();
          }
        else if(e.getKeyCode() == KeyEvent.VK_H) {
          editorMainPanel.alignSelectedHorizontal();
          }
        else if(e.getKeyCode() == KeyEvent.VK_V) {
          editorMainPanel.alignSelectedVertical();
        }
        else if(e.getKeyCode() == KeyEvent.VK_F2 && editorMainPanel.getSelectedObjects().size() == 1) {
          propertiesPanel.onChangeNameButtonMouseClicked();
        }
      }
      
      @Override public void keyReleased(KeyEvent e) {}
      @Override public void keyTyped(KeyEvent e) {}
    });
    frame.validate();
  }
  
  public void select(UndoableGraphicObject object) {
    editorMainPanel.select(object);
  }
  
  public void setTitle(String title) {
    frame.setTitle("Figure Templates Editor - " + title);
  }
  
  /**
   * Returns null when no mapping was loaded, the mapped value when the name is a key, and
   * otherwise the name itself after a console message. With mapping {tree=oak}, "tree" gives "oak"
   * and "rock" gives "rock".
   */
  public String getEntityModel(String name) {
    if (mapping == null)
      return null;
    if (mapping.keySet().contains(name)) {
      return mapping.get(name);
    } else {
      System.out.println("Mappings does not contains entity " + name + " in " + mapping);
      return name;
    }
  }

  /**
   * Main function (starts the editor). 
   * 
   * @param	args command-line arguments
   */
  public static void main(String[] args) {
    
    ICLIOptions cli = new CLIOptions(args);
    
    ISwitchOption cliHelp = new SwitchOption("h", "help", "Show this help");

    cli.addOption(cliHelp);
    
    ISwitchOption cliInfo = new SwitchOption(null, "info", "Show copyright info and redistribution license");

    cli.addOption(cliInfo);
    
    IStringOption mappingFile = new StringOption(null, "mapping", "Mapping file",
            null, false);

    cli.addOption(mappingFile);
    
    IStringOption graphicsFile = new StringOption(null, "graphicsFile", "Graphics file",
            null, false);

    cli.addOption(graphicsFile);

    // A parse failure or the help switch exits with status 1, printing usage unless the info
    // switch was also given, in which case printInfo runs instead.
    if (! cli.parse() || cliHelp.getValue()) {
      if (cliInfo.getValue())
        printInfo();
      else
        cli.printUsage();
      
      System.exit(1);
    }

    if(mappingFile.getValue() != null) {
      FileInputStream fstream = null;
      try {
        fstream = new FileInputStream(mappingFile.getValue());
      } catch(Exception e) {
        GlobalError.fatal("Error reading file %s\n", mappingFile.getValue());
      }
      DataInputStream in = new DataInputStream(fstream);
      BufferedReader br = new BufferedReader(new InputStreamReader(in));
      String line;
      ArrayList<String> lines = new ArrayList<String>();
      try {
        while ((line = br.readLine()) != null)   {
          // Each line gets a newline that the loop below strips again before splitting.
          lines.add(line + "\n");
        }
      } catch(IOException e) {
        GlobalError.fatal("Error reading file %s\n", mappingFile.getValue());
      } finally {
        try {
          br.close();
        } catch(IOException e) {
        }
      }

      mapping = new Hashtable<String, String>();

      for(String l: lines) {
        l = l.replace("\n", "");
        // Lines are split on single spaces and kept only with exactly two fields: "tree oak" maps
        // tree to oak, while "a b c" or "tree  oak" (three fields) are skipped. A repeated key
        // keeps its last value.
        String sl[] = l.split(" ");
        if(sl.length == 2)
          mapping.put(sl[0],sl[1]);
      }
    }

    try {
      // If the system look and feel cannot be set, the failure is ignored and the default look
      // stays.
      UIManager.setLookAndFeel(
          UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
    }
    GraphicsEditor ge = new GraphicsEditor();

    try {
      // Exceptions from init are printed and main simply returns.
      ge.init(graphicsFile.getValue());
    } catch (Exception e) {
      GlobalError.printStackTrace(e);
    }
    
  }

  private static void printInfo() {
  }
}
