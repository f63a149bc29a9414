package services;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import logging.GlobalError;

/**
 * Plugin reporting this node's local address and the port it was given.
 */
public class NetworkInformations implements IPlugin {

	private String localhost;
	private int localport;

	/* dynamically determines all methods of this services class */
	private HashMap<String, Method> methods;

	public NetworkInformations() {
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);
		// Resolved once at construction. Stays null if the local host lookup fails.
		localhost = getHostIP();
	}

	/**
	 * The no-argument constructor leaves the port at 0.
	 */
	public NetworkInformations(int port) {
		this();
		localport = port;
	}

	public String getHostIP() {
		try {
			InetAddress i = InetAddress.getLocalHost();
			return i.getHostAddress();
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
		return null;
	}

	public static void main(String[] args) {
		System.out.println(new NetworkInformations().localhost);
	}

	/**
	 * Instance field initializers run before the constructor body, so registerMethods sees these
	 * arrays even though they are declared below the constructor.
	 */
	private Class[] signature = { ISystem.class, IVM.class,
			List.class };

	@SuppressWarnings("unused")
	private String[] tagNames = { "getInfo" };

	private String[] methodNames = { "apply_getinfo" };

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
		return "networkInfo";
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
		return "Gryphon: Entity access functions";
	}

	@Override
	public String getVersionString() {
		return "2009.03.13";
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
	 * @throws Exception
	 */
	@Override
	public Object apply(Method m, ISystem node, IVM vm,
			List<Object> args) throws Exception {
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
	 * Arguments are ignored. The map holds "address", which may be null, and "port", which is 0
	 * when unset.
	 */
	public Object apply_getinfo(ISystem node, IVM vm, List<Object> args) {
		HashMap<String, Object> info = new HashMap<String, Object>();

		info.put("address", this.localhost);
		info.put("port", this.localport);

		return info;
	}

}
