/*
 * Base for one undoable change: subclasses capture the after-state in close, restore state in undo
 * and redo, and run the optional runnables afterwards; commit registers the state with an
 * UndoRedoProvider.
 */
package undoredo;

public abstract class DataState {
	private Runnable onUndoRunnable;
	private Runnable onRedoRunnable;
	private boolean isClosed = false;
	
	public abstract DataState close();
	public abstract void undo();
	public abstract void redo();
	
	public void runUndoRunnable() {
		if(onUndoRunnable != null)
			onUndoRunnable.run();
	}
	public void runRedoRunnable() {
		if(onRedoRunnable != null)
			onRedoRunnable.run();
	}
	
	public void onUndo(Runnable r) {
		// Replaces any earlier runnable, so each direction holds at most one.
		this.onUndoRunnable = r;
	}
	public void onRedo(Runnable r) {
		this.onRedoRunnable = r;
	}
	
	public void commit(UndoRedoProvider provider) {
		provider.add(this);
	}
	public boolean isClosed() {
		return isClosed;
	}
	protected void setClosed() {
		this.isClosed = true;
	}

}
