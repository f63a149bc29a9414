/*
 * Script-facing display plugin that maps tag names to its own apply_ methods by reflection and
 * forwards each call to either a local Swing display or a remote proxy. The constructor pairs each
 * tag with a method name and caches the Method it finds. The host later fetches a Method through
 * getMethod and runs it through apply. Each apply_ method reads the VM's $DISPLAY stack variable
 * on every call, so a script can switch targets between calls.
 */
package display;

import exe.ExecutionProxy;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import logging.GlobalError;

/**
 * 
 * This is the display plugin for unifying the local and remote display proxies
 * under a single interface.
 * 
 */
public class GameDisplay implements IPlugin, IGameDisplay {

	/**
	 * Tag-to-Method cache, filled once in the constructor. A tag whose method lookup failed is
	 * absent, so getMethod returns null for it.
	 */
	protected HashMap<String, Method> methods;
	/**
	 * Parameter types that every registered apply_ method must declare exactly, in this order.
	 * getMethod with this array finds only public methods with that signature.
	 */
	private Class[] signature = { ISystem.class, IVM.class,
			java.util.List.class };

	/**
	 * Tags exposed to scripts. Entry i is bound to methodNames[i], so both arrays must keep the
	 * same length and order; for example, tag "hook" at index 4 runs apply_hookevent.
	 */
	protected String[] tagNames = { "isInitialized?", "init", "new", "set",
			"hook", "unhook", "delete", "commit", "cancel", "clear",
			"openfile", "savefile", "hooksignal", "unhooksignal", "commitnow",
			"setOrigin", "sleep", "notify", "maximizewindow", "get",
			"setOriginAngle", "setBoardSize" };

	/**
	 * Must be at least as long as tagNames, because registerMethods indexes it by each tag's
	 * position.
	 */
	private String[] methodNames = { "apply_isinitialized", "apply_init",
			"apply_new", "apply_set", "apply_hookevent", "apply_unhookevent",
			"apply_delete", "apply_commit", "apply_cancel", "apply_clear",
			"apply_openfile", "apply_savefile", "apply_hooksignal",
			"apply_unhooksignal", "apply_commitnow", "apply_setorigin",
			"apply_sleep", "apply_notify", "apply_maximizewindow", "apply_get",
			"apply_setoriginangle", "apply_setboardsize" };

	private SwingDisplay localDisplay;
	private RemoteDisplayProxy remoteDisplay;
	private ExecutionProxy ep;

	public GameDisplay(ExecutionProxy ep, SwingDisplay local,
			RemoteDisplayProxy remote) {
		methods = new HashMap<String, Method>();
		registerMethods(tagNames, methodNames);

		localDisplay = local;
		remoteDisplay = remote;
		this.ep = ep;
	}

	/**
	 * Looks up each name on the runtime class, so a subclass's public overrides are the ones
	 * bound. A missing or inaccessible method is logged and its tag skipped, rather than aborting
	 * construction.
	 */
	private void registerMethods(String[] tags, String[] applyMethods) {
		for (int i = 0; i < tags.length; i++) {
			String methodName = applyMethods[i];
			String tag = tags[i];
			try {
				Method m = this.getClass().getMethod(methodName, signature);
				this.methods.put(tag, m);

			} catch (SecurityException e) {
				GlobalError.printStackTrace(e);
			} catch (NoSuchMethodException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	/**
	 * Invokes a Method obtained from getMethod on this instance, packing node, vm and the script
	 * arguments into the three-parameter signature. Exceptions thrown by the target arrive wrapped
	 * in InvocationTargetException, as Method.invoke does.
	 */
	@Override
	public Object apply(Method m, ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		Object result = null;
		Object[] fullArgs = new Object[3];
		fullArgs[0] = (Object) node;
		fullArgs[1] = (Object) vm;
		fullArgs[2] = (Object) args;

		result = m.invoke(this, fullArgs);

		return result;
	}

	@Override
	public Object apply_cancel(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		// Every apply_ method below follows this pattern: choose the target for this call, then
		// pass node, vm and args through unchanged and return its result.
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_cancel(node, vm, args);
	}

	/**
	 * Chooses the local display when $DISPLAY is null or Boolean.FALSE. Any other value, such as
	 * the address string the remote proxy reads from the same variable, selects the remote proxy;
	 * args is not consulted.
	 */
	private IGameDisplay resolveDisplay(IVM vm, List<Object> args) {
		Object value = vm.getStack().getValue("$DISPLAY");

		if (value == null || Boolean.FALSE.equals(value)) {
			return localDisplay;
		} else {
			return remoteDisplay;
		}
	}

	@Override
	public Object apply_clear(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_clear(node, vm, args);
	}

	@Override
	public Object apply_commit(ISystem node, IVM vm, List<Object> args) {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		// Unlike the other operations here, commit and commitnow declare no checked exception,
		// matching the interface.
		return currentDisplay.apply_commit(node, vm, args);
	}

	@Override
	public Object apply_commitnow(ISystem node, IVM vm, List<Object> args) {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_commitnow(node, vm, args);
	}

	@Override
	public Object apply_delete(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_delete(node, vm, args);
	}

	@Override
	public Object apply_get(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_get(node, vm, args);
	}

	@Override
	public Object apply_hookevent(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_hookevent(node, vm, args);
	}

	@Override
	public Object apply_hooksignal(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_hooksignal(node, vm, args);
	}

	@Override
	public Object apply_init(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_init(node, vm, args);
	}

	@Override
	public Object apply_isinitialized(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_isinitialized(node, vm, args);

	}

	@Override
	public Object apply_maximizewindow(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_maximizewindow(node, vm, args);

	}

	/**
	 * Declares Throwable because the interface lets apply_new, like openfile, savefile, notify,
	 * sleep and the origin setters, throw Throwable.
	 */
	@Override
	public Object apply_new(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_new(node, vm, args);

	}

	@Override
	public Object apply_notify(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_notify(node, vm, args);

	}

	@Override
	public Object apply_openfile(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_openfile(node, vm, args);

	}

	@Override
	public Object apply_savefile(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_savefile(node, vm, args);

	}

	@Override
	public Object apply_set(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_set(node, vm, args);

	}

	@Override
	public Object apply_setboardsize(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_setboardsize(node, vm, args);

	}

	@Override
	public Object apply_setorigin(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_setorigin(node, vm, args);

	}

	@Override
	public Object apply_setoriginangle(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_setoriginangle(node, vm, args);

	}

	@Override
	public Object apply_sleep(ISystem node, IVM vm, List<Object> args)
			throws Throwable {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_sleep(node, vm, args);

	}

	@Override
	public Object apply_unhookevent(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_unhookevent(node, vm, args);

	}

	@Override
	public Object apply_unhooksignal(ISystem node, IVM vm, List<Object> args)
			throws Exception {
		IGameDisplay currentDisplay = resolveDisplay(vm, args);
		return currentDisplay.apply_unhooksignal(node, vm, args);

	}

	@Override
	public void doFinalize() throws Exception {
	}

	@Override
	public void doInitialize(ISystem node) throws Exception {
	}

	@Override
	public String getAuthor() {
		return "Jane Doe <jane.doe@mail.example>";
	}

	@Override
	public String getDescription() {
		return "Flexible Rules Game Display";
	}

	@Override
	public Method getMethod(String tag) {
		// Returns null for a tag that is unknown or whose method failed to register.
		return methods.get(tag);
	}

	@Override
	public String getNamespaceName() {
		return "swingdisplay";
	}

	@Override
	public String[] getTagsNames() {
		// Returns the internal array itself, so a caller that modifies it changes the tags this
		// plugin reports.
		return tagNames;
	}

	@Override
	public boolean isShareable() {
		return false;
	}

	@Override
	public String getVersionString() {
		return "2010.01.19";
	}

}
