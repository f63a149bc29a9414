/*
 * A label that works as a copy slot. Dropping a block on it generates that block's source text,
 * caches it and shows it as the tooltip; the block is not moved into the label. Dragging from the
 * label parses the cached text with CodeLoader, builds a fresh block through BlockFactory and
 * starts a drag that carries it, so each drag makes a separate copy. Target highlighting is
 * switched on when a drag starts and switched off when the drop is handled, when the drag ends or
 * when starting it fails.
 */
package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import logging.GlobalError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.dict.KeyValueBlock;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.editorPanels.CodePanel;
import visualeditor.parser.CodeLoader;

public class CopyJPanel extends JLabel implements DragSourceListener, DragGestureListener, ITargetContainer {
	private static final long 	serialVersionUID 	  = 5436774181219583600L;
	private TargetWrapper 		targetWrapper	 	  = null;
	private DragSource 			dragSource;
	/**
	 * Source text of the last block dropped here; it is empty until the first successful drop.
	 */
	private String cachedCode = "";
	
	public CopyJPanel() {
		dragSource = DragSource.getDefaultDragSource();
		// Makes this label a drag source, so that dragging from it calls dragGestureRecognized.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		TargetWrapper.wrap(this);
		ImageIcon copyicon = new ImageIcon (getClass().getClassLoader().getResource("visualeditor/icons/editcopy.png"));
		setIcon(copyicon);
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException {
		IMoveableComponent c = null;
		// A ComponentTransferable answers Boolean.TRUE for the block flavor, and the block itself
		// is then read from its static field.
		if (Boolean.TRUE.equals(transferable.getTransferData(ComponentFlavor.flavor)))
			c = ComponentTransferable.getMoveableComponent();
		if(c != null) {
			try {
				// Key-value blocks are wrapped in a keyvalue function element, because they
				// produce separate key and value elements rather than one.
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
					CodeGenerator.flushCode();
					CodeGenerator.printCode(kvf);
					TargetJPanel.highlightTargets(false);
					CodePanel.instance().doRepaint();
					setToolTipText(CodeGenerator.getCode());
					// Cached so that a later drag can rebuild an independent block from this text.
					cachedCode = CodeGenerator.getCode();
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
					setToolTipText(CodeGenerator.getCode());
					cachedCode = CodeGenerator.getCode();
				}
			} catch (Exception e) { GlobalError.printStackTrace(e); return false; }
			// Returning true reports the drop as handled; a failure during code generation returns
			// false instead.
			return true;
		}

		// Reached when the transfer was not the block flavor or no block was registered with
		// ComponentTransferable.
		throw new IOException("Cannot find component");
	}

	@Override
	public TargetWrapper getTargetWrapper() {
		return targetWrapper;
	}
	
	@Override
	public Component add(Component c) {
	    super.add(c);
	    return c;
	}

	@Override
	public void setTargetWrapper(TargetWrapper w) {
		TargetWrapper.unwrap(this);
		targetWrapper = w;
	}
	
	@Override
	public boolean validateAction(DropTargetDragEvent e) {
		// Every drag is accepted, since dropping here only reads the block's code.
		return true;
	}
	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		TargetJPanel.highlightTargets(false);
		// Clears the static block so that a later drop cannot pick up a stale reference.
		ComponentTransferable.clearMoveableComponent();
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) { /* Stubbed - not implemented currently*/ }

	@Override
	public void dragExit(DragSourceEvent dse) { /* Stubbed - not implemented currently*/ }

	@Override
	public void dragOver(DragSourceDragEvent dsde) { /* Stubbed - not implemented currently*/ }

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) { /* Stubbed - not implemented currently*/ }

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		// Each gesture builds a new block from cachedCode, so repeated drags give separate copies.
		IMoveableComponent mc = createBlockInstance();
		Transferable transferable = new ComponentTransferable(mc);
        
        try 
        {
			// Highlighting is switched on before startDrag and switched back off if starting the
			// drag throws.
			TargetJPanel.highlightTargets(true);
            dge.startDrag (null, transferable, this);
        } 
        catch (Exception e) { TargetJPanel.highlightTargets(false); GlobalError.printStackTrace(e); }
	}
	
	/**
	 * Compiles cachedCode with CodeLoader and passes the first child node of the result to
	 * BlockFactory; if compiling throws, the error is logged and BlockFactory receives null.
	 */
	private IMoveableComponent createBlockInstance() {
		// Parse the cached code and build a new block from it
		CodeLoader cl = new CodeLoader();
		Element e = null;
		try {
			e = cl.compileString(cachedCode);
			// The block's element is taken to be the first child node of the compiled root.
			e = (Element)e.getChildNodes().item(0);
		} catch (Exception e1) {
			GlobalError.printStackTrace(e1);
		}
		return BlockFactory.getBlock(e); 
	}
}
