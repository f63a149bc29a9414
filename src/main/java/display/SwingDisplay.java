package display;

import interfaces.exe.IExecutionProxy;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import logging.GlobalError;

import monitor.MappingsEditor;
import monitor.MessageMonitor;
import monitor.PropertyMonitor;

import selrotor.editor.GraphicObject;
import selrotor.editor.ObservableProxy;
import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.MainPanel;

import services.RollbackException;
import services.SignalManager;

import util.Dolly;

/**
 * Swing based display plugin
 * 
 */
public class SwingDisplay
        implements IPlugin, MouseListener, MouseMotionListener, ComponentListener, IGameDisplay {

   /**
    * Actions supported by interface
    */
   enum BogoActionType {

      DELETE, HOOK, NEW, NOTIFY, SET, SETORIGIN, SETOWNER, SLEEP, UNHOOK, SETORIGINANGLE
   }

   // Arguments
   private Class[] signature = { ISystem.class, IVM.class, List.class };
   // Supported methods
   protected String[] tagNames = {
      "isInitialized?", // 0
      "init", // 1
      "new", // 2
      "set", // 3
      "hook", // 4
      "unhook", // 5
      "delete", // 6
      "commit", // 7
      "cancel", // 8
      "clear", // 9
      "openfile", // 10
      "savefile", // 11
      "hooksignal", // 12
      "unhooksignal", // 13
      "commitnow", // 14
      "setOrigin", // 15
      "sleep", // 16
      "notify", // 17
      "maximizewindow", // 18
      "get", // 19
      "setOriginAngle", // 20
      "setBoardSize", // 21
   };
   /**
    * Each entry binds to the tag at the same index in tagNames, so both arrays must stay in the
    * same order. registerMethods walks tagNames.length entries, so this array must be at least
    * that long.
    */
   private String[] methodNames = {
      "apply_isinitialized",
      "apply_init",
      "apply_new",
      "apply_set",
      "apply_hookevent",
      "apply_unhookevent",
      "apply_delete",
      "apply_commit",
      "apply_cancel",
      "apply_clear",
      "apply_openfile",
      "apply_savefile",
      "apply_hooksignal",
      "apply_unhooksignal",
      "apply_commitnow",
      "apply_setorigin",
      "apply_sleep",
      "apply_notify",
      "apply_maximizewindow",
      "apply_get",
      "apply_setoriginangle",
      "apply_setboardsize",
   };
   /**
    * List of actions that will be applied to diplay
    */
   private List<BogoAction> actions;
   /**
    * is Commit enabled
    */
   private boolean cenabled = true;
   /**
    * Object used to sync commit thread
    */
   private CommitSync commitsync;
   /**
    * Main window
    */
   protected JFrame frame = null;
   /**
    * Is this display commiting?
    */
   private boolean isCommiting = false;
   /**
    * Mutex for isCommiting variable
    */
   private Object isCommitingMutex = new Object();
   /**
    * Lock held while a commit runs
    */
   private final Object commitLock = new Object();
   /**
    * Map with supported methods
    */
   protected HashMap<String, Method> methods;
   /**
    * Object used to syn message queue thread
    */
   private MessageProcessorWaiter mprocessorwaiter;
   /**
    * Mutex for message queue
    */
   private Object msgmutex = new Object();
   /**
    * Mutex for actions queue
    */
   private Object mutex = new Object();
   /**
    * Map for "name" to UndoableGraphicObject
    */
   protected Hashtable<String, UndoableGraphicObject> objects;
   /**
    * Executor proxy
    */
   private IExecutionProxy proxy;
   /**
    * MainPanel watcher
    */
   protected ObservableProxy op;
   /**
    * Message queue for running VMs messages
    */
   private PriorityQueue<DisplayNotificationMessage> queue;
   /**
    * Panel's world origin
    */
   private int originX = 0, originY = 0, originAngle = 0;
   /**
    * Scrollpane
    */
   protected JScrollPane scrollboard;
   /**
    * ScrollPane's viewport
    */
   protected JPanel scrollboardViewport;
   /**
    * MainPanel
    */
   private MainPanel mainPanel;
   /**
    * Time stamp
    */
   private long time = 0;

   /**
    * Create a plugin instance
    */
   public SwingDisplay()
   {
   }

   /**
    * Create a plugin instance
    * 
    * @param proxy Node's proxy
    */
   public SwingDisplay(IExecutionProxy proxy)
   {
      // Setup data structures
      methods = new HashMap<String, Method>();
      // Binds each tag to its apply_ method through reflection. getClass() means a subclass's
      // public overrides are the ones found.
      this.registerMethods(tagNames, methodNames);
      op = new ObservableProxy();
      this.proxy = proxy;
      objects = new Hashtable<String, UndoableGraphicObject>();
      actions = new ArrayList<BogoAction>();
      // Messages leave in ascending timestamp order. getTime() never repeats a value, so delivery
      // keeps the order in which interactions were queued. The capacity of 20 is only an initial
      // size.
      queue =
         new PriorityQueue<DisplayNotificationMessage>(20,
            new Comparator<DisplayNotificationMessage>() {
               public int compare(DisplayNotificationMessage o1,
                  DisplayNotificationMessage o2)
               {
                  return o1.timestamp.compareTo(o2.timestamp);
               }
            });
      // Create synchronization objects
      mprocessorwaiter = new MessageProcessorWaiter();
      commitsync = new CommitSync();
      // Setup threads
      new Thread(new CommitThread()).start();
      new Thread(new MessageProcessor()).start();
   }

   /**
    * Apply method
    * 
    * @param m Method to apply
    * @param node The calling node
    * @param vm The VM we run on
    * @param args Arguments list
    * @return The result of apply operation
    * @throws Throwable An exception
    */
   @Override
   public Object apply(Method m, ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      // Args array
      Object result = null;
      // The order must match the signature array: node, then vm, then the argument list as a
      // single List.
      Object[] fullArgs = new Object[3];
      fullArgs[0] = node;
      fullArgs[1] = vm;
      fullArgs[2] = args;
      result = m.invoke(this, fullArgs);
      return result;
   }

   @Override
   public Object apply_cancel(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      synchronized (mutex) {
         // Drops only actions that have not been committed yet. Changes already applied stay on
         // screen.
         actions.clear();
      }
      return 1;
   }

   @Override
   public Object apply_clear(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      // Locks are taken in the order objects, then the action mutex. Any new code that nests these
      // two locks should keep that order.
      synchronized (objects) {
         for (String k : objects.keySet()) {
            // Do not delete ground
            if (!k.equals("~") && !k.equals("~~")) {
               // Create "delete" action
               BogoAction action = new BogoAction();
               action.type = BogoActionType.DELETE;
               action.id = new String(k);
               synchronized (mutex) {
                  actions.add(action);
               }
            }
         }
      }
      return 1;
   }

   @Override
   public Object apply_commit(ISystem node, IVM vm, List<Object> args)
   {
      // Notify commit thread
      new Thread() {

         @Override
         public void run()
         {
            commitsync.notifyCommit();
         }
      }.start();
      return 1;
   }

   @Override
   public Object apply_commitnow(ISystem node, IVM vm, List<Object> args)
   {
      // Wait for commit to be over first if any
      while (this.isCommiting()) {
         Thread.yield();
      }
      // Commit ASAP
      synchronized (commitLock) {
         commit_real();
      }
      return 1;
   }

   @Override
   public Object apply_delete(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      String id = "";
      // Get arguments
      try {
         // A non-String identifier fails the cast and the call returns false.
         id = (String) args.get(0);
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Delete received nil representation identifier");
         }
         return false;
      }
      // Create "delete" action
      BogoAction action = new BogoAction();
      action.type = BogoActionType.DELETE;
      action.id = id;
      synchronized (mutex) {
         actions.add(action);
      }
      return 1;
   }

   @Override
   public Object apply_hookevent(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      // Get arguments
      String id = "";
      String event = "";
      try {
         id = (String) args.get(0);
         event = (String) args.get(1);
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Hook received nil representation identifier");
         } else if (args.get(1) == null) {
            System.out.println("(ERRO) Hook received nil event identifier");
         }
         return false;
      }
      // The message map is taken as given here and is deep-cloned only when the hook is installed
      // at commit time.
      Map<String, Object> message = (Map<String, Object>) args.get(2);
      // Create "hook" action
      BogoAction action = new BogoAction();
      action.type = BogoActionType.HOOK;
      action.id = id;
      action.key = event;
      action.message = message;
      synchronized (mutex) {
         actions.add(action);
      }
      return 1;
   }

   @Override
   public Object apply_hooksignal(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      // Get arguments
      String id = "";
      String event = "";
      String signalName = "";
      try {
         id = (String) args.get(0);
         event = (String) args.get(1);
         signalName = (String) args.get(2);
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Hook received nil representation identifier");
         } else if (args.get(1) == null) {
            System.out.println("(ERRO) Hook received nil event identifier");
         } else if (args.get(2) == null) {
            System.out.println("(ERRO) Hook received nil recipient identifier");
         }
         return false;
      }
      // A fourth argument is required, and it must be Serializable or null for the cast below.
      Object payload = args.get(3);
      // Create "hook" action
      BogoAction action = new BogoAction();
      action.type = BogoActionType.HOOK;
      action.id = id;
      action.key = event;
      action.value = signalName;
      action.payload = (Serializable) payload;
      action.signal = true;
      synchronized (mutex) {
         actions.add(action);
      }
      return 1;
   }

   @Override
   public Object apply_init(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Initialize
      this.init();
      // Must follow init, because the key bindings are registered on mainPanel.
      this.setupListeners();
      return 1;
   }

   @Override
   public Object apply_isinitialized(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Returns false until init has created the main panel, and 1 afterwards.
      if (mainPanel == null) {
         return false;
      }
      // Return dummy value
      return 1;
   }

   @Override
   public Object apply_maximizewindow(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      if (frame == null) {
         return false;
      }
      frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
      return 1;
   }

   @Override
   public Object apply_setboardsize(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      if (mainPanel == null) {
         return false;
      }
      // Applied immediately on the calling thread, not through the action queue. The frame gets 50
      // px extra each way, so a board of 800x600 gives an 850x650 frame.
      Dimension board =
         new Dimension(((Integer) args.get(0)).intValue(), ((Integer) args.get(1)).intValue());
      mainPanel.setSize(board);
      mainPanel.setPreferredSize(board);
      scrollboardViewport.setSize(board);
      scrollboardViewport.setPreferredSize(board);
      Dimension fd =
         new Dimension(((Integer) args.get(0)).intValue() + 50, ((Integer) args.get(1)).intValue() + 50);
      frame.setSize(fd);
      this.centerMainPanel();
      return 1;
   }

   @Override
   public Object apply_new(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      // There is no mainPanel check here, so objects can be queued before init. They only appear
      // once a commit runs after init.
      try {
         // Get representation local identifier
         String id = (String) args.get(0);
         // Create "new" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.NEW;
         // The creating VM becomes the owner, and mouse messages for this object are sent to that
         // owner.
         action.sourceEntity = vm.getIdentifier();
         action.id = id;
         if (args.size() > 1) {
            action.key = (String) args.get(1);
         }
         synchronized (mutex) {
            actions.add(action);
         }
         // Operation has succeeded
         return id;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_get(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      // Get arguments
      String id = "";
      String key = "";
      try {
         id = (String) args.get(0);
         key = (String) args.get(1);
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Hook received nil representation identifier");
         } else if (args.get(1) == null) {
            System.out.println("(ERRO) Hook received nil key identifier");
         }
         return false;
      }
      // Search for object
      GraphicObject p = null;
      synchronized (objects) {
         if (!objects.containsKey(id)) {
            return false;
         }
         p = objects.get(id);
      }
      // Try to find attribute
      if (key.equals("editable")) {
         return p.getTextEditable();
      }
      if (key.equals("x")) {
         return p.getX();
      }
      if (key.equals("y")) {
         return p.getY();
      }
      if (key.equals("width")) {
         return p.getWidth();
      }
      if (key.equals("zorder")) {
         return p.level;
      }
      if (key.equals("visible")) {
         return p.isVisible();
      }
      if (key.equals("height")) {
         return p.getHeight();
      }
      if (key.equals("text") && p instanceof UndoableGraphicObject) {
         return p.getText();
      }
      // The color is returned as [red, green, blue], each in 0..255.
      if (key.equals("color")) {
         final List<Integer> color = new ArrayList<Integer>();
         color.add(p.getBackgroundColor().getRed());
         color.add(p.getBackgroundColor().getGreen());
         color.add(p.getBackgroundColor().getBlue());
         return color;
      }
      // If we are here the attribute was not found
      return false;
   }

   @Override
   public Object apply_notify(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         // Get signal name
         String signal = (String) args.get(0);
         // Create "notify" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.NOTIFY;
         action.sourceEntity = vm.getIdentifier();
         action.value = new String(signal);
         synchronized (mutex) {
            actions.add(action);
         }
         // Operation has succeeded
         return signal;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_openfile(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         JFileChooser fc = new JFileChooser();
         // The dialog blocks the calling thread until it closes. The result is an absolute path,
         // or false when the dialog is cancelled.
         fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
         int returnVal = fc.showOpenDialog(frame);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile().getAbsolutePath();
         }
         return false;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_savefile(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         JFileChooser fc = new JFileChooser();
         int returnVal = fc.showSaveDialog(frame);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile().getAbsolutePath();
         }
         return false;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_set(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      try {
         // Create "set" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.SET;
         action.id = (String) args.get(0);
         action.key = (String) args.get(1);
         action.value = args.get(2);
         synchronized (mutex) {
            actions.add(action);
         }
         return 1;
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Set received nil representation identifier");
         } else if (args.get(1) == null) {
            System.out.println("(ERRO) Set received nil key identifier");
         } else if (args.get(2) == null) {
            System.out.println("(ERRO) Set received nil value identifier");
         }
         return false;
      }
   }

   @Override
   public Object apply_setorigin(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         // Create "setorigin" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.SETORIGIN;
         // Stored as [x, y] and applied only at commit time, so only later x, y and position sets
         // use it.
         List<Integer> coord = new ArrayList<Integer>();
         coord.add((Integer) args.get(0));
         coord.add((Integer) args.get(1));
         action.value = coord;
         synchronized (mutex) {
            actions.add(action);
         }
         return 1;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_setoriginangle(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         // Create "setoriginangle" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.SETORIGINANGLE;
         action.value = (Integer) args.get(0);
         synchronized (mutex) {
            actions.add(action);
         }
         return 1;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_sleep(ISystem node, IVM vm, List<Object> args)
      throws Throwable
   {
      try {
         Integer ms = (Integer) args.get(0);
         // Create "sleep" action
         BogoAction action = new BogoAction();
         action.type = BogoActionType.SLEEP;
         action.sourceEntity = vm.getIdentifier();
         // Returns the requested delay. The pause itself happens later, inside the commit.
         action.value = new Integer(ms.intValue());
         synchronized (mutex) {
            actions.add(action);
         }
         // Operation has succeeded
         return ms;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   public Object apply_unhookevent(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Check initialization
      if (mainPanel == null) {
         return false;
      }
      // Get arguments
      String id = "";
      String event = "";
      try {
         id = (String) args.get(0);
         event = (String) args.get(1);
      } catch (Exception e) {
         // Check for null
         if (args.get(0) == null) {
            System.out.println("(ERRO) Unhook received nil representation identifier");
         } else if (args.get(1) == null) {
            System.out.println("(ERRO) Unhook received nil event identifier");
         }
         return false;
      }
      // Create "unhook" action
      BogoAction action = new BogoAction();
      action.type = BogoActionType.UNHOOK;
      action.id = id;
      action.key = event;
      synchronized (mutex) {
         actions.add(action);
      }
      return 1;
   }

   @Override
   public Object apply_unhooksignal(ISystem node, IVM vm, List<Object> args)
      throws Exception
   {
      // Signal hooks and notify hooks share the same per-event slot, so unhooking a signal is the
      // same as unhooking an event.
      return this.apply_unhookevent(node, vm, args);
   }

   /**
    * Center main panel with respect to display's center
    */
   protected void centerMainPanel()
   {
      // Halving the free space centers the board, so a 1074 px viewport and a 1024 px board give a
      // shift of 25. A board larger than the viewport gets a negative shift.
      int shiftX = (scrollboardViewport.getWidth() - mainPanel.getWidth()) >> 1;
      int shiftY = (scrollboardViewport.getHeight() - mainPanel.getHeight()) >> 1;
      mainPanel.setLocation(shiftX, shiftY);
   }

   /**
    * Commit real
    */
   @SuppressWarnings("unchecked")
   public void commit_real()
   {
      // The flag is raised before any check, so apply_commitnow waits. Every early return must
      // clear it again.
      this.setIsCommiting();
      // Check if commit is enabled and return if not
      if (!this.isCommitEnabled()) {
         this.unsetIsCommiting();
         return;
      }
      // Check that main panel have been initialized
      if (mainPanel == null) {
         this.unsetIsCommiting();
         return;
      }
      // Protect commit queue and get size
      List<BogoAction> todo = null;
      // The pending list is snapshotted and emptied under the queue mutex, so other threads can
      // keep queueing during the batch. Those new actions wait for the next commit.
      synchronized (mutex) {
         todo = new ArrayList<BogoAction>();
         for (BogoAction b : actions) {
            todo.add(b);
         }
         actions.clear();
      }
      // Block repaint operations
      mainPanel.skipPaints();
      boolean layoutHasChanged = false;
      // Commit loop
      for (BogoAction b : todo) {
         try {
         // Select proper action
         if (b.type == BogoActionType.NEW) {
            synchronized (objects) {
               // Creating an id that already exists is ignored, so the first creation wins and its
               // owner is kept.
               if (!objects.containsKey(b.id)) {
                  String bid = new String(b.id);
                  UndoableGraphicObject tmp = new UndoableGraphicObject(bid);
                  tmp.setOwner(b.sourceEntity);
                  objects.put(bid, tmp);
                  tmp.name = bid;
                  tmp.setName(bid);
                  tmp.setVisible(true);
                  mainPanel.addGraphicObject(tmp, false);
                  layoutHasChanged = true;
               }
            }
         } else if (b.type == BogoActionType.SLEEP) {
            // Sleep for value ms.
            try {
               // The sleep runs on the committing thread with paints skipped. Every later action
               // in the batch is delayed by it, and an interrupt just ends the pause early.
               Thread.sleep(((Integer) b.value).intValue());
            } catch (InterruptedException ite) {
               // Ignore
            }
         } else if (b.type == BogoActionType.NOTIFY) {
            // Broadcast signal
            try {
               // The signal fires at its place in the batch, after the actions queued before it.
               // Failures are swallowed.
               SignalManager.signal((String) b.value, Dolly.deepClone(b.sourceEntity));
            } catch (Exception e) {
               // Ignore
            }
         } else if (b.type == BogoActionType.SETORIGIN) {
            // Setup Origin
            List<Integer> coord = (ArrayList<Integer>) b.value;
            this.setOrigin(coord.get(0).intValue(), coord.get(1).intValue());
         } else if (b.type == BogoActionType.SETORIGINANGLE) {
            // Setup Origin angle
            this.setOriginAngle(((Integer) b.value).intValue());
         } else if (b.type == BogoActionType.SET) {
            // Set representation
            GraphicObject p = null;
            Object value = null;
            synchronized (objects) {
               value = b.value;
               // Setting an attribute on an unknown id is only logged. The NEW for that id must
               // come earlier in this batch or in a previous commit.
               if (!objects.containsKey(b.id)) {
                  GlobalError.debug("Trying to set attribute '%s' of unknown representation '%s'",
                     b.key, b.id);
                  continue;
               }
               p = objects.get(b.id);
            }
            // Apply proper key setting (if any)
            if (b.key.equals("x")) {
               // Each location change first refreshes the object's origin and angle from the
               // current world origin. A later setOrigin does not move objects that are already
               // placed.
               p.setOrigin(new Point(originX, originY));
               p.setOriginAngleInDegrees(originAngle);
               p.setLocation(new Point(((Integer) value).intValue(), p
                  .getY()));
            } else if (b.key.equals("y")) {
               p.setOrigin(new Point(originX, originY));
               p.setOriginAngleInDegrees(originAngle);
               p.setLocation(new Point(p.getX(), ((Integer) value)
                  .intValue()));
            } else if (b.key.equals("position")) {
               ArrayList<Integer> position = (ArrayList<Integer>) value;
               // A null coordinate counts as 0, so [null, 40] gives (0, 40).
               int px = (position.get(0) == null) ? 0 : position.get(0);
               int py = (position.get(1) == null) ? 0 : position.get(1);
               p.setOrigin(new Point(originX, originY));
               p.setOriginAngleInDegrees(originAngle);
               p.setLocation(new Point(px, py));
            } else if (b.key.equals("width")) {
               p.setSize(new Dimension(((Integer) value).intValue(), p.getHeight()));
               // Resizing the "~~" object also resizes the board and its viewport, then recenters
               // the board.
               if (b.id.equals("~~")) {
                  // MainPanel resize
                  System.out.println("Setting board width" + p.getWidth());
                  mainPanel.setSize(p.getSize());
                  mainPanel.setPreferredSize(p.getSize());
                  scrollboardViewport.setSize(mainPanel.getSize());
                  scrollboardViewport.setPreferredSize(mainPanel.getSize());
                  this.centerMainPanel();
               }
            } else if (b.key.equals("height")) {
               p.setSize(new Dimension(p.getWidth(), ((Integer) value).intValue()));
               if (b.id.equals("~~")) {
                  // MainPanel resize
                  System.out.println("Setting board height" + p.getHeight());
                  mainPanel.setSize(p.getSize());
                  mainPanel.setPreferredSize(p.getSize());
                  scrollboardViewport.setSize(mainPanel.getSize());
                  scrollboardViewport.setPreferredSize(mainPanel.getSize());
                  this.centerMainPanel();
               }
            } else if (b.key.equals("angle")) {
               p.setAngleInDegrees(((Integer) value).intValue());
            } else if (b.key.equals("align")) {
               p.setTextAlignment(p.getAlignmentAsInteger(new String(value.toString())));
            } else if (b.key.equals("image")) {
               String svalue = null;
               // Boolean false clears the image by passing null. Any other value must be a String.
               if (!Boolean.FALSE.equals(value)) {
                  svalue = (String) value;
               }
               p.setBackground(svalue);
            } else if (b.key.equals("text")) {
               try {
                  p.setText(new String(value.toString()));
               } catch (Exception ee) {
                  GlobalError.printStackTrace(ee);
               }
            } else if (b.key.equals("text-font")) {
               // The value is [family, style, size], and style is "b", "i", "bi" or "ib". For
               // example, ["Serif", "bi", 14] gives Font("Serif", BOLD|ITALIC, 14). Any other
               // style string gives PLAIN.
               List<Object> fws = (List<Object>) value;
               Integer weight = null;
               if (fws.get(1).equals("b")) {
                  weight = Font.BOLD;
               } else if (fws.get(1).equals("i")) {
                  weight = Font.ITALIC;
               } else if (fws.get(1).equals("bi") | fws.get(1).equals("ib")) {
                  weight = Font.BOLD | Font.ITALIC;
               } else {
                  weight = Font.PLAIN;
               }
               p.setTextFont(new Font((String) fws.get(0), weight.intValue(),
                  ((Integer) fws.get(2)).intValue()));
            } else if (b.key.equals("text-color")) {
               List<Integer> rgb = (List<Integer>) value;
               p.setTextColor(new Color(rgb.get(0).intValue(), rgb.get(1).intValue(), rgb
                  .get(2).intValue()));
            } else if (b.key.equals("editable")) {
               // Only Integer 1 enables editing, so Boolean true does not. "stretchable" below
               // accepts true or 1, and "opaque" accepts only true.
               p.setTextEditable(value.equals(1));
            } else if (b.key.equals("stretchable")) {
               p.setIsStretchable(value.equals(true) || value.equals(1));
            } else if (b.key.equals("opaque")) {
               p.setOpaque(value.equals(true));
            } else if (b.key.equals("events")) {
               // A Map value installs a notify hook. A list of exactly two elements [signalName,
               // payload] installs a signal hook. Any other shape is ignored.
               if (value instanceof Map<?, ?>) {
                  // Handle hook for all types
                  Map<String, Object> evs = (Map<String, Object>) value;
                  for (String t : evs.keySet()) {
                     Object hook = evs.get(t);
                     if (hook instanceof Map<?, ?>) {
                        this.hookNotify(b.id, t, (Map<String, Object>) hook);
                     } else if (hook instanceof List<?>) {
                        List<Object> hooklist = (List<Object>) hook;
                        if (hooklist.size() == 2) {
                           this.hookSignal(b.id, t, (String) hooklist.get(0),
                              hooklist.get(1));
                        }
                     }
                  }
               }
            } else if (b.key.equals("level")) {
               Integer newlevel = (Integer) value;
               if (p.level != newlevel) {
                  p.level = newlevel;
               }
               // The layout is marked for re-sorting even when the level is unchanged.
               layoutHasChanged = true;
            } else if (b.key.equals("group")) {
               // A null group is stored as "default".
               if (value == null) {
                  value = "default";
               }
               p.setGroup((String) value);
            } else if (b.key.equals("color")) {
               List<Integer> rgb = (List<Integer>) value;
               p.setBackgroundColor(new Color(rgb.get(0).intValue(), rgb.get(1).intValue(), rgb
                  .get(2).intValue()));
            }
         } else if (b.type == BogoActionType.DELETE) {
            // Delete representation
            synchronized (objects) {
               // Deleting an unknown id is a no-op. A known object is hidden, removed from the
               // panel and dropped from the map, in that order.
               if (!objects.containsKey(b.id)) {
                  continue;
               }
               objects.get(b.id).setVisible(false);
               mainPanel.removeGraphicObject(objects.get(b.id));
               objects.remove(b.id);
            }
         } else if (b.type == BogoActionType.HOOK) {
            // Setup hook
            if (b.signal) {
               this.hookSignal(b.id, b.key, (String) b.value, b.payload);
            } else {
               this.hookNotify(b.id, b.key, b.message);
            }
         } else if (b.type == BogoActionType.UNHOOK) {
            // Remove hook
            synchronized (objects) {
               if (!objects.containsKey(b.id)) {
                  continue;
               }
               // Only one hook per event is kept, so unhooking removes whichever kind, notify or
               // signal, is installed.
               objects.get(b.id).hooks.remove(b.key);
            }
         }
         } catch (Exception e) {
            GlobalError.printStackTrace(e);
         }
      }
      // Objects are re-sorted only when one was added or a level was set.
      if (layoutHasChanged) {
         mainPanel.sortGraphicObjects();
      }
      // Allow paint again
      mainPanel.unskipPaints();
      // Force repaint
      mainPanel.repaint();
      // Unset is commiting
      this.unsetIsCommiting();
      // A 1 ms pause gives Swing a chance to paint before the next batch.
      try {
         // Give some time to swing
         Thread.sleep(1);
      } catch (InterruptedException e1) {
         GlobalError.printStackTrace(e1);
      }
   }

   /**
    * Component hidden
    * 
    * @param e Component event
    */
   @Override
   public void componentHidden(ComponentEvent e)
   {
   }

   /**
    * Component moved
    * 
    * @param e Component event
    */
   @Override
   public void componentMoved(ComponentEvent e)
   {
   }

   /**
    * Component resized
    * 
    * @param e Component event
    */
   @Override
   public void componentResized(ComponentEvent e)
   {
      // Keeps the board centered whenever the viewport changes size.
      if (e.getComponent() == scrollboardViewport) {
         // MainPanel may need to be recentered
         this.centerMainPanel();
      }
   }

   /**
    * Component shown
    * 
    * @param e Component event
    */
   @Override
   public void componentShown(ComponentEvent e)
   {
   }

   /**
    * Finalize instance
    * 
    * @throws Exception An exception
    */
   @Override
   public void doFinalize()
      throws Exception
   {
      // NOP
   }

   /**
    * DoInitialize
    * 
    * @param node Calling node
    * @throws Exception An exception
    */
   @Override
   public void doInitialize(ISystem node)
      throws Exception
   {
   }

   /**
    * Send message to executor proxy
    * 
    * @param msg Message to be sent
    */
   private void doSendMessage(DisplayNotificationMessage msg)
   {
      try {
         // A failed delivery is logged and the processor moves on to the next message.
         proxy.execute(new String(msg.recipient), msg.message);
      } catch (Throwable e) {
         GlobalError.printStackTrace(e);
      }
   }

   /**
    * Returns the engine author name
    * 
    * @return Authors
    */
   @Override
   public String getAuthor()
   {
      return "Alex Sample <alex.sample@mail.example>, Robin Placeholder <robin.placeholder@mail.example>";
   }

   /**
    * Return a short description of engine
    * 
    * @return Engine description
    */
   @Override
   public String getDescription()
   {
      return "Gryphon: Bogus Display functions";
   }

   /**
    * Get a method
    * 
    * @return Method
    */
   @Override
   public Method getMethod(String tag)
   {
      return methods.get(tag);
   }

   /**
    * Get namespace name
    * 
    * @return The name of the namespace
    */
   @Override
   public String getNamespaceName()
   {
      return "localswingdisplay";
   }

   /**
    * Return command tags for the methods supported
    * 
    * @return Array of strings with tag names
    */
   @Override
   public String[] getTagsNames()
   {
      return tagNames;
   }

   /**
    * Return time stamp
    * 
    * @return Time stamp
    */
   private synchronized long getTime()
   {
      // A strictly increasing counter starting at 1. It is synchronized so two events queued at
      // once never share a timestamp.
      time += 1;
      return time;
   }

   /**
    * Get the verion of the engine
    * 
    * @return Version
    */
   @Override
   public String getVersionString()
   {
      return "2009.10.24";
   }

   /**
    * Hook event/notify
    * 
    * @param id Object identifier
    * @param event Event name
    * @param msg Message structure
    */
   private void hookNotify(String id, String event, Map<String, Object> msg)
   {
      // Runs on the committing thread. A new hook replaces any earlier hook for the same event on
      // this object.
      if (!objects.containsKey(id)) {
         GlobalError.debug("Hooking event '%s' on unknown representation '%s'", event, id);
         return;
      }
      // Create event handler
      BogoEventHandler e = new BogoEventHandler();
      try {
         // Deep clone message
         e.message = (Map<String, Object>) Dolly.deepClone(msg);
      } catch (Exception e1) {
         GlobalError.printStackTrace(e1);
      }
      // Install handler
      objects.get(id).hooks.put(event, e);
   }

   /**
    * Hook a signal
    * 
    * @param id Object identifier
    * @param event Event name
    * @param signame Signal name
    * @param tag Signal payload
    */
   private void hookSignal(String id, String event, String signame, Object tag)
   {
      if (!objects.containsKey(id)) {
         GlobalError.debug("Hooking signal '%s' on unknown representation '%s'", event, id);
         return;
      }
      // Create event handler
      BogoEventHandler e = new BogoEventHandler();
      try {
         // Deep clone payload
         e.payload = (Serializable) Dolly.deepClone(tag);
      } catch (Exception e1) {
         GlobalError.printStackTrace(e1);
         return;
      }
      e.sigName = new String(signame);
      e.signal = true;
      // Install handler
      objects.get(id).hooks.put(event, e);
   }

   /**
    * Initialize swing panel
    */
   protected void init()
   {
      System.out.format("(INFO) Initializing SwingDisplay\n");
      // Setup tooltips
      ToolTipManager.sharedInstance().setInitialDelay(2000);
      ToolTipManager.sharedInstance().setDismissDelay(5000);
      // Create window
      frame = new JFrame("Gryphon SwingDisplay");
      frame.setResizable(true);
      Toolkit.getDefaultToolkit().getScreenSize();
      int startWidth = 1024;
      int startHeight = 768;
      // Set initial size
      frame.setSize(startWidth, startHeight);
      frame.setVisible(true);
      frame.addWindowListener(new WindowAdapter() {

         @Override
         public void windowClosing(WindowEvent e)
         {
            // Closing the window ends the whole JVM.
            System.exit(0);
         }
      });
      // Setup main panel
      mainPanel = new MainPanel();
      mainPanel.setSize(startWidth, startHeight);
      mainPanel.setBufferSize(startWidth, startHeight);
      mainPanel.setPreferredSize(new Dimension(startWidth, startHeight));
      // A null layout is required so that the setLocation in centerMainPanel is not overridden by
      // a layout manager.
      mainPanel.setLayout(null);
      // This name marks the board. resolveInteraction skips it, and the "~~" width and height
      // branches of a commit resize the board.
      mainPanel.setName("~~");
      mainPanel.addMouseListener(this);
      mainPanel.addMouseMotionListener(this);
      // Setup scrollboard viewport
      scrollboardViewport = new JPanel();
      // Scrollpane
      scrollboard = new JScrollPane();
      // Setup scrollboard
      scrollboardViewport = new JPanel();
      scrollboardViewport.setLayout(null);
      scrollboardViewport.setBackground(Color.WHITE);
      scrollboardViewport.setOpaque(true);
      scrollboard.setViewportView(scrollboardViewport);
      scrollboardViewport.setPreferredSize(new Dimension(startWidth, startHeight));
      scrollboardViewport.add(mainPanel);
      scrollboard.setAutoscrolls(true);
      frame.setLayout(new BorderLayout());
      frame.add(scrollboard);
      // Make maipanel centered in scrollboard
      this.centerMainPanel();
      mainPanel.repaint();
      frame.validate();
      scrollboardViewport.addComponentListener(this);
      scrollboardViewport.setPreferredSize(mainPanel.getSize());
      // Setup frame listener
      frame.addComponentListener(new ComponentListener() {

         // Keeps the panel's buffer the same size as the visible viewport.
         @Override
         public void componentResized(ComponentEvent e)
         {
            // Make sure the buffered image matches the inner buffer's
            // size
            mainPanel.setBufferSize(scrollboard.getViewport().getWidth(),
               scrollboard.getViewport().getHeight());
            mainPanel.repaint();
         }

         @Override
         public void componentHidden(ComponentEvent e)
         {
         }

         @Override
         public void componentMoved(ComponentEvent e)
         {
         }

         @Override
         public void componentShown(ComponentEvent e)
         {
         }
      });
      // Setup scroll bars listeners...
      AdjustmentListener listener = new AdjustmentListener() {

         @Override
         public void adjustmentValueChanged(AdjustmentEvent event)
         {
            // The listener is attached only to the two scroll bars, so anything other than the
            // horizontal bar is the vertical one.
            Object source = event.getSource();
            int value = event.getValue();
            if (source == scrollboard.getHorizontalScrollBar()) {
               mainPanel.setBufferShift(value, mainPanel.getBufferY());
            } else {
               mainPanel.setBufferShift(mainPanel.getBufferX(), value);
            }
            // Make sure the buffered image matches MainPanel's buffer
            mainPanel.repaint();
         }
      };
      scrollboard.getHorizontalScrollBar().addAdjustmentListener(listener);
      scrollboard.getVerticalScrollBar().addAdjustmentListener(listener);
   }

   /**
    * Return if commit is enabled
    * 
    * @return true if commit is enabled
    */
   private boolean isCommitEnabled()
   {
      return cenabled;
   }

   /**
    * Return if this display is commiting
    * 
    * @return true if this display is commiting
    */
   private boolean isCommiting()
   {
      boolean isCommiting = false;
      synchronized (isCommitingMutex) {
         isCommiting = this.isCommiting;
      }
      return isCommiting;
   }

   /**
    * Returns whether this module should be shared or not
    * 
    * @return true
    */
   @Override
   public boolean isShareable()
   {
      return true;
   }

   /**
    * Mouse clicked
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseClicked(MouseEvent event)
   {
      this.resolveInteraction("clicked", event);
   }

   /**
    * Mouse dragged
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseDragged(MouseEvent event)
   {
      this.resolveInteraction("dragged", event);
   }

   /**
    * Mouse entered
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseEntered(MouseEvent event)
   {
      this.resolveInteraction("entered", event);
   }

   /**
    * Mouse exited
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseExited(MouseEvent event)
   {
      this.resolveInteraction("exited", event);
   }

   /**
    * Mouse moved
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseMoved(MouseEvent event)
   {
      this.resolveInteraction("moved", event);
   }

   /**
    * Mouse pressed
    * 
    * @param event Mouse event
    */
   @Override
   public void mousePressed(MouseEvent event)
   {
      this.resolveInteraction("pressed", event);
   }

   /**
    * Mouse released
    * 
    * @param event Mouse event
    */
   @Override
   public void mouseReleased(MouseEvent event)
   {
      this.resolveInteraction("released", event);
   }

   /**
    * Resolve interaction: this method is invoked from the event dispatch thread!
    * 
    * @param type Event type
    * @param event The event
    */
   public void resolveInteraction(final String type, final MouseEvent event)
   {
      // Retrieve selected object
      final GraphicObject target = mainPanel.getSelectedObject(event);
      // Clicks on empty space or on the board itself are ignored.
      if (target == null || target.name.equals("~~")) {
         // skip if target is null or board
         return;
      }
      // Invoke in the context of the event dispatcher thread
      SwingUtilities.invokeLater(new Runnable() {

         /**
          * Run method
          */
         @Override
         public void run()
         {
            // Locate handler
            BogoEventHandler eh = target.hooks.get(type);
            // Return if no handler available
            if (eh == null) {
               return;
            }
            // Set handler (if any)
            try {
               if (eh.signal) {
                  SignalManager.signal(eh.sigName, Dolly.deepClone(eh.payload));
               } else {
                  // Check for signal helpers
                  if (!SignalManager.isWaiting()) {
                     // If not waiting queue message
                     Map<String, Object> msg = (Map<String, Object>) Dolly.deepClone(eh.message);
                     // Add message content
                     msg.put("event", type);
                     // x and y come from the event and are relative to the component that received
                     // it. xonscreen and yonscreen are screen coordinates.
                     msg.put("x", event.getX());
                     msg.put("y", event.getY());
                     msg.put("button", event.getButton());
                     msg.put("xonscreen", event.getXOnScreen());
                     msg.put("yonscreen", event.getYOnScreen());
                     msg.put("source", target.name);
                     msg.put("origin", target.name);
                     msg.put("sender", target.name);
                     // The recipient is the VM that created the object, taken from NEW's
                     // sourceEntity.
                     queueMessage(target.getOwner(), msg, getTime());
                  }
               }
            } catch (Throwable e) {
               // Rollbacks only print their message. Anything else gets a full stack trace.
               if (e instanceof RollbackException) {
                  System.out.format("(EXCE) %s", e.getMessage());
               } else {
                  GlobalError.printStackTrace(e);
               }
            }
         }
      });
   }

   /**
    * Queue a notification message to be sent to a VM
    * 
    * @param recipient Recipient GUID
    * @param msg Message to be sent
    * @param timestamp Propose timestamp for the message
    */
   @SuppressWarnings("unchecked")
   private void queueMessage(String recipient, Map<String, Object> msg, long timestamp)
   {
      // The message is queued and the processor notified under the same mutex that the processor
      // uses to poll the queue.
      synchronized (msgmutex) {
         // Setup a message
         DisplayNotificationMessage m = new DisplayNotificationMessage();
         m.recipient = recipient;
         m.source = "bogo";
         m.message = msg;
         m.timestamp = timestamp;
         // Push messgae in queue
         queue.add(m);
         // Notify the message processor
         mprocessorwaiter.notifyMessages();
      }
   }

   /**
    * Register methods
    * 
    * @param tags Tag names
    * @param applyMethods Names of the methods bound to the tags
    */
   private void registerMethods(String[] tags, String[] applyMethods)
   {
      for (int i = 0; i < tags.length; i++) {
         String methodName = applyMethods[i];
         String tag = tags[i];
         try {
            // Only public methods whose parameters are exactly (ISystem, IVM, List) are found. A
            // tag whose method is missing is logged and left out of the map, so getMethod returns
            // null for it.
            Method m = this.getClass().getMethod(methodName, signature);
            methods.put(tag, m);
         } catch (SecurityException e) {
            GlobalError.printStackTrace(e);
         } catch (NoSuchMethodException e) {
            GlobalError.printStackTrace(e);
         }
      }
   }

   /**
    * Set is commiting
    */
   private void setIsCommiting()
   {
      synchronized (isCommitingMutex) {
         isCommiting = true;
      }
   }

   /**
    * Set origin
    * 
    * @param x, y Origin coordinates in world
    */
   private void setOrigin(int x, int y)
   {
      originX = x;
      originY = y;
   }

   /**
    * Set origin angle
    * 
    * @param value Rotation in degrees
    */
   private void setOriginAngle(int value)
   {
      originAngle = value;
   }

   /**
    * Setup listeners for this panel
    */

   protected void setupListeners()
   {
      // These shortcuts fire whenever the window has focus, whichever component holds it.
      final InputMap inputMap = mainPanel.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
      // A. Setup mappings editor listener
      final String actionMappingsEditorKey = "OpenMappingsEditor";
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_DOWN_MASK),
         actionMappingsEditorKey);
      mainPanel.getActionMap().put(actionMappingsEditorKey,
         new AbstractAction(actionMappingsEditorKey) {

            @Override
            public void actionPerformed(ActionEvent event)
            {
               // Turn dialog visible/invisible
               MappingsEditor.instance().setVisible(!MappingsEditor.instance().isVisible());
            }
         });
      // B. Setup VM monitor
      final String actionMapKey = "OpenMonitorWindow";
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK),
         actionMapKey);
      mainPanel.getActionMap().put(actionMapKey, new AbstractAction(actionMapKey) {

         @Override
         public void actionPerformed(ActionEvent event)
         {
            // Turn dialog visible/invisible
            PropertyMonitor.instance().setVisible(!PropertyMonitor.instance().isVisible());
         }
      });
      // C. Setup message monitor
      final String actionMsgKey = "OpenMessageMonitorWindow";
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, KeyEvent.CTRL_DOWN_MASK), actionMsgKey);
      mainPanel.getActionMap().put(actionMsgKey, new AbstractAction(actionMsgKey) {

         @Override
         public void actionPerformed(ActionEvent event)
         {
            // Turn dialog visible/invisible
            MessageMonitor.instance().setVisible(!MessageMonitor.instance().isVisible());
         }
      });
      // D. Setup manual commit
      final String actionCommitKey = "Commit";
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK), actionCommitKey);
      mainPanel.getActionMap().put(actionCommitKey, new AbstractAction(actionCommitKey) {

         @Override
         public void actionPerformed(ActionEvent event)
         {
            // Commit pending actions
            apply_commit(null, null, null);
         }
      });
   }

   /**
    * Unset is commiting
    */
   private void unsetIsCommiting()
   {
      synchronized (isCommitingMutex) {
         isCommiting = false;
      }
   }

   /**
    * Represent an action queued in bogo pool
    * 
    */
   class BogoAction {

      // Common fields
      public String id;
      public String key;
      public Map<String, Object> message;
      /**
       * A signal hook without a payload carries Boolean.FALSE.
       */
      public Serializable payload = Boolean.FALSE;
      public boolean signal = false;
      public String sourceEntity;
      public BogoActionType type;
      public Object value;
   }

   /**
    * Class used to sync commits
    * 
    */
   class CommitSync {

      /**
       * Notify commit
       */
      public synchronized void notifyCommit()
      {
         this.notifyAll();
      }

      /**
       * Sleep until notification
       */
      public synchronized void waitForCommit()
      {
         try {
            // If we have no actions then wait for something to apply
            if (actions.size() == 0) {
               this.wait();
            }
         } catch (InterruptedException e) {
            GlobalError.printStackTrace(e);
         }
      }
   }

   /**
    * This thread apply actions in bogo pool to victim display
    * 
    */
   class CommitThread implements Runnable {

      /**
       * Run method
       */
      @Override
      public void run()
      {
         // One commit runs first to flush anything already queued, then the thread waits.
         // Exceptions are reported but the loop continues.
         for (;;) {
            try {
               // Apply changes
               synchronized (commitLock) {
                  commit_real();
               }
               // Wait for someone to notify commit and return to loop
               commitsync.waitForCommit();
            } catch (Exception e) {
               GlobalError.printStackTrace(e);
               GlobalError.fatal("Got exception during commit: " + e.getMessage());
            }
         }
      }
   }

   /**
    * Run the message processor thread
    */
   class MessageProcessor implements Runnable {

      /**
       * Run method
       */
      @Override
      public void run()
      {
         for (;;) {
            DisplayNotificationMessage m = null;
            // Only one message is taken per lock acquisition. Sending happens outside the lock, so
            // queueMessage is never blocked by proxy.execute.
            synchronized (msgmutex) {
               if (!queue.isEmpty()) {
                  // Retrieve next message
                  m = queue.remove();
               }
            }
            if (m != null) {
               doSendMessage(m);
            } else {
               // No pending messages: wait for notification
               mprocessorwaiter.waitForMessages();
            }
         }
      }
   }

   /**
    * Class used to sync messages
    * 
    */
   class MessageProcessorWaiter {

      private boolean pending = false;

      /**
       * Notify messages
       */
      public synchronized void notifyMessages()
      {
         pending = true;
         this.notifyAll();
      }

      /**
       * Sleep until notification
       */
      public synchronized void waitForMessages()
      {
         try {
            // Waits until notifyMessages has been called since the last wait returned.
            while (!pending) {
               this.wait();
            }
            pending = false;
         } catch (InterruptedException e) {
            GlobalError.printStackTrace(e);
         }
      }
   }
}
