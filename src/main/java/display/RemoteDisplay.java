/*
 * Runs a remote drawing window driven by command messages arriving in a mailbox: update decodes
 * each command and an apply_ method turns it into a pending BogoAction. A background commit
 * thread, woken through CommitSync, applies the pending actions in order to the graphic objects
 * shown on a MainPanel inside a scroll pane. Mouse events on an object run the hook stored for
 * that event: the hook either sends a signal straight to the callback address, or queues a
 * timestamped notification that a second thread sends out. The actions list is shared under mutex,
 * the objects table under its own monitor, and commits are serialized by the isCommiting flag. The
 * window exists only after an init command, and until then most apply_ methods drop their command.
 */
package display;

import bebop.client.Client;
import bebop.lib.IMessage;
import bebop.lib.Message;
import bebop.mailbox.MailBox;
import bebop.mailbox.MailService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.PriorityQueue;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import logging.GlobalError;

import providers.FileResourceProvider;

import selrotor.editor.GraphicObject;
import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.MainPanel;

import util.Dolly;

public class RemoteDisplay implements MouseListener, MouseMotionListener, ComponentListener, Observer {

	/**
	 * One queued change. Which fields count depends on type: SET uses id, key and value; NEW uses
	 * id and sourceEntity (the owner); HOOK with signal true uses value as the signal name plus
	 * payload, otherwise message.
	 */
	class BogoAction {
		public String id;
		public String key;
		public Map<String, Object> message;

		/**
		 * Defaults to Boolean.FALSE, so a HOOK action has a non-null payload unless
		 * apply_hooksignal replaces it.
		 */
		public Serializable payload = Boolean.FALSE;
		public boolean signal = false;
		public String sourceEntity;
		public BogoActionType type;
		public Object value;
	}

	/**
	 * Monitor that apply_commit uses to wake the commit thread.
	 */
	class CommitSync {
		public synchronized void notifyCommit() {
			notifyAll();
		}

		public synchronized void waitForCommit() {
			try {
				// Waits only when nothing is pending at the moment of the check; with actions
				// already queued it returns at once and the commit loop runs again.
				if (actions.size() == 0) {
					wait();
				}
			} catch (InterruptedException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	/**
	 * Commits once at start and then alternates between waiting and committing; commit_real
	 * returns early while the window is missing or commits are disabled. An exception escaping a
	 * commit is passed to GlobalError.fatal.
	 */
	class CommitThread implements Runnable {
		@Override
		public void run() {

			while (true) {
				try {
					commit_real();
					commitsync.waitForCommit();
				} catch (Exception e) {
					GlobalError.printStackTrace(e);
					GlobalError.fatal("Got exception during commit: " + e.getMessage());
				}
			}

		}
	}

	/**
	 * Removes one message at a time and holds msgmutex only while removing, so the send in
	 * doSendMessage runs without blocking queueMessage.
	 */
	class MessageProcessor implements Runnable {
		@Override
		public void run() {
			while (true) {
				DisplayNotificationMessage m = null;
				synchronized (msgmutex) {
					if (!queue.isEmpty()) {
						m = queue.remove();
					}
				}

				if (m != null) {
					doSendMessage(m);
				} else {
					// Queue empty: sleep until queueMessage signals a new message.
					mprocessorwaiter.waitForMessages();
				}
			}
		}
	}

	/**
	 * The pending flag keeps a signal sent before the processor starts waiting: waitForMessages
	 * then returns at once and clears the flag, so a message added between the empty check and the
	 * wait is not stranded.
	 */
	class MessageProcessorWaiter {

		private boolean pending = false;

		public synchronized void notifyMessages() {
			pending = true;
			notifyAll();
		}

		public synchronized void waitForMessages() {
			try {
				while (!pending) {
					wait();
				}
				pending = false;
			} catch (InterruptedException e) {
				GlobalError.printStackTrace(e);
			}
		}

	}

	enum BogoActionType {
		// an object with the specified id is removed
		DELETE,
		// when the event specified by key happens on the object with the
		// specified id, either emit the signal specified by value or
		// queue the hooked notification message
		HOOK,
		// an object with the specified id is created
		NEW,
		// emit the signal specified by value
		NOTIFY,
		// the attribute specified by key of the object with the
		// specified id is changed to the specified value
		SET,
		// change the relative (x,y) origin
		SETORIGIN,
		SETOWNER,
		// sleep, just for testing
		SLEEP,
		// remove the hook for the event specified by key
		UNHOOK,
		// change the relative rotation angle
		SETORIGINANGLE
	}

	/**
	 * When false, commit_real returns before taking pending actions, so they stay queued.
	 */
	private boolean cenabled = true;
	private CommitSync commitsync;
	protected JFrame frame = null;
	/**
	 * Acts as a lock: setIsCommiting takes it and unsetIsCommiting releases it, which serializes
	 * commit_real and the reset done by init.
	 */
	private boolean isCommiting = false;
	private Object isCommitingMutex = new Object();
	protected HashMap<String, Method> methods;

	private MessageProcessorWaiter mprocessorwaiter;

	/**
	 * mutex used to synchronize message delivery to the server. the messages are
	 * queued and sent out by a separate message delivery thread
	 */
	private Object msgmutex = new Object();
	/**
	 * Guards the actions list; every apply_ method adds under it, and commit_real copies and
	 * clears under it.
	 */
	private Object mutex = new Object();

	/**
	 * contains names of the representations (the keys) and their graphic objects
	 * (the values). System objects are saved here, too - they have "~" and "~~" as
	 * their names
	 */
	protected Hashtable<String, UndoableGraphicObject> objects;
	/**
	 * used for synchronizing delivery of messages to the remote representation
	 */
	private PriorityQueue<DisplayNotificationMessage> queue;
	/**
	 * Current origin and angle. They are handed to an object each time its x, y or position is
	 * set, so SETORIGIN affects only positions set after it in commit order.
	 */
	private int originX = 0;
	private int originY = 0;
	private int originAngle = 0;
	protected JScrollPane scrollboard;
	protected JPanel scrollboardViewport;
	private MainPanel mainPanel;

	/**
	 * Counter for notification timestamps, advanced by getTime and reset to 0 when init runs
	 * again.
	 */
	private long time = 0;

	private MailService mailservice;
	
	private MailBox mailbox;

	/**
	 * Address given by the init command; signals and notifications are both sent there, to the
	 * mailbox named by its last path segment.
	 */
	private String callback;

	private String ownAddress;

	private int port;

	/**
	 * Starts both worker threads before the mailbox exists; the commit thread idles until init
	 * builds the window, which the constructor does not do.
	 */
	public RemoteDisplay(String localaddress) {

		this.methods = new HashMap<String, Method>();

		this.objects = new Hashtable<String, UndoableGraphicObject>();

		this.actions = new ArrayList<BogoAction>();

		// Ordered by ascending timestamp; getTime hands out increasing values, so messages leave
		// in the order they were queued. 20 is only the initial capacity.
		this.queue = new PriorityQueue<DisplayNotificationMessage>(20,
				new Comparator<DisplayNotificationMessage>() {
					@Override
					public int compare(DisplayNotificationMessage o1,
							DisplayNotificationMessage o2) {
						return o1.timestamp.compareTo(o2.timestamp);
					}
				});

		this.mprocessorwaiter = new MessageProcessorWaiter();
		this.commitsync = new CommitSync();

		new Thread(new CommitThread()).start();
		new Thread(new MessageProcessor()).start();
		
		ownAddress = localaddress;
		port = getPort(ownAddress);
		mailservice = MailService.start(port);
		mailbox = mailservice.createMailBox(this, getMailboxName(ownAddress));

		System.out.println("Receiving on:\n" + ownAddress);

		Client.init();
		
	}

	/**
	 * apply-cancel, drops all pending actions
	 * 
	 * @param reprName
	 *            name of the originating representation
	 * @param args
	 *            the arguments
	 */
	public void apply_cancel(String reprName, List<Object> args) throws Exception {
		// Drops only actions not yet committed; objects already shown keep their state. The
		// arguments are not read.
		if (mainPanel == null) {
			return;
		}

		synchronized (mutex) {
			actions.clear();
		}
	}

	/**
	 * apply-clear, deletes all objects except the system objects
	 */
	public void apply_clear() throws Exception {
		if (mainPanel == null) {
			return;
		}

		// Queues a DELETE per non-system object rather than removing it, so removal happens at the
		// next commit and a cancel can still undo it. The objects lock keeps the table from
		// changing during the iteration.
		synchronized (objects) {

			for (String k : objects.keySet()) {
				if (k.equals("~") || k.equals("~~")) {
					continue;
				}

				BogoAction action = new BogoAction();
				action.type = BogoActionType.DELETE;
				action.id = new String(k);

				synchronized (mutex) {
					actions.add(action);
				}
			}

		}
	}

	/**
	 * apply-commit, wakes up the commit thread
	 */
	public void apply_commit() {
		// The wake-up runs on a new thread and the caller returns at once. If the commit thread is
		// busy at that moment, no one is waiting for the notify, but the pending actions are still
		// picked up because waitForCommit returns immediately while actions is non-empty.
		Thread t = new Thread() {

			@Override
			public void run() {
				commitsync.notifyCommit();
			}
		};
		t.start();
	}

	/**
	 * Commits on the caller's thread. The yield loop waits out a running commit, and
	 * setIsCommiting inside commit_real blocks if another commit starts in between.
	 */
	public void apply_commitnow() {
		// wait for a running commit to finish first
		while (isCommiting()) {
			Thread.yield();
		}
		commit_real();
	}

	public void apply_delete(String id) throws Exception {
		if (mainPanel == null) {
			return;
		}

		BogoAction action = new BogoAction();
		action.type = BogoActionType.DELETE;
		action.id = id;

		synchronized (mutex) {
			actions.add(action);
		}
	}

	/**
	 * The message map is stored as given; hookNotify deep-clones it when the action is committed.
	 */
	public void apply_hookevent(String id, String event, Map<String, Object> message)
			throws Exception {
		if (mainPanel == null) {
			return;
		}

		BogoAction action = new BogoAction();
		action.type = BogoActionType.HOOK;
		action.id = id;
		action.key = event;
		action.message = message;

		synchronized (mutex) {
			actions.add(action);
		}
	}

	/**
	 * A payload that is not Serializable throws ClassCastException here, before anything is
	 * queued.
	 */
	public void apply_hooksignal(String id, String event, String signalName, Object payload)
			throws Exception {
		if (mainPanel == null) {
			return;
		}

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
	}

	/**
	 * Builds the window on the first call, or resets it on later calls, before recording where
	 * replies go.
	 */
	public void apply_init(String callback) throws Exception {
		init();
		this.callback = callback;
		System.out.println("Callback address is:\n" + callback);
	}

	public void apply_maximizewindow() throws Exception {
		if (frame == null) {
			return;
		}

		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * The frame gets 50 pixels extra each way, for example an 800x600 board gives an 850x650
	 * frame. The viewport is made the same size as the panel, so centering yields a shift of 0.
	 */
	public void apply_setboardsize(Integer width, Integer height) throws Exception {
		if (mainPanel == null) {
			return;
		}

		// main panel is our virtual world
		Dimension board = new Dimension(width, height);
		mainPanel.setSize(board);
		mainPanel.setPreferredSize(board);

		// scrollboard viewport is our view onto the virtual world
		scrollboardViewport.setSize(board);
		scrollboardViewport.setPreferredSize(board);

		// enlarge frame to contain the viewport
		Dimension fd = new Dimension(width + 50, height + 50);
		frame.setSize(fd);

		centerMainPanel();
	}

	/**
	 * Unlike most apply_ methods this does not check mainPanel: the action is queued even before
	 * init and applied once a commit finds the window, because commit_real returns before draining
	 * actions while mainPanel is null.
	 */
	public void apply_new(String reprName, String id) throws Throwable {
		try {
			BogoAction action = new BogoAction();
			action.type = BogoActionType.NEW;
			action.sourceEntity = reprName;
			action.id = new String(id);
			action.key = "";
			synchronized (mutex) {
				actions.add(action);
			}
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
	}

	/**
	 * The signal goes out at commit time, in order with the other queued actions, not immediately.
	 */
	public void apply_notify(String reprName, String signal) throws Throwable {
		try {
			BogoAction action = new BogoAction();
			action.type = BogoActionType.NOTIFY;
			action.sourceEntity = reprName;
			action.value = new String(signal);
			synchronized (mutex) {
				actions.add(action);
			}
		} catch (Exception e) {
		}
	}

	public void apply_set(String id, String key, Object value) throws Exception {

		if (mainPanel == null) {
			return;
		}

		try {

			BogoAction action = new BogoAction();
			action.type = BogoActionType.SET;
			action.id = id;
			action.key = key;
			action.value = value;

			synchronized (mutex) {
				actions.add(action);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * x and y are packed into a two-element list that commit_real unpacks in the same order.
	 */
	public void apply_setorigin(Integer x, Integer y) throws Throwable {
		try {
			BogoAction action = new BogoAction();
			action.type = BogoActionType.SETORIGIN;
			List<Integer> coord = new ArrayList<Integer>();
			coord.add(x);
			coord.add(y);
			action.value = coord;

			synchronized (mutex) {
				actions.add(action);
			}
		} catch (Exception e) {
		}
	}

	public void apply_setoriginangle(Integer angle) throws Throwable {
		try {
			BogoAction action = new BogoAction();
			action.type = BogoActionType.SETORIGINANGLE;
			action.value = angle;

			synchronized (mutex) {
				actions.add(action);
			}
		} catch (Exception e) {
		}
	}

	public void apply_unhookevent(String id, String event) throws Exception {
		if (mainPanel == null) {
			return;
		}

		BogoAction action = new BogoAction();
		action.type = BogoActionType.UNHOOK;
		action.id = id;
		action.key = event;

		synchronized (mutex) {
			actions.add(action);
		}
	}

	/**
	 * Signal and notification hooks share one slot per event, so removing by event clears either
	 * kind.
	 */
	public void apply_unhooksignal(String id, String event) throws Exception {
		apply_unhookevent(id, event);
	}

	/**
	 * Halves the size difference to center the panel. For example, a 1100-wide viewport and a
	 * 1024-wide panel give shiftX 38; a panel larger than the viewport gets a negative offset.
	 */
	protected void centerMainPanel() {
		int shiftX = (scrollboardViewport.getWidth() - mainPanel.getWidth()) >> 1;
		int shiftY = (scrollboardViewport.getHeight() - mainPanel.getHeight()) >> 1;

		mainPanel.setLocation(shiftX, shiftY);
	}

	/**
	 * Takes the commit flag, snapshots and clears the pending actions, and applies them in queue
	 * order with painting suppressed, then repaints once. Each action's exceptions are caught
	 * separately, so one bad action does not stop the rest.
	 */
	public void commit_real() {

		setIsCommiting();

		// Both early exits release the flag; otherwise the next setIsCommiting would wait forever.
		if (!isCommitEnabled()) {
			unsetIsCommiting();
			return;
		}

		if (mainPanel == null) {
			unsetIsCommiting();
			return;
		}

		List<BogoAction> todo = null;

		// copy actions list to minimize locking time
		synchronized (mutex) {
			todo = new ArrayList<BogoAction>();
			for (BogoAction b : actions) {
				todo.add(b);
			}

			actions.clear();
		}

		mainPanel.skipPaints();
		boolean layoutHasChanged = false;

		for (BogoAction b : todo) {
			try {
			// A NEW for an id that already exists is ignored. The owner recorded here later
			// becomes the recipient of this object's notifications.
			if (b.type == BogoActionType.NEW) {
				synchronized (objects) {
					if (!objects.containsKey(b.id)) {
						String bid = new String(b.id);
						UndoableGraphicObject tmp = new UndoableGraphicObject(bid);
						tmp.setOwner(b.sourceEntity);
						objects.put(bid, tmp);

						tmp.name = bid;
						tmp.setName(bid);

						tmp.setVisible(true);

						mainPanel.addGraphicObject(tmp, false);
						// Adding objects sets layoutHasChanged, which makes the commit re-sort the
						// objects once after all actions are applied.
						layoutHasChanged = true;

					}
				}
			} else if (b.type == BogoActionType.SLEEP) {
				try {
					Thread.sleep(((Integer) b.value).intValue());
				} catch (InterruptedException e) {
				}
			} else if (b.type == BogoActionType.NOTIFY) {

				try {
					// The signal payload is a deep copy of the name of the sending representation.
					doEmitSignal((String) b.value, Dolly.deepClone(b.sourceEntity));
				} catch (Exception e) {
				}
			} else if (b.type == BogoActionType.SETORIGIN) {
				List<Integer> coord = (ArrayList<Integer>) b.value;
				setOrigin(coord.get(0), coord.get(1));
			} else if (b.type == BogoActionType.SETORIGINANGLE) {
				setOriginAngle((Integer) b.value);
			} else if (b.type == BogoActionType.SET) {
				// The object is looked up under the objects lock but changed after the lock is
				// released.
				GraphicObject p = null;
				Object value = null;

				synchronized (objects) {

					value = b.value;

					// continue skips to the next action; this SET is dropped.
					if (!objects.containsKey(b.id)) {
						GlobalError.debug("Trying to set attribute '%s' of unknown representation '%s'",
								b.key, b.id);
						continue;
					}

					p = objects.get(b.id);
				}

				// Setting x keeps the current y, and setting y keeps the current x. The origin and
				// angle are applied first so the new coordinate is taken relative to them.
				if (b.key.equals("x")) {
					p.setOrigin(new Point(originX, originY));
					p.setOriginAngleInDegrees(originAngle);
					p.setLocation(new Point(((Integer) value).intValue(), p.getY()));
				} else if (b.key.equals("y")) {
					p.setOrigin(new Point(originX, originY));
					p.setOriginAngleInDegrees(originAngle);
					p.setLocation(new Point(p.getX(), ((Integer) value).intValue()));
				} else if (b.key.equals("position")) {
					ArrayList<Integer> position = (ArrayList<Integer>) value;

					// Null elements default to 0, for example [null, 40] gives (0, 40).
					int px = position.get(0) == null ? 0 : position.get(0);
					int py = position.get(1) == null ? 0 : position.get(1);

					p.setOrigin(new Point(originX, originY));
					p.setOriginAngleInDegrees(originAngle);
					p.setLocation(new Point(px, py));
				}

				else if (b.key.equals("width")) {
					p.setSize(new Dimension(((Integer) value).intValue(), p.getHeight()));

					// Resizing "~~" also resizes the main panel and its viewport to match, then
					// centers the panel.
					if (b.id.equals("~~")) {
						mainPanel.setSize(p.getSize());
						mainPanel.setPreferredSize(p.getSize());

						scrollboardViewport.setSize(mainPanel.getSize());
						scrollboardViewport.setPreferredSize(mainPanel.getSize());

						centerMainPanel();
					}

				} else if (b.key.equals("height")) {
					p.setSize(new Dimension(p.getWidth(), ((Integer) value).intValue()));

					if (b.id.equals("~~")) {
						mainPanel.setSize(p.getSize());
						mainPanel.setPreferredSize(p.getSize());

						scrollboardViewport.setSize(mainPanel.getSize());
						scrollboardViewport.setPreferredSize(mainPanel.getSize());

						centerMainPanel();
					}
				} else if (b.key.equals("angle")) {
					p.setAngleInDegrees((Integer) value);
				} else if (b.key.equals("align")) {
					p.setTextAlignment(p.getAlignmentAsInteger(new String(value.toString())));
				} else if (b.key.equals("image")) {
					String svalue = null;

					// Boolean.FALSE means no image and becomes null; any other value must be a
					// String.
					if (!Boolean.FALSE.equals(value)) {
						svalue = (String) value;
					}

					p.setBackground(svalue);
				}

				else if (b.key.equals("text")) {
					try {
						p.setText(new String(value.toString()));
					} catch (Exception ee) {
						GlobalError.printStackTrace(ee);
					}
				} else if (b.key.equals("text-font")) {
					// Expects [font name, style code, size]: "b" gives bold, "i" italic, "bi" or
					// "ib" both, and anything else plain. For example ["Serif", "bi", 12] gives
					// 12-point bold italic Serif.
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

					p.setTextFont(new Font((String) fws.get(0), weight, ((Integer) fws.get(2))
							.intValue()));
				} else if (b.key.equals("text-color")) {
					// Expects [red, green, blue] as Integers within the ranges Color accepts.
					List<Integer> rgb = (List<Integer>) value;
					p.setTextColor(new Color(rgb.get(0), rgb.get(1), rgb.get(2)));
				} else if (b.key.equals("editable")) {
					// editable is true only for the Integer 1, while stretchable and opaque below
					// need Boolean true; true for editable therefore gives false.
					p.setTextEditable(value.equals(1));
				} else if (b.key.equals("stretchable")) {
					p.setIsStretchable(value.equals(true));
				} else if (b.key.equals("opaque")) {
					p.setOpaque(value.equals(true));
				} else if (b.key.equals("events")) {
					// Maps an event name to a hook. A Map value becomes a notification hook, and a
					// two-element list [signal name, payload] becomes a signal hook. Lists of
					// other lengths, other hook types, and a value that is not a Map are ignored.
					if (value instanceof Map) {
						Map<String, Object> evs = (Map<String, Object>) value;

						for (String t : evs.keySet()) {

							Object hook = evs.get(t);

							if (hook instanceof Map) {
								hookNotify(b.id, t, (Map<String, Object>) hook);
							} else if (hook instanceof List) {
								List hooklist = (List<Object>) hook;
								if (hooklist.size() == 2) {
									hookSignal(b.id, t, (String) hooklist.get(0), hooklist.get(1));
								}
							}

						}
					}
				} else if (b.key.equals("level")) {
					Integer newlevel = (Integer) value;

					if (p.level != newlevel) {
						p.level = newlevel;
					}

					// Marks the layout changed so the commit re-sorts the objects after the new
					// level is set.
					layoutHasChanged = true;
				}

				else if (b.key.equals("group")) {
					// A null group becomes "default".
					if (value == null) {
						value = "default";
					}
					p.setGroup((String) value);
				} else if (b.key.equals("color")) {
					List<Integer> rgb = (List<Integer>) value;
					p.setBackgroundColor(new Color(rgb.get(0), rgb.get(1), rgb.get(2)));
				}
			} else if (b.type == BogoActionType.DELETE) {
				synchronized (objects) {
					if (!objects.containsKey(b.id)) {
						continue;
					}

					// remove references in this Panel
					objects.get(b.id).setVisible(false);
					mainPanel.removeGraphicObject(objects.get(b.id));
					objects.remove(b.id);
				}
			} else if (b.type == BogoActionType.HOOK) {
				// Dispatches on the flag set by apply_hooksignal.
				if (b.signal) {
					hookSignal(b.id, b.key, (String) b.value, b.payload);
				} else {
					hookNotify(b.id, b.key, b.message);
				}
			} else if (b.type == BogoActionType.UNHOOK) {
				// Removing a hook from an unknown id is skipped.
				synchronized (objects) {

					if (!objects.containsKey(b.id)) {
						continue;
					}

					objects.get(b.id).hooks.remove(b.key);
				}
			}
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			}
		}

		if (layoutHasChanged) {
			mainPanel.sortGraphicObjects();
		}

		mainPanel.unskipPaints();
		mainPanel.repaint();

		unsetIsCommiting();

		try {
			Thread.sleep(1);
		} catch (InterruptedException e1) {
			GlobalError.printStackTrace(e1);
		}
	}

	/**
	 * Wraps the signal as command "signal" with name and payload and sends it to the callback
	 * mailbox.
	 */
	private void doEmitSignal(String name, Object spayload) {
		try {
			Map<String, Object> payload = new HashMap<String, Object>();
			payload.put("command", "signal");
			payload.put("name", name);
			payload.put("payload", spayload);
			
			Message bmsg = new Message(getMailboxName(callback), payload);
			Client.sendMessage(callback, bmsg);			
		} catch (Throwable e) {
			GlobalError.printStackTrace(e);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// not implemented (by so far)
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// not implemented (by so far)
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only resizes of the viewport re-center the panel; the frame has its own listener in
		// init.
		if (e.getComponent() == this.scrollboardViewport) {
			centerMainPanel();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// not implemented (by so far)
	}

	/**
	 * Returns the text after the last "/", or the whole address when it contains no "/".
	 */
	private String getMailboxName(String address) {

		String[] data = address.split("/");
		return data[data.length - 1];
	}

	/**
	 * Takes the text after the last ":" and cuts it at the first "/"; a non-numeric result throws
	 * NumberFormatException.
	 */
	private int getPort(String address){
		
		String[] data = address.split(":");
		String mbox = data[data.length - 1];
		
		String[] data2 = mbox.split("/");
		String port = data2[0];
		
		return Integer.parseInt(port);
	}
	
	/**
	 * Errors while sending are printed, and the message is not retried.
	 */
	private void doSendMessage(DisplayNotificationMessage msg) {
		
		try
		{
			Map<String, Object> payload = new HashMap<String, Object>();	
			payload.put("command", "notification");
			payload.put("source", msg.source);
			payload.put("recipient", msg.recipient);
			payload.put("message", msg.message);
			payload.put("timestamp", msg.timestamp);
			
			Message bmsg = new Message(getMailboxName(callback), payload);
			Client.sendMessage(callback, bmsg);
		}
		catch(Throwable e){
			GlobalError.printStackTrace(e);
		}
		
	}

	/**
	 * Synchronized because notifications are stamped from event-dispatch runnables while init may
	 * reset the counter.
	 */
	private synchronized long getTime() {
		time += 1;
		return time;
	}

	/**
	 * Replaces any earlier hook for the event. The message is deep-cloned, so later changes to the
	 * caller's map do not affect the hook.
	 */
	private void hookNotify(String id, String event, Map<String, Object> msg) {
		if (!objects.containsKey(id)) {
			GlobalError.debug("Hooking event '%s' on unknown representation '%s'", event, id);
			return;
		}

		BogoEventHandler e = new BogoEventHandler();
		try {
			e.message = (Map<String, Object>) Dolly.deepClone(msg);
		} catch (Exception e1) {
			GlobalError.printStackTrace(e1);
		}

		objects.get(id).hooks.put(event, e);
	}

	/**
	 * If cloning the payload fails, no hook is stored, unlike hookNotify, which stores its handler
	 * anyway.
	 */
	private void hookSignal(String id, String event, String signame, Object tag) {

		if (!objects.containsKey(id)) {
			GlobalError.debug("Hooking signal '%s' on unknown representation '%s'", event, id);
			return;
		}

		BogoEventHandler e = new BogoEventHandler();
		try {
			e.payload = (Serializable) Dolly.deepClone(tag);
		} catch (Exception e1) {
			GlobalError.printStackTrace(e1);
			return;
		}
		e.sigName = new String(signame);
		e.signal = true;
		objects.get(id).hooks.put(event, e);
	}

	/**
	 * pending actions, processed on the next commit
	 */
	private List<BogoAction> actions;

	/**
	 * on the first call builds the window, on later calls resets the display
	 */
	protected void init() {
		if (frame != null) {
			while (isCommiting()) {
				Thread.yield();
			}

			setIsCommiting();

			actions.clear();

			// reinitialize everything
			objects.clear();

			// repaint
			mainPanel.unskipPaints();

			

			mainPanel.removeAll();
			frame.repaint();

			time = 0;
			unsetIsCommiting();
			return;
		}

		// Tooltips appear after 2 seconds and disappear after 5 seconds.
		ToolTipManager.sharedInstance().setInitialDelay(2000);
		ToolTipManager.sharedInstance().setDismissDelay(5000);

		// initialize frame
		frame = new JFrame("Remote Display [" + ownAddress + "]");
		frame.setResizable(true);

		int startWidth = 1024;
		int startHeight = 768;

		frame.setSize(startWidth, startHeight);
		frame.setVisible(true);

		// add listener to close the window stuff
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole process.
				System.exit(0);
			}
		});

		mainPanel = new MainPanel();
		mainPanel.setSize(startWidth, startHeight);
		mainPanel.setBufferSize(startWidth, startHeight);
		mainPanel.setPreferredSize(new Dimension(startWidth, startHeight));
		mainPanel.setLayout(null);
		// The panel's own name is "~~", and resolveInteraction ignores a target with that name.
		mainPanel.setName("~~");
		mainPanel.addMouseListener(this);
		mainPanel.addMouseMotionListener(this);

		scrollboardViewport = new JPanel();

		scrollboard = new JScrollPane();

		// create a new scrollboard viewport, finally, our world...
		scrollboardViewport = new JPanel();
		scrollboardViewport.setLayout(null);
		scrollboardViewport.setBackground(Color.WHITE);
		scrollboardViewport.setOpaque(true);

		// associate scrollboard and scrollboard viewport
		scrollboard.setViewportView(scrollboardViewport);

		// associate the main panel used for showing representations with
		// the scrollboard viewport
		scrollboardViewport.setPreferredSize(new Dimension(startWidth, startHeight));
		scrollboardViewport.add(mainPanel);
		scrollboard.setAutoscrolls(true);
		
		frame.setLayout(new BorderLayout());
		frame.add(scrollboard);

		centerMainPanel();
		mainPanel.repaint();
		frame.validate();

		scrollboardViewport.addComponentListener(this);
		scrollboardViewport.setPreferredSize(mainPanel.getSize());
		
		// Keeps the panel's buffer the size of the visible viewport area.
		frame.addComponentListener(new ComponentListener(){
			
			@Override
			public void componentResized(ComponentEvent e) {
				mainPanel.setBufferSize(scrollboard.getViewport().getWidth(),
						scrollboard.getViewport().getHeight());
				mainPanel.repaint();
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {}
			
			@Override
			public void componentMoved(ComponentEvent e) {}
			
			@Override
			public void componentShown(ComponentEvent e) {}});

		// Scrolling moves the buffer shift along the axis of the scroll bar that changed, keeping
		// the other axis.
		AdjustmentListener listener = new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent event) {
				Object source = event.getSource();
				int value = event.getValue();

				if (source == scrollboard.getHorizontalScrollBar()) {
					mainPanel.setBufferShift(value, mainPanel.getBufferY());
				} else {
					mainPanel.setBufferShift(mainPanel.getBufferX(), value);
				}

				mainPanel.repaint();
			}
		};

		this.scrollboard.getHorizontalScrollBar().addAdjustmentListener(listener);
		this.scrollboard.getVerticalScrollBar().addAdjustmentListener(listener);

	}

	private boolean isCommitEnabled() {
		return this.cenabled;
	}

	private boolean isCommiting() {
		boolean isCommiting;
		synchronized (this.isCommitingMutex) {
			isCommiting = this.isCommiting;
		}
		return isCommiting;
	}

	public boolean isShareable() {
		return true;
	}

	// mouse events
	@Override
	public void mouseClicked(MouseEvent event) {

		resolveInteraction("clicked", event);
	}

	@Override
	public void mouseDragged(MouseEvent event) {

		resolveInteraction("dragged", event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {

		resolveInteraction("entered", event);
	}

	@Override
	public void mouseExited(MouseEvent event) {

		resolveInteraction("exited", event);
	}

	@Override
	public void mouseMoved(MouseEvent event) {

		resolveInteraction("moved", event);
	}

	@Override
	public void mousePressed(MouseEvent event) {

		resolveInteraction("pressed", event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {

		resolveInteraction("released", event);
	}

	/**
	 * Finds the object under the mouse and, on the event dispatch thread, looks up the hook for
	 * this event type when the runnable runs. A signal hook is sent straight to the callback. A
	 * notification hook clones its message template, adds the event kind, coordinates, button and
	 * the target's name as source, origin and sender, and queues it for the object's owner with a
	 * new timestamp.
	 */
	public void resolveInteraction(String type, MouseEvent event) {
		// runs the handler hooked for this event type on the object under the mouse

		final GraphicObject target = mainPanel.getSelectedObject(event);

		// no object found, return
		if (target == null || target.name.equals("~~")) {
			return;
		}

		// handle the event later on the event dispatch thread

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				BogoEventHandler eh = target.hooks.get(type);

				if (eh != null) {
					try {
						if (eh.signal) {
							doEmitSignal(eh.sigName, Dolly.deepClone(eh.payload));
						} else {
							Map<String, Object> msg = (Map<String, Object>) Dolly
									.deepClone(eh.message);

							msg.put("event", type);

							msg.put("x", event.getX());
							msg.put("y", event.getY());

							msg.put("button", event.getButton());
							msg.put("xonscreen", event.getXOnScreen());
							msg.put("yonscreen", event.getYOnScreen());

							msg.put("source", target.name);
							msg.put("origin", target.name);
							msg.put("sender", target.name);

							queueMessage(target.getOwner(), msg, getTime());
						}
					} catch (Throwable e) {
						GlobalError.printStackTrace(e);
					}
				}
			}
		});
	}

	/**
	 * Adding and signalling happen under msgmutex, the same lock MessageProcessor takes to remove,
	 * so no message is added unseen.
	 */
	private void queueMessage(String recipient, Map<String, Object> msg, long timestamp) {
		synchronized (msgmutex) {
			DisplayNotificationMessage m = new DisplayNotificationMessage();
			m.recipient = recipient;
			m.source = "bogo";
			m.message = msg;
			m.timestamp = timestamp;

			queue.add(m);
			mprocessorwaiter.notifyMessages();
		}
	}

	/**
	 * Waits while another commit holds the flag. It is not reentrant: a thread that already holds
	 * the flag and calls this again blocks forever.
	 */
	private void setIsCommiting() {
		synchronized (this.isCommitingMutex) {
			while (this.isCommiting) {
				try {
					this.isCommitingMutex.wait();
				} catch (InterruptedException e) {
					GlobalError.printStackTrace(e);
				}
			}
			this.isCommiting = true;
		}
	}

	private void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	private void setOriginAngle(int value) {
		this.originAngle = value;
	}

	private void unsetIsCommiting() {
		synchronized (this.isCommitingMutex) {
			this.isCommiting = false;
			this.isCommitingMutex.notifyAll();
		}
	}

	/**
	 * Expects exactly one argument, the mailbox address; otherwise it prints usage and exits
	 * without starting.
	 */
	public static void main(String args[]) {
		if (args.length != 1) {
			System.out.println("[bebop address]");
			System.out.println("Example: bebop://localhost:37654/exampleDisplay");
		} else {

			String addr = args[0];

			// also set a resource provider, otherwise we'll fail
			new FileResourceProvider(System.getProperty("user.dir"));

			new RemoteDisplay(addr);
		}
	}

	/**
	 * Drains every message waiting in the mailbox on each notification. An exception, such as a
	 * failed cast or a missing "command", stops the loop, and the remaining messages stay in the
	 * mailbox until the next notification.
	 */
	@Override
	public void update(Observable o, Object arg1) {
		if (o == mailbox) {
			try {

				IMessage msg = mailbox.popMessage();

				while (msg != null) {

					Map<String, Object> payload = msg.getContents();
					String cmd = (String) payload.get("command");

					if (cmd.equals("init")) {
						apply_init((String)payload.get("callback"));
					} else if (cmd.equals("new")) {
						apply_new((String) payload.get("representation"), (String) payload.get("id"));
					} else if (cmd.equals("set")) {
						apply_set((String) payload.get("id"), (String) payload.get("key"),
								payload.get("value"));
					} else if (cmd.equals("commit")) {
						apply_commit();
					} else if (cmd.equals("commitnow")) {
						apply_commitnow();
					} else if (cmd.equals("cancel")) {
						// cancel passes nulls, which apply_cancel does not read.
						apply_cancel(null, null);
					} else if (cmd.equals("clear")) {
						apply_clear();
					} else if (cmd.equals("delete")) {
						apply_delete((String) payload.get("id"));
					} else if (cmd.equals("hookevent")) {
						apply_hookevent((String) payload.get("id"), (String) payload.get("event"),
								(Map<String, Object>) payload.get("message"));
					} else if (cmd.equals("hooksignal")) {
						apply_hooksignal((String) payload.get("id"), (String) payload.get("event"),
								(String) payload.get("signalname"),
								(Map<String, Object>) payload.get("payload"));
					} else if (cmd.equals("maximizewindow")) {
						apply_maximizewindow();
					} else if (cmd.equals("notify")) {
						apply_notify((String) payload.get("representation"),
								(String) payload.get("signalname"));
					} else if (cmd.equals("setboardsize")) {
						apply_setboardsize((Integer) payload.get("width"),
								(Integer) payload.get("height"));
					} else if (cmd.equals("setorigin")) {
						apply_setorigin((Integer) payload.get("x"), (Integer) payload.get("y"));
					} else if (cmd.equals("setoriginangle")) {
						apply_setoriginangle((Integer) payload.get("angle"));
					} else if (cmd.equals("unhookevent")) {
						apply_unhookevent((String) payload.get("id"), (String) payload.get("event"));
					} else if (cmd.equals("unhooksignal")) {
						apply_unhookevent((String) payload.get("id"),
								(String) payload.get("signalname"));
					} else {
						System.out.println("Unknown request " + msg);
					}

					msg = mailbox.popMessage();
				}
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			} catch (Throwable e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

}
