/*
 * Contract for drop targets: validateAction decides whether a drag may continue, dropComponent
 * carries out a drop from a transfer, and a target wrapper is kept through a setter and getter
 * pair.
 */
package visualeditor.dndpanels;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

public interface ITargetContainer {

	public boolean validateAction(DropTargetDragEvent dtde);
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException;
	public void setTargetWrapper(TargetWrapper wrapper);
	public TargetWrapper getTargetWrapper();

}
