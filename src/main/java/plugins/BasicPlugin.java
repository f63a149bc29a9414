package plugins;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps tag names to public methods taking (ISystem, IVM, List), invoked through reflection.
 */
public abstract class BasicPlugin implements IPlugin {
	protected String[] __tagNames = new String[0];
	protected HashMap<String, Method> methods = null;
	/**
	 * Every registered method must declare exactly this parameter list, or lookup fails.
	 */
	public Class[] signature = {ISystem.class, IVM.class, List.class};
	
	protected String namespace = "";
	protected String author = "";
	protected String description = "";
	protected String version = "";
	protected boolean shareable = false;
	
	public BasicPlugin(String namespace, String author, String description, String version, boolean shareable) {
		this.methods = new HashMap<String, Method>();
		this.namespace = namespace;
		this.author = author;
		this.description = description;
		this.version = version;
		this.shareable = shareable;
	}
	
	/**
	 * Tags and method names pair by index, so applyMethods needs at least as many entries as tags.
	 * A later duplicate tag replaces the earlier one. Lookup failures are printed, and the
	 * tag is left out of __tagNames.
	 */
	protected void registerMethods(String[] tags, String[] applyMethods) {
		// explicit register of methods and tags (provided by the programmer)
		List<String> registered = new ArrayList<String>();
		for (int i = 0; i < tags.length; i++) {
			String methodName = applyMethods[i];
			String tag = tags[i];
			try {
				Method m = this.getClass().getMethod(methodName, this.signature);
				this.methods.put(tag, m);
				registered.add(tag);
			}
			catch (SecurityException e) { e.printStackTrace(); }
			catch (NoSuchMethodException e) { e.printStackTrace(); }
		}
		
		// updates the existing tags list
		this.__tagNames = registered.toArray(new String[0]);
	}
	
	protected void registerMethods(String[] tags) {
		// automatically calculates the methods to be invoked
		String[] applyMethods = new String[tags.length];
		// e.g. tag "question" maps to method "apply_question".
		for (int i = 0; i < tags.length; i++) applyMethods[i] = new StringBuilder("apply_").append(tags[i]).toString();
		this.registerMethods(tags, applyMethods);
	}
	
	protected void registerMethods() {
		// automatically calculates the tags to register
		List<String> lmethods = new ArrayList<String>();
		List<String> ltags = new ArrayList<String>();
		// getMethods returns public methods only, inherited ones included, in no specified order.
		for (Method m : this.getClass().getMethods()) {
			if (m.getName().startsWith("apply_")) {
				lmethods.add(m.getName());
				// 6 is the length of "apply_".
				ltags.add(m.getName().substring(6));
			}
		}
		String[] applyMethods = new String[lmethods.size()];
		String[] tags = new String[lmethods.size()];
		lmethods.toArray(applyMethods);
		ltags.toArray(tags);
		
		this.registerMethods(tags, applyMethods);
	}
	
	public Method getMethod(String tag) {
		return this.methods.get(tag);
	}

	@Override
	public boolean isShareable() {
		return this.shareable;
	}

	@Override
	public String getNamespaceName() {
		return this.namespace;
	}

	@Override
	public String[] getTagsNames() {
		return this.__tagNames;
	}

	@Override
	public String getAuthor() {
		return this.author;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getVersionString() {
		return this.version;
	}
	
	@Override
	public Object apply(Method m, ISystem node, IVM vm, List<Object> args) throws Exception {
		Object result = null;
		Object[] full_args = new Object[] { node, vm, args };
		// An exception thrown by the plugin method reaches the caller wrapped in
		// InvocationTargetException.
		result = m.invoke(this, full_args);
		return result;
	}
	
	public void doInitialize(ISystem node) throws Exception {
	}

	@Override
	public void doFinalize() throws Exception {
	}
}
