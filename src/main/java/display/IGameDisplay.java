/*
 * Common contract for the local and remote game displays: one method per script operation. Each
 * method receives the calling system node, the VM whose stack holds the display selection, and the
 * script's argument list.
 */
package display;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;

/**
 * GameDisplay implements this interface too and looks up its own apply_ methods by reflection with
 * exactly these parameter types. Changing a signature here therefore also requires changing
 * GameDisplay's signature array.
 */
public interface IGameDisplay
{
	public Object apply_cancel(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_clear(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	/**
	 * commit and commitnow are the only operations that declare no checked exception, so callers
	 * need no handler for them.
	 */
	public Object apply_commit(ISystem node, IVM vm,
			java.util.List<Object> args);

	public Object apply_commitnow(ISystem node, IVM vm,
			java.util.List<Object> args);

	public Object apply_delete(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_hookevent(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_hooksignal(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_init(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_isinitialized(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_maximizewindow(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_setboardsize(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	/**
	 * apply_new, notify, openfile, savefile, setorigin, setoriginangle and sleep declare Throwable
	 * rather than Exception, so a caller invoking them directly must catch Throwable.
	 */
	public Object apply_new(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_get(ISystem node, IVM vm, java.util.List<Object> args)
			throws Exception;

	public Object apply_notify(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_openfile(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_savefile(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_set(ISystem node, IVM vm, java.util.List<Object> args)
			throws Exception;

	public Object apply_setorigin(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_setoriginangle(ISystem node, IVM vm,
			java.util.List<Object> args) throws Throwable;

	public Object apply_sleep(ISystem node, IVM vm, java.util.List<Object> args)
			throws Throwable;

	public Object apply_unhookevent(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;

	public Object apply_unhooksignal(ISystem node, IVM vm,
			java.util.List<Object> args) throws Exception;
}
