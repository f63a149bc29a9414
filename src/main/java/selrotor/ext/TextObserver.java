package selrotor.ext;

import selrotor.editor.GraphicObject;

/**
 * Gets notified when the text of a graphic object is updated.
 */
public interface TextObserver {
	/**
	 * Receives the object whose text changed and its new text.
	 */
	public void textUpdated(GraphicObject graphicObject, String text);
}
