package exe;

import core.signals.SignalEmitter;
import core.signals.exceptions.InvalidCallbackException;
import core.signals.exceptions.InvalidSignalException;
import core.signals.signals.ExternCallSignalData;
import core.vm.VM;
import core.vm.lib.VMBaseOperations;
import core.vm.lib.VMCode;
import core.vm.lib.VMStack;
import core.vm.lib.VMState;

import dot.codegenerator.Instruction;

import interfaces.exe.IExecutionProxy;
import interfaces.providers.ICodeProvider;
import interfaces.vm.IInterruptible;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;
import interfaces.vm.lib.IVMCode;
import interfaces.vm.util.ISerializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

import monitor.MessageHistory;

import plugins.ExtOperations;

import serialization.Serializer;

import services.RollbackException;
import services.SignalManager;

@SuppressWarnings("all")
public class ExecutionProxy implements IExecutionProxy, ISystem {
	/**
	 * Source of the instruction list for each entity name, queried once per local execute.
	 */
	private ICodeProvider cp;

	/**
	 * Plugins keyed by namespace name; registerPlugin keeps the first plugin for a namespace.
	 */
	private Map<String, IPlugin> plugins;

	private List<String> notifications;

	/**
	 * Maps a full call name to a two-element array of plugin and Method; only lookups that found
	 * both are stored.
	 */
	private Hashtable<String, Object[]> pluginMethodCache;

	/**
	 * Holds the most recently constructed proxy, set at the start of the constructor.
	 */
	private static ExecutionProxy instance;

	public ExecutionProxy(ICodeProvider c) {
		instance = this;
		notifications = new LinkedList<String>();
		cp = c;
		pluginMethodCache = new Hashtable<String, Object[]>();
		plugins = new HashMap<String, IPlugin>();
		IPlugin base = new VMBaseOperations();
		IPlugin ext = new ExtOperations();

		registerPlugin(base);
		registerPlugin(ext);
	}

	public static ExecutionProxy instance() {
		return instance;
	}

	/**
	 * Sends the list [target, message] serialized as one line plus a newline, and for a sync call
	 * reads the reply until end of stream. A null or blank target only logs a warning and returns
	 * "". SignalManager.waiting and ready bracket the socket work, and ready runs even when
	 * sending fails.
	 */
	private String sendMessage(String address, int port, String target,
			Map<String, Object> message, boolean canLock) throws Exception {
		if (target == null || target.trim().equals(""))
			GlobalError
					.warning(
							"(ERRO) Trying to send message '%s' to null or empty target (%s:%d)",
							message.toString(), address, port);
		else {
			SignalManager.waiting();
			Socket s = null;
			try {
			s = new Socket(InetAddress.getByName(address), port);
			s.setKeepAlive(true);
			// A timeout of 0 means a sync read blocks until the peer closes or shuts down its
			// output.
			s.setSoTimeout(0);

			int count;
			byte buffer[] = new byte[32768];

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			List<Object> l = new ArrayList<Object>();
			l.add(target);
			l.add(message);

			ISerializer ser = new Serializer(out);
			ser.print(l);
			String ba = out.toString();

			InputStream iStream = new BufferedInputStream(s.getInputStream());
			OutputStream oStream = new BufferedOutputStream(s.getOutputStream());
			oStream.write(ba.getBytes());
			oStream.write('\n');
			oStream.flush();
			// An async call skips reading, so reply stays empty and the method returns "".
			if (canLock) {
				count = 1;
				do {
					if (s.isInputShutdown())
						break;
					// read returns -1 at end of stream, which ends the loop.
					count = iStream.read(buffer, 0, 32768);
					if (count > 0)
						reply.write(buffer, 0, count);
				} while (count > 0);
			}
			oStream.close();
			iStream.close();
			String returnMessage = reply.toString();

			// strip after NULL
			int val = returnMessage.indexOf((char) 0);
			// For a reply of "ok", a NUL and trailing bytes, only "ok" is returned.
			if (val >= 0)
				returnMessage = returnMessage.substring(0, val);

			return returnMessage;
			} finally {
				if (s != null)
					s.close();
				SignalManager.ready();
			}
		}
		return "";
	}

	// Nested calls run on the thread of the call that made them, so each thread counts its own.
	private final ThreadLocal<Integer> calls = ThreadLocal.withInitial(() -> 0);

	private void addcalls() {
		calls.set(calls.get() + 1);
	}

	private void deccalls() {
		calls.set(calls.get() - 1);
	}

	/**
	 * A value of 1 means the current execute is the outermost one on this thread.
	 */
	private int getCalls() {
		return calls.get();
	}

	/**
	 * Returns the remote reply string, false when code cannot be loaded, or the VM's top of stack
	 * (null becomes false). Throws the VM's exit exception except for a rollback at depth 1, which
	 * is reported and optionally notified instead.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object execute(String entity, Map<String, Object> m)
			throws Throwable {

		if (entity.startsWith("grys://") || entity.startsWith("grya://")) {
			String address;
			boolean canLock = false;
			if (entity.startsWith("grys://"))
				canLock = true;

			// Both prefixes are removed whichever one matched, leaving "host[:port]/entity".
			address = entity.replace("grya://", "");
			address = address.replace("grys://", "");

			System.out.format(
					"(INFO) Calling %s external VM (%s->%s)\n", canLock ? "sync"
							: "async", m.get("label"), entity);
			try {
				String host = "localhost";
				int port = 7855;
				String ename = "";

				if (address.contains(":")) {
					String[] splitted = address.split(":");
					host = splitted[0];
					splitted = splitted[1].split("/");
					port = Integer.parseInt(splitted[0]);
					ename = splitted[1];
				} else {
					String[] splitted = address.split("/");
					host = splitted[0];
					ename = splitted[1];
				}
				return sendMessage(host, port, ename, m, canLock);
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
				throw new Exception(String.format(
						"Error: cannot send remote message to address '%s': %s\n",
						entity, e.getMessage()));
			} finally {
				System.out.format(
						"(INFO) Terminating %s external VM call (%s->%s)\n",
						canLock ? "sync" : "async", m.get("label"), entity);
			}
		}

		// The depth is raised only for local execution; every return or throw below lowers it
		// again.
		this.addcalls();

		VM vm;

		List<Instruction> code = null;
		IVMCode vmcode;

		try {
			code = cp.getCode(entity);
		} catch (Exception e) {
			this.deccalls();
			GlobalError.printStackTrace(e);
			GlobalError
					.warning(
							"Failed to send message '%s' to entity '%s';\n\nContents: %s\n\nReason: %s",
							(String) m.get("label"), entity, m.toString(),
							e.getMessage());
			// Load failures are reported and answered with false rather than thrown.
			return false;
		}

		if (code == null) {
			this.deccalls();
			GlobalError
					.warning(
							"Failed to send message '%s' to entity '%s';\n\nContents: %s\n\nReason: code is null",
							(String) m.get("label"), entity, m.toString());
			return false;
		}

		vmcode = new VMCode(entity, code);

		if (vmcode == null) {
			this.deccalls();
			GlobalError
					.warning(
							"Failed to send message '%s' to entity '%s';\n\nContents: %s\n\nReason: invalid entity behavior",
							(String) m.get("label"), entity, m.toString());
			return false;
		}

		// A message with no sender is recorded in the history as "n/a".
		Object sender = m.get("sender");
		MessageHistory.instance().pushMessageIn(
				sender == null ? "n/a" : (String) sender, entity, m);

		VMStack vmstack = new VMStack();
		// Entity code reads its own name and the incoming message through these globals.
		vmstack.setGValue("$SELF", entity);
		vmstack.setGValue("$MESSAGE", m);

		VMState vmstate = new VMState(vmstack, vmcode, 0);

		vm = new VM(vmstate, entity);

		// Signals must be connected before run so extern operator calls during execution reach
		// this object.
		connectVMSignals(vm);

		vm.run();

		// Example: entity A calls B through a plugin, and B rolls back. B's execute runs at depth
		// 2, so it rethrows. The exception reaches A's VM, and A's execute at depth 1 reports it
		// and returns normally.
		if (vm.getExitException() != null) {
			/*
			 * Manage rollback exceptions: a rollback at the outermost call is
			 * handled here, anything else is rethrown
			 */
			if (vm.getExitException() instanceof RollbackException
					&& getCalls() == 1) {
				RollbackException rbe = (RollbackException) vm
						.getExitException();
				System.out.println("(INFO) Rollback: " + rbe.getReason());

				if (rbe.getRecipient() != null
						&& rbe.getNotification() != null) {
					// The reason is added to the notification map before it is delivered.
					rbe.getNotification().put("reason", rbe.getReason());
					try {
						// This nested execute runs at depth 2, so a rollback raised inside it is
						// rethrown and reported here as fatal.
						execute(rbe.getRecipient(), rbe.getNotification());
					} catch (Throwable e) {
						GlobalError.fatal("Error while notifying rollback: %s",
								e.getMessage());
					}
				}
			} else if (!(vm.getExitException() instanceof RollbackException)) {
				GlobalError.fatal("Game VM abnormally terminated: "
						+ vm.getExitException().getMessage());
				GlobalError.printStackTrace(vm.getExitException());
				this.deccalls();
				System.out.format("(ERROR) Error while terminating VM (%s->%s;%d)\n",
						m.get("label"), entity, getCalls());
				throw vm.getExitException();
			} else {
				this.deccalls();
				throw vm.getExitException();
			}
		}
		this.deccalls();
		if (vm.getStack().getTOS() == null)
			return false;
		return vm.getStack().getTOS();
	}

	/**
	 * Extract namespace from call name
	 */
	private String getNamespace(String name) {
		// "gfx::draw" gives "gfx"; a name without "::" or beginning with it gives "", the
		// namespace looked up for bare names.
		int index = name.indexOf("::");
		if (index > 0) {
			return name.substring(0, index);
		}
		return "";
	}

	/**
	 * Extract tag name from call name
	 */
	private String getTag(String name) {
		// "gfx::draw" gives "draw"; without "::" after the first character the whole name is the
		// tag.
		int index = name.indexOf("::");
		if (index > 0) {
			return name.substring(index + 2);
		}
		return name;
	}

	/**
	 * Get the plugin method bound to a call name
	 */
	private Method resolveMethod(IPlugin p, String name) {
		String tag = getTag(name);
		// A missing plugin yields null, which callers treat as an unbound name.
		if (p != null)
			return p.getMethod(tag);
		return null;
	}

	/**
	 * Get instance of plugin
	 */
	private IPlugin resolvePlugin(String name) {
		String ns = getNamespace(name);
		return plugins.get(ns);
	}

	@SuppressWarnings("unchecked")
	public void vmSyncRequest(SignalEmitter source, Object data) {
	}

	public void vmStopRequest(SignalEmitter source, Object data) {
		// The emitting VM must implement IInterruptible, or the cast throws.
		IInterruptible s = (IInterruptible) source;
		s.stop();
	}

	/**
	 * Resolves the operator name from the cache or the plugin map and invokes the plugin method
	 * with this proxy, the calling VM and the call arguments. A null result or an unbound name
	 * yields false.
	 */
	@Override
	public Object vmExternOpCall(SignalEmitter source, Object data)
			throws Exception {

		ExternCallSignalData fdata = (ExternCallSignalData) data;
		String name = fdata.getName();
		Method m = null;
		IPlugin p = null;

		if (pluginMethodCache.containsKey(name)) {
			Object[] o = pluginMethodCache.get(name);
			p = (IPlugin) o[0];
			m = (Method) o[1];
		} else {
			p = resolvePlugin(name);
			m = resolveMethod(p, name);
			if (p != null && m != null) {
				Object[] o = new Object[2];
				o[0] = p;
				o[1] = m;
				pluginMethodCache.put(name, o);
			}
		}
		Object result = null;
		if (m != null) {
			try {
				result = m.invoke(p, this, (IVM) source,
						fdata.getArgs());
			} catch (Exception e) {
				// Reflection wraps plugin exceptions, so the cause is checked too; rollbacks
				// propagate without being logged as failures.
				if (!(e instanceof RollbackException)
						&& !(e.getCause() instanceof RollbackException)) {
					GlobalError.printStackTrace(e);
					Instruction i = ((IVM) source).getCode().getOp(
							((IVM) source).getPC());
					GlobalError
							.fatal("Exception while calling: "
									+ m
									+ "\n"
									+ "       ...in model: "
									+ ((IVM) source).getIdentifier()
									+ "\n"
									+ "       ...with args: "
									+ fdata.getArgs()
									+ "\n"
									+ "       ...vm status: PC="
									+ ((IVM) source).getPC()
									+ " Name="
									+ ((IVM) source).getIdentifier()
									+ " Instance="
									+ source
									+ "\n"
									+ "       ...cause message: "
									+ (e.getCause() != null ? e.getCause() : e).getMessage()
									+ String.format(
											"\n...line:%d, position:%d, code:%s\n",
											i.getNode().getLine(),
											i.getNode().getPosition(),
											i.getNode().getCode()));
				}
				// Unwrapping lets callers see the plugin's own exception, such as a
				// RollbackException, not the reflection wrapper.
				if (e.getCause() instanceof Exception)
					throw (Exception) e.getCause();
				throw e;
			}
		} else {
			GlobalError.fatal((IVM) source,
					"Error: external operator '%s' not bound in model '%s'",
					fdata.getName(), ((IVM) source).getIdentifier());
		}
		if (result == null) {
			GlobalError.warning(
					"External operator '%s' returned null (converted to false)\n",
					fdata.getName());
			result = false;
		}
		return result;
	}

	private void connectVMSignals(VM vm) {
		try {
			vm.connect("extern-op-call", this, "vmExternOpCall");
			vm.connect("request-stop", this, "vmStopRequest");
		} catch (InvalidCallbackException e) {
		} catch (InvalidSignalException e) {
		}
	}

	@Override
	public boolean hasMethod(String name) {
		// Uses the same resolution as vmExternOpCall but bypasses the method cache.
		if (resolveMethod(resolvePlugin(name), name) != null)
			return true;
		else
			return false;
	}

	@Override
	public boolean registerPlugin(IPlugin p) {
		// Registering a second plugin under an existing namespace is refused, leaving the first in
		// place.
		if (plugins.containsKey(p.getNamespaceName())) {
			return false;
		}
		try {
			System.out.format("(INFO) Registering plugin '%s'\n", p);
			// A plugin whose initialization throws is still registered after the error is printed.
			p.doInitialize(this);
		} catch (Exception e) {
			System.out.format("(ERRO) Error: initializing plugin '%s' : %s\n",
					p, e.getLocalizedMessage());
		}
		plugins.put(p.getNamespaceName(), p);
		return true;
	}

	@Override
	public void unregisterPlugin(String ns) {
		plugins.remove(ns);
	}

	@Override
	public void pushNotification(String message) {
		notifications.add(message);
	}

	@Override
	public List<String> getNotifications() {
		// Returns the stored list itself, so clearNotifications empties what callers hold.
		return notifications;
	}

	@Override
	public void clearNotifications() {
		notifications.clear();
	}
}
