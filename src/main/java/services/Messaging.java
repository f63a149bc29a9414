package services;

import interfaces.exe.IExecutionProxy;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.GlobalError;
import logging.PICSequencer;

import monitor.MessageHistory;

import util.Dolly;

/**
 * Plugin for the script messaging tags. Every delivery goes through the execution proxy given at
 * construction.
 */
public class Messaging implements IPlugin {

	/* dynamically determines all methods of this services class */
	private HashMap<String, Method> methods;

	private Class[] signature = { ISystem.class, IVM.class,
			List.class };

	@SuppressWarnings("unused")
	private String[] tagNames = { "send", "notify", "sendDelayed", "seqLogStart", "seqLogStop" };

	@SuppressWarnings("unused")
	private String[] methodNames = { "apply_send", "apply_notify", "apply_senddelayed", "apply_seqlogstart", "apply_seqlogstop" };

	private IExecutionProxy proxy;
	
	public Messaging(IExecutionProxy proxy) {
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
		this.proxy = proxy;
	}

	/**
	 * Uses introspection to bind the tag names to their corresponding methods. The
	 * methods must be defined in the form methodname(ISystem, IVM, List)
	 * 
	 * @param tags
	 *            the tag names to add
	 * @param applyMethods
	 *            the names of the methods to bind.
	 * 
	 */
	private void registerMethods(String[] tags, String[] applyMethods) {

		for (int i = 0; i < tags.length; i++) {
			String methodName = applyMethods[i];
			String tag = tags[i];
			try {
				Method m = this.getClass().getMethod(methodName, signature);
				methods.put(tag, m);
			} catch (SecurityException e) {
				GlobalError.printStackTrace(e);
			} catch (NoSuchMethodException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	@Override
	public Method getMethod(String tag) {
		return methods.get(tag);
	}

	@Override
	public boolean isShareable() {
		return true; // we can share this
	}

	@Override
	public String getNamespaceName() {
		return "messaging";
	}

	@Override
	public String[] getTagsNames() {
		return this.tagNames;
	}

	@Override
	public String getAuthor() {
		return "Alex Muster <alex.muster@lab.example>, Sam Beispiel <sam.beispiel@lab.example>";
	}

	@Override
	public String getDescription() {
		return "Gryphon: Messaging functions";
	}

	@Override
	public String getVersionString() {
		return "2008.04.24";
	}

	/**
	 * Inherited from IPlugin: dispatches a function call to the given plugin
	 * method.
	 * 
	 * @param m
	 *            The method to invoke
	 * @param node
	 *            The calling system
	 * @param vm
	 *            The calling vm
	 * @param args
	 *            The call arguments
	 * @return
	 * @throws Throwable
	 */
	@Override
	public Object apply(Method m, ISystem node, IVM vm,
			List<Object> args) throws Throwable {
		Object result = null; // initialize result in case of a null method
		// prepare to call internal method
		Object[] fullArgs = new Object[3];
		fullArgs[0] = node;
		fullArgs[1] = vm;
		fullArgs[2] = args;
		// WARNING increase here if you add more than one object
		result = m.invoke(this, fullArgs);

		return result;
	}

	@Override
	public void doInitialize(ISystem node) throws Exception {
		
	}

	@Override
	public void doFinalize() throws Exception {
		
	}

	/**
	 * Arguments are a target (a String or a List of Strings) and a message map. A list target
	 * yields the per-recipient results in list order. A wrong argument count or any other target
	 * type returns false.
	 */
	public Object apply_send(ISystem node, final IVM vm, List<Object> args) throws Throwable {
		if (args.size() != 2)
			return false;

		Object retval = false;
		final Map<String, Object> message = (Map<String, Object>) args.get(1);
		if (args.get(0) instanceof List) {
			List retvalist = new LinkedList<Object>();
			for (String target : (List<String>) args.get(0)) {
				retvalist.add(sendMessage(vm.getIdentifier(), target, message));
			}
			retval = retvalist;
		} else if (args.get(0) instanceof String) {
			String entityName = (String) args.get(0);
			retval = sendMessage(vm.getIdentifier(), entityName, message);	
		}

		if (retval == null) {
			System.err.format("(WARN) Send returned null (converted to false)\n");
			retval = false;
		}

		return retval;
	}
	
	/**
	 * Each recipient gets its own deep clone, so changes one recipient makes are not seen by
	 * others or by the sender. The outgoing message is logged before delivery, and the reply is
	 * logged afterwards with the number returned by the first sequencer call, which pairs the two.
	 */
	private Object sendMessage(String from, String recipient, Map<String, Object> message) throws Throwable {
		Map<String, Object> msg = (Map<String, Object>)Dolly.deepClone(message);
		
		MessageHistory.instance().pushMessageOut(from, recipient, msg);
		int mnumber = PICSequencer.message(from, recipient, (String)msg.get("label"), msg);
		Object retval = proxy.execute(recipient, msg);
		PICSequencer.rmessage(from, recipient, (String)msg.get("label"), retval, mnumber);
		
		return retval;
	}
	
	/**
	 * A missing or extra argument sends an empty notification. Always returns false.
	 */
	public Object apply_notify(ISystem node, IVM vm, List<Object> args) throws Exception {
		String message = "";
		if (args.size() == 1)
			message = (String)args.get(0);
		
		node.pushNotification(message);
		
		return false; //Should return a valid negative value
	}
	
	/**
	 * Returns 1 once logging has started, and false without exactly one argument.
	 */
	public Object apply_seqlogstart(ISystem node, IVM vm, List<Object> args) throws Exception {
		if (args.size() == 1) {
			String file = (String)args.get(0);
			PICSequencer.start(file);
		} else {
			return false;
		}
		
		return 1;
	}
	
	public Object apply_seqlogstop(ISystem node, IVM vm, List<Object> args) throws Exception {
		PICSequencer.finish();
		
		return 1;
	}
	

	/**
	 * Arguments are target(s), message and delay in milliseconds as an Integer. Returns false at
	 * once and starts one thread per target. Errors during sleep or send are discarded, and
	 * results are never returned. The message is cloned only after the delay, so changes the
	 * caller makes in the meantime are sent.
	 */
	public Object apply_senddelayed(ISystem node, final IVM vm, List<Object> args) throws Exception {
		if (args.size() != 3)
			return false;

		Object retval = false;
		final int delay = (Integer) args.get(2);
		final Map<String, Object> message = (Map<String, Object>) args.get(1);
		if (args.get(0) instanceof List) {
			for (final String target : (List<String>) args.get(0)) {
				
				Thread t = new Thread() {
					@Override
					public void run () {
						try {
							sleep(delay);
							sendMessage(vm.getIdentifier(), target, message);
						} catch (Throwable e) {
							//Do nothing
						}
					}
				};
				t.start();
			}
			
		} else if (args.get(0) instanceof String) {
			final String entityName = (String) args.get(0);
			
			Thread t = new Thread() {
				@Override
				public void run () {
					try {
						sleep(delay);
						sendMessage(vm.getIdentifier(), entityName, message);
					} catch (Throwable e) {
						//Do nothing
					}
				}
			};
			t.start();
		}

		if (retval == null) {
			System.err.format("(WARN) Send returned null (converted to false)\n");
			retval = false;
		}

		return retval;
	}
}
