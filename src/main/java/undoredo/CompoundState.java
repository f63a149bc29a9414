/*
 * Groups several DataStates into one undoable step. undo runs the children newest first and redo
 * runs them oldest first, each followed by the compound's own runnable; close closes every child
 * before marking itself closed.
 */
package undoredo;

import java.util.ArrayList;
import java.util.List;

public class CompoundState extends DataState{
	
	private List<DataState> datastates;
	
	public CompoundState(DataState... states) {
		this.datastates = new ArrayList<>();
		for(DataState d : states) {
			this.datastates.add(d);
		}
	}
	public void add(DataState state) {
		this.datastates.add(state);
	}
	@Override
	public void undo() {
		for(int i=datastates.size()-1 ; i >= 0 ; i--) {
			datastates.get(i).undo();
		}
		super.runUndoRunnable();
	}
	@Override
	public void redo() {
		for(DataState d : datastates) {
			d.redo();
		}
		super.runRedoRunnable();
	}
	@Override
	public DataState close() {
		for(DataState d : datastates) {
			d.close();
		}
		this.setClosed();
		return this;
	}
	public boolean isEmpty() {
		// An open compound counts as non-empty even when it has no children.
		if(isClosed() && datastates.isEmpty()) {
			return true;
		}else {
			return false;
		}
	}
	
	
}
