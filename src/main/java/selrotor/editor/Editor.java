package selrotor.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;

import selrotor.ext.EditorMainPanel;
import selrotor.ext.MainPanel;
import selrotor.panels.GraphicsPropertiesPanel;

import undoredo.CompoundState;
import undoredo.DefaultUndoRedoProvider;
import undoredo.UnsafeFieldState;

/**
 * The editor window hosting the graphics main panel and the properties panel,
 * with access methods for the edited graphic objects.
 */
public class Editor implements ComponentListener {

  /**
   * The graphics components panel.
   */
  protected EditorMainPanel editorMainPanel;
  
  /**
   * The mapping <Name,Graphic Object>
   */
  protected Hashtable<String,UndoableGraphicObject> objects = new Hashtable<String,UndoableGraphicObject>();
  /**
   * The panel holding the main panel inside the scrollboard.
   */
  private JPanel base;
  /**
   * The related frame.
   */
  protected JFrame frame = null;

  
  public JFrame getFrame() { return frame;}
  protected Hashtable<String,ImageIcon> iconCache = new Hashtable<String,ImageIcon>();
  
  /**
   * Scrollboard to put main panel in.
   */
  protected JScrollPane scrollboard;

  
  /**
   * Center the component based on current sizes.
   */
  protected void centerMainPanel() {
    // Half the spare room on each side, e.g. base 1200x900 and panel 1024x768 give a shift of (88,
    // 66). If the panel is larger than base the shift is negative, and >> 1 rounds toward minus
    // infinity, so -101 gives -51.
    int shiftX = (base.getWidth() - editorMainPanel.getWidth()) >> 1;
    int shiftY = (base.getHeight() - editorMainPanel.getHeight()) >> 1;
    // Base's preferred size follows the panel, so the scroll pane shows scrollbars only when the
    // panel is larger than the viewport.
    base.setPreferredSize(editorMainPanel.getSize());
    editorMainPanel.setLocation(shiftX, shiftY);
    base.revalidate();
  }
  
  /**
   * Observerable proxy to use for reporting current state changes.
   */
  protected ObservableProxy op = new ObservableProxy();
  
  /**
   * Build the editor frame with its main and properties panels.
   */
  protected void init(GraphicsPropertiesPanel propertiesPanel) {
    // Set tooltip manager properties.
    ToolTipManager.sharedInstance().setInitialDelay(2000);
    ToolTipManager.sharedInstance().setDismissDelay(5000);
    
    
    frame = new JFrame("Figure Templates Editor");
    frame.setResizable(true);
    frame.setSize(1024,768);
    frame.setVisible(true);
    
    // When closing, ask for saving.
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Any answer but YES, including closing the dialog, skips saving, and the JVM exits either
        // way.
        int res = JOptionPane.showConfirmDialog(editorMainPanel, "Save before exiting?", "Closing",JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
          save();
        }
        System.exit(0);
      }
    });
    
    // The panel reports its state changes through op.
    editorMainPanel = new EditorMainPanel(op);
    editorMainPanel.setSize(1024,768);
    editorMainPanel.setBufferSize(1024, 768);
    editorMainPanel.setLayout(null);
    base = new JPanel();
    base = new JPanel();
    // With no layout manager, the main panel's position inside base comes only from
    // centerMainPanel.
    base.setLayout(null);
    base.setBackground(new Color(230,230,230));
    base.setOpaque(true);
    base.setPreferredSize(new Dimension(1024,768));
    base.add(editorMainPanel);
    
    scrollboard = new JScrollPane();
    scrollboard.setViewportView(base);
    scrollboard.setAutoscrolls(true);
    frame.setLayout(new BorderLayout());
    
    propScrollPane = new JScrollPane();
    propScrollPane.setDoubleBuffered(false);
    propScrollPane.setViewportView(propertiesPanel);
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,propScrollPane,scrollboard);
    splitPane.setDividerLocation(320);
    splitPane.setOneTouchExpandable(true);
    splitPane.setContinuousLayout(true);
    frame.add(splitPane);
    centerMainPanel();
    editorMainPanel.repaint();
    frame.validate();
    centerMainPanel();
    // Registered after the first centering, so every later resize of base recenters the panel.
    base.addComponentListener(this);
    base.setPreferredSize(editorMainPanel.getSize());
    frame.addComponentListener(new ComponentListener() {
      @Override
      public void componentHidden(ComponentEvent e) { }

      @Override
      public void componentMoved(ComponentEvent e) { }

      @Override
      public void componentResized(ComponentEvent e) { 
        // The drawing buffer matches the visible viewport, not the whole panel.
        editorMainPanel.setBufferSize(scrollboard.getViewport().getWidth(), scrollboard.getViewport().getHeight());
        editorMainPanel.repaint();
      }
      @Override
      public void componentShown(ComponentEvent e) { }
    });
    // One listener serves both scrollbars: an event from any source other than the horizontal bar
    // changes the vertical shift.
    AdjustmentListener listener = new AdjustmentListener() {
      @Override
      public void adjustmentValueChanged(AdjustmentEvent event) {
        Object source = event.getSource();
        int value = event.getValue();
        if (source == scrollboard.getHorizontalScrollBar()) {
          editorMainPanel.setBufferShift(value, editorMainPanel.getBufferY());
        } else {
          editorMainPanel.setBufferShift(editorMainPanel.getBufferX(), value);
        }
        editorMainPanel.repaint();
      }
    };
    scrollboard.getHorizontalScrollBar().addAdjustmentListener(listener);
    scrollboard.getVerticalScrollBar().addAdjustmentListener(listener);
  }
  private JScrollPane propScrollPane;
  private JSplitPane splitPane;
  /**
   * Dummy save method.
   */
  public void save() {
    // windowClosing calls this when the user answers YES, so subclasses override it to persist.
    System.out.println(this + ": override the 'save()' method");
  }
    

  @Override
  public void componentHidden(ComponentEvent e) { }

  @Override
  public void componentMoved(ComponentEvent e) {}

  @Override
  public void componentShown(ComponentEvent e) {}

  @Override
  public void componentResized(ComponentEvent e) {
    // Only resizes of base recenter the panel.
    if (e.getComponent() == base ) {
      centerMainPanel();
    }
  }
  
  /**
   * Show only the groups enumerated here.
   * @param groups the groups to show, others hide.
   */
  public void showGroups(List<String> groups) {
    // An empty list means show everything, not hide everything.
    if (groups.size() == 0) {
      for (GraphicObject graphicObject : editorMainPanel.getGraphicObjects()) {
        graphicObject.setVisible(true);
      }
    } else {
      for (GraphicObject graphicObject : editorMainPanel.getGraphicObjects()) {
        // When a filter is given, objects with a null group stay visible only if the list contains
        // null.
        graphicObject.setVisible(groups.contains(graphicObject.group));
      }
    }
    editorMainPanel.repaint();
  }
  
  /**
   * Set object's group to given one.
   * @param object the name of the object to set group.
   * @param group the new group name to apply.
   */
  public void setGroup(String object, String group) {
    GraphicObject graphicObject = objects.get(object);
    if (graphicObject != null) {
      // Writes the field directly rather than calling setGroup, so this change is not recorded for
      // undo.
      graphicObject.group = group;
    }
  }
  
  /**
   * Get object group in editor.
   * @param object the object name to obtain group for.
   * @return the object's group or null, if none present.
   */
  public String getGroup(String object) {
    GraphicObject graphicObject = objects.get(object);
    if (graphicObject != null) {
      return graphicObject.group;
    }
    return null;
  }
  
  /**
   * Get main panel height.
   */
  public int getMainHeight() {
    if (editorMainPanel == null) return 0;
    return editorMainPanel.getHeight();
  }
  
  /**
   * Get main panel width.
   */
  public int getMainWidth() {
    if (editorMainPanel == null) return 0;
    return editorMainPanel.getWidth();
  }
  
  /**
   * Get a set of object identifiers in editor.
   */
  public Set<String> getObjectIds() {
    // This is the table's live key view: later changes show through it, and removing a key removes
    // the object without any undo record.
    return objects.keySet();
  }
  
  /**
   * Rename the object.
   * @param oldName the current object name.
   * @param newName the new object name.
   * @return true iff operation was successful.
   */
  public Boolean renameObject(String oldName, String newName) {
    // The check and the move run under the table's lock, so other synchronized callers never see
    // the object under neither name.
    synchronized (objects) {
      // Fails when newName is taken, oldName is absent, or the names are equal. A null name
      // throws, because Hashtable rejects null keys.
      if (!objects.containsKey(newName) && objects.containsKey(oldName) && !oldName.equals(newName)) {
        UndoableGraphicObject source = objects.remove(oldName);
        // Keeps the object's own name equal to its table key.
        source.setName(newName);
        objects.put(newName,source);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Delete the object.
   * @param object the name of the object to delete.
   */
  public void deleteObject(String object) {
    synchronized (objects) {
      if (!objects.containsKey(object)) return;
      
      // Both fields are captured before the change, so one undo restores the table and the panel's
      // list together.
      CompoundState cs = new CompoundState(
          new UnsafeFieldState(this,Editor.class,"objects"),
          new UnsafeFieldState(editorMainPanel,MainPanel.class,"graphicObjects"));      
      
      // The panel removal runs first, while get still finds the object in the table.
      editorMainPanel.removeGraphicObject(objects.get(object));
      objects.remove(object);
      
      // Operation successful: commit the changes.
      cs.close().commit(DefaultUndoRedoProvider.instance);
    }
  }
  
  /**
   * Force update of main panel.
   */
  public void forceUpdate() {
    editorMainPanel.forceUpdate();
  }
  
  /**
   * Adjust levels of all objects in editor.
   */
  public void adjustLevels() {
    editorMainPanel.sortGraphicObjects();
  }
  
  /**
   * Commit enable to main panel.
   * @param b new value of 'enabled' flag.
   */
  public void setCommitEnabled(boolean b) {
    // Ignored before init has created the panel.
    if (editorMainPanel == null) return;
    if (!b) {
      editorMainPanel.skipPaints();
    } else {
      editorMainPanel.unskipPaints();
    }
  }
  
  /**
   * Add new named object to graphics.
   */
  public UndoableGraphicObject newObject(String id) {
    synchronized (objects) {
      if (!objects.containsKey(id)) {
        // The underscore setter is used so the object's initial opacity is not recorded as an undo
        // step of its own.
        UndoableGraphicObject tmp = new UndoableGraphicObject(id);
        tmp.setVisible(true);
        tmp._setOpaque(false);
        
        // Create states
        CompoundState cs = new CompoundState(
            new UnsafeFieldState(this,Editor.class,"objects"),
            new UnsafeFieldState(editorMainPanel,MainPanel.class,"graphicObjects"));
        
        // The state was opened before these two calls, so undo removes the new object from both
        // the table and the panel.
        objects.put(id,tmp);
        editorMainPanel.addGraphicObject(tmp,false);
        cs.close().commit(DefaultUndoRedoProvider.instance);
        
        return tmp;
      }
    }
    // Returns null when the id is already used; the existing object is left unchanged.
    return null;
  }
  public void sortGraphicObjectsByLevel() {
    editorMainPanel.sortGraphicObjects();
  }
  
  /**
   * Returns the first free object identifier in the object hashtable.
   * @return the free name suitable for new object.
   */
  public String getFreeObjectId() {
    synchronized(objects) {
      // Counting starts at the table size, not at 0. E.g. 3 objects with graphics-3 taken yield
      // graphics-4, even if graphics-0 is free.
      int size = objects.keySet().size();
      String name = "graphics-" + size;
      while (objects.keySet().contains(name)) {
        name = "graphics-" + (++size);
      }
      return name;
    }
  }
  
  /**
   * Get all objects hashtable
   */
  public Hashtable<String,UndoableGraphicObject> getObjects() {
    // The live table, not a copy: changes made through it are not recorded for undo.
    return this.objects;
  }
  
  /**
   * Get object by it's name.
   * @param name the object name.
   * @return the object itself.
   */
  public UndoableGraphicObject getObject(String name) {
    return objects.get(name);
  }
  
  /**
   * Delete all graphics in current state.
   */
  public void deleteAllGraphics() {
    // All deletions are grouped in one compound, so a single undo restores every deleted object.
    DefaultUndoRedoProvider.instance.openCompound();
    // Iterate over a copy, since deleteObject modifies the table.
    for (String id : new ArrayList<String>(objects.keySet())) {
      // Objects named "~" and "~~" are always kept.
      if (! (id.equals("~") | id.equals("~~"))) {
        deleteObject(id);
      }
    }
    DefaultUndoRedoProvider.instance.closeCompound();
  }
  
  /**
   * Scan object for groups and returns groups in the objects.
   */
  public List<String> getGroups() {
    // Objects with a null group are skipped. Blank or whitespace-only groups are listed once as
    // "default", merged with any group literally named "default", and groups appear in first-seen
    // order.
    ArrayList<String> groups = new ArrayList<String>();
    boolean someDefault = false;
    synchronized (objects) {
      for (GraphicObject graphicObject : objects.values()) {
        if (graphicObject.getGroup() == null)
          continue;
        String gr = graphicObject.getGroup();
        if (gr.trim().equals("")) {
          someDefault = true;
          gr = "default";
        }
        if (!groups.contains(gr))
          groups.add(gr);
      }
    }
    if (!groups.contains("default") && someDefault) {
      groups.add("default");
    }
    return groups;
  }

  /**
   * Set main panel height.
   */
  public void setMainHeight(int value) {
    if (editorMainPanel == null) return;
    // Resize first, because centerMainPanel reads the current size.
    editorMainPanel.setSize(editorMainPanel.getWidth(),value);
    centerMainPanel();
  }

  /**
   * Set width of the main panel.
   */
  public void setMainWidth(Integer value) {
    if (editorMainPanel == null) return;
    // A null value throws when it is unboxed.
    editorMainPanel.setSize(value,editorMainPanel.getHeight());
    centerMainPanel();
  }

  /**
   * Redraw item.
   */
  public void repaint() {
    if (editorMainPanel == null) return;
    editorMainPanel.repaint();
  }
}
