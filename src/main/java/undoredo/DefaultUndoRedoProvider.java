/*
 * Holds a single shared UndoRedoProvider, created when the class loads.
 */
package undoredo;

public class DefaultUndoRedoProvider {
	
	public static UndoRedoProvider instance = new UndoRedoProvider();

}
