/*
 * A button that stores cut blocks. A dropped block gets the internal panel p, laid out with
 * BlockLayout, as its parent container, and the button's icon and tooltip show whether a block is
 * held and what source it generates. Clicking the button toggles a separate frame that shows p in
 * a scroll pane. Dragging from the button drags the first held block itself, and dragDropEnd then
 * rebuilds the tooltip, so the button returns to the gray icon if p is left empty. While single is
 * true, validateAction and dropComponent both refuse a block once p holds one.
 */
package visualeditor.dndpanels;

import java.awt.BorderLayout;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import logging.GlobalError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.editorPanels.BlockLayout;
import visualeditor.editorPanels.CodePanel;

/**
 * Provides the basic functionality for a common collect/view/paste cut component
 */
public class CutPasteJPanel extends JButton implements DragSourceListener, DragGestureListener, ITargetContainer, ActionListener {
	private static final long 	serialVersionUID 	 = 5436774181219583600L;
	private TargetWrapper 		targetWrapper	 	 = null;
	/**
	 * When true, p accepts at most one block; nothing shown here changes it.
	 */
	private boolean 			single				 = true;
	/**
	 * Holds the cut blocks; the frame f shows it through the scroll pane sp.
	 */
	private JPanel              p                    = new JPanel();
	private DragSource 			dragSource 			 = DragSource.getDefaultDragSource();
	private JScrollPane         sp;
	/**
	 * Window toggled by clicking the button; closing it hides the window instead of disposing of
	 * it.
	 */
	private JFrame              f;
	
	public CutPasteJPanel() {
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		TargetWrapper.wrap(this);
		f = new JFrame("Cut Blocks");
        f.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        f.setLayout(new BorderLayout());
        f.setSize(480, 480);	
        setBorderPainted(false);
        addActionListener(this);
        sp = new JScrollPane();
        p.setLayout(new BlockLayout());
        sp.add(p);
        sp.setViewportView(p);
        f.add(sp);
        setIcon(new ImageIcon (getClass().getClassLoader().getResource("visualeditor/icons/editcut-gray.png")));		
	}

	@Override
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException {
		// A full slot refuses the drop before any transfer data is read.
		if(single) if(p.getComponentCount() >= 1) return false;
		IMoveableComponent c = null;
		if (Boolean.TRUE.equals(transferable.getTransferData(ComponentFlavor.flavor)))
			c = ComponentTransferable.getMoveableComponent();
		if(c != null) {
			// The block is handed p as its new parent container at index 0, which moves it into
			// this slot.
			c.setParentContainer(0, p);
			updateTooltip();
			TargetJPanel.highlightTargets(false);
			CodePanel.instance().doRepaint();
			// The code panel is both repainted and laid out again so that it reflects the block's
			// new parent.
			CodePanel.instance().relayout();
			return true;
		}

		// Reached when the transfer was not the block flavor or no block was registered with
		// ComponentTransferable.
		throw new IOException("Cannot find component");
	}

	/**
	 * Describes the first block in p: an empty p clears the tooltip and shows the gray icon,
	 * otherwise its source is generated for the tooltip and the full icon is shown. On an error,
	 * the error is logged and the tooltip is cleared, while the icon may keep its previous state.
	 */
	private void updateTooltip() {
		try {
			if(p.getComponentCount() == 0) {
				setToolTipText(null);
				setIcon(new ImageIcon (getClass().getClassLoader().getResource("visualeditor/icons/editcut-gray.png")));					
				return;
			}
			// Only the first block is described, which matches the single-block limit.
			BasicBlock c = (BasicBlock)p.getComponent(0);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element re = c.getElement(doc);
			// CodeGenerator's text is shared, so it is flushed before printing and read back
			// immediately.
			CodeGenerator.flushCode();
			CodeGenerator.printCode(re);
			setToolTipText(CodeGenerator.getCode());
			setIcon(new ImageIcon (getClass().getClassLoader().getResource("visualeditor/icons/editcut.png")));			
			// Lays out the scroll pane again so that the frame shows the changed contents of p.
			sp.doLayout();
			CodePanel.instance().doRepaint();
			CodePanel.instance().relayout();
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
			setToolTipText(null);
		}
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
		// Reports a full slot as unable to take another block while single is set.
		if(single) if(p.getComponentCount() >= 1) return false;
		return true;
	}
	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		TargetJPanel.highlightTargets(false);
		// Runs after a drag that started here ends; the tooltip is rebuilt because the block may
		// have left p.
		updateTooltip();
		CodePanel.instance().doRepaint();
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
		// An empty slot starts no drag.
		if(p.getComponentCount() == 0) return;
		// The held block itself is dragged, not a copy, unlike in CopyJPanel.
		IMoveableComponent mc = (IMoveableComponent)p.getComponent(0);
		Transferable transferable = new ComponentTransferable(mc);
        
        try 
        {
			TargetJPanel.highlightTargets(true);
            dge.startDrag (null, transferable, this);
        } 
        catch (Exception e) { TargetJPanel.highlightTargets(false); GlobalError.printStackTrace(e); }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click flips the frame between shown and hidden.
		f.setVisible(!f.isVisible());
		
	}

}
