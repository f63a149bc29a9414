/*
 * Wraps the block being dragged so that AWT drag-and-drop can carry it. The block itself is kept
 * in a static field, and drop targets read it back through getMoveableComponent. The transfer data
 * is only Boolean.TRUE for the block flavor, or the block's generated source text for the string
 * flavor. Because the field is static, it holds the block from the most recent construction, and
 * drag sources call clearMoveableComponent when a drag ends.
 */
package visualeditor.dndpanels;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.dict.KeyValueBlock;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.editorPanels.CodePanel;

public class ComponentTransferable implements Transferable {
	/**
	 * Shared by all instances; each constructor call replaces it, and it stays null after
	 * clearMoveableComponent.
	 */
	private static IMoveableComponent c;

	public ComponentTransferable(IMoveableComponent c) {
		ComponentTransferable.c = c;
	}
	
	public static IMoveableComponent getMoveableComponent() { return c; }
	
	@Override
	public Object getTransferData(DataFlavor flavor)
			              throws UnsupportedFlavorException, IOException 
	{
		// The block flavor carries no object; receivers fetch the block through
		// getMoveableComponent instead.
		if (flavor.equals(ComponentFlavor.flavor))
			return Boolean.TRUE;
		else if (flavor.equals(DataFlavor.stringFlavor)) {
			try {
				if(c instanceof BasicBlock) {
					// A key-value block yields separate key and value elements, so they are
					// wrapped in a function element named keyvalue before code generation.
					if (c instanceof KeyValueBlock) {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setNamespaceAware(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.newDocument();
						Element ke = ((KeyValueBlock)c).getKeyElement(doc);
						Element kv = ((KeyValueBlock)c).getValueElement(doc);
						Element kvf = doc.createElement("function");
						kvf.setAttribute("name","keyvalue");
						kvf.appendChild(ke);
						kvf.appendChild(kv);
						// CodeGenerator accumulates text in shared static state, so it is flushed
						// first and read back right after printing this one element.
						CodeGenerator.flushCode();
						CodeGenerator.printCode(kvf);
						return CodeGenerator.getCode();						
					} else {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						dbf.setNamespaceAware(true);
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.newDocument();
						Element re = ((BasicBlock)c).getElement(doc);
						CodeGenerator.flushCode();
						CodeGenerator.printCode(re);
						TargetJPanel.highlightTargets(false);
						CodePanel.instance().doRepaint();
						return CodeGenerator.getCode();
					}
				} else {
					// A moveable component that is not a BasicBlock has no element to generate
					// text from.
					throw new UnsupportedFlavorException(flavor);
				}			
			}
			catch (Exception e) { throw new UnsupportedFlavorException(flavor); }
		}
		else
			throw new UnsupportedFlavorException(flavor);
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] list = { ComponentFlavor.flavor, DataFlavor.stringFlavor };
		return list;
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only the block flavor is reported as supported here, although getTransferData also
		// answers stringFlavor.
		return (flavor instanceof ComponentFlavor);
	}	
	
	public static void clearMoveableComponent() {
		c = null;
	}
}
