package undoredo;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo stacks, with the newest state at the end of each list.
 */
public class UndoRedoProvider {
	private List<DataState> undostates;
	private List<DataState> redostates;
	private Boolean isUndoing = false;
	
	public UndoRedoProvider() {
		undostates = new ArrayList<>();
		redostates = new ArrayList<>();
	}
	public void clearStack() {
		this.undostates.clear();
		this.redostates.clear();
	}
	/**
	 * Adding states between openCompound() and closeCompound() will
	 * compound the datastates into 1, this is used for compound actions
	 * e.g. binding x onto y and in the same process y onto x <br><br>
	 * Calling this method while a compound is already open does nothing
	 */
	public synchronized void openCompound() {
		// A nested open is ignored, so at most one compound is open at a time.
		if(undostates.size() != 0) {
			DataState top = undostates.get(undostates.size()-1);
			if(top instanceof CompoundState && !top.isClosed()) {
				return;
			}
		}
		// Goes through add, which drops an empty closed compound on top and clears the redo stack.
		new CompoundState().commit(this);	
	}
	/**
	 * Closes the possible CompoundState by openCompound
	 */
	public synchronized void closeCompound() {
		if(undostates.size() != 0) {
			DataState top = undostates.get(undostates.size()-1);
			if(top instanceof CompoundState && !top.isClosed()) {
				top.close();
			}
		}
	}
	public synchronized void add(DataState s) {
		// Setters run by an undo may try to record new states; they are ignored here.
		if(this.isUndoing()) {
			System.out.println("(Warning) Trying to add action while undoing: " + s);
			return;
		}
		/*
		 * Check if the top was a compound, could be the case that the top is already
		 * overwritten to something else
		 */
		if(undostates.size() != 0) {
			DataState top = undostates.get(undostates.size()-1);
			if(top instanceof CompoundState) {
				// An open compound absorbs the state, and the redo stack is kept.
				if(!top.isClosed()) {
					((CompoundState)top).add(s);
					return;
				}else {
					// A closed compound with no children is removed so it does not occupy an undo
					// step.
					if(((CompoundState)top).isEmpty()) {
						this.undostates.remove(undostates.size()-1);
					}
				}
			}
		}
		
		// Any new action invalidates the redo history.
		this.redostates.clear();
		this.undostates.add(s);
	}
	public boolean isUndoing() {
		return isUndoing;
	}
	public synchronized void undo() {
		synchronized (isUndoing) {
			isUndoing = true;
		
			if(undostates.size() >0) {
				// The state is moved to the redo stack before its undo runs.
				DataState state = undostates.remove(undostates.size()-1);
				redostates.add(state);
				state.undo();
			}
			isUndoing = false;
		}
	}
	public synchronized void redo() {
		isUndoing = true;
		if(redostates.size() >0) {
			DataState state = redostates.remove(redostates.size()-1);
			undostates.add(state);
			state.redo();
		}
		isUndoing = false;
	}
}
