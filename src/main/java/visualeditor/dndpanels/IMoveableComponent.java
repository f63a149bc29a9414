/*
 * Contract for draggable blocks: exposes the Swing component and its parent, moves it into a
 * container at an index, makes copies, holds its drag-source wrapper, and receives a drop-success
 * callback.
 */
package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DragSourceDropEvent;

public interface IMoveableComponent {
	public Container getParentContainer();
	public void setParentContainer(int index, Container parent);
	public Component getComponent();
	public IMoveableComponent getCopy();
	public SourceWrapper getSourceWrapper();
	public void setSourceWrapper(SourceWrapper sw);
	public void onDropSuccess(DragSourceDropEvent dsde);
}
