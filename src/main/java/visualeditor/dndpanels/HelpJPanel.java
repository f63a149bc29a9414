/*
 * Shows HTML help for editor blocks in a read-only pane and switches page when a block is dropped
 * on it. The constructor maps block class simple names to help pages, loads the overview page and
 * registers the pane as a drop target with this panel as listener. During a drag, validateFlavor
 * and validateAction run, and validateAction reads the isValidFlavor flag that the drag callbacks
 * set just before it. A drop goes through canAcceptDrop, then dropComponent, which resolves a
 * block from the transfer and hands it to updateHelp. Every page load, including clicked links,
 * passes through goToAddress and getHelpData, which keep only the marked help section of the
 * fetched page.
 */
package visualeditor.dndpanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import logging.GlobalError;

import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.parser.CodeLoader;

public class HelpJPanel extends JPanel implements DropTargetListener, HyperlinkListener{
	private static final long serialVersionUID = 5436774181219583600L;
	private TargetWrapper targetWrapper = null;
	/**
	 * Set by dragEnter and dragOver from validateFlavor and cleared by dragExit; validateAction
	 * reads it, so it must be refreshed before that call.
	 */
	private boolean isValidFlavor;
	private JEditorPane helpviewer;
	private HTMLEditorKit kit;
	/**
	 * When true, the next updateHelp prompts for an address even for a known block; the Re Do
	 * button sets it, and it is cleared once an address is entered.
	 */
	private boolean redourl=false;
	private JScrollPane sp;
	/**
	 * Initial visibility of the footer holding Print Data and Re Do; with false the footer is
	 * built but hidden.
	 */
	private boolean ISFOOTERVISIBLE =false;
	
	/**
	 * Block class simple names, paired by index with bURLs; the constructor reads bURLs at every
	 * index of this array, so bURLs must be at least as long.
	 */
	private String[] bNames ={"NewEnitityWithReprBlock",
			"EntitiesWithPropertyBlock",
			"NewConstBlock",
			"InsertBlock",
			"ContainsBlock",
			"RotateListBlock",
			"OpenCheckpointBlock",
			"EnableAutomaticUpdateDisplayBlock",
			"SendNewDelayedMessageBlock",
			"UpdatePropertyBlock",
			"FigureTemplateBlock",
			"BreakBlock",
			"CloseCheckpointBlock",
			"CaseBlock",
			"ArithmeticLogicOperatorBlock",
			"MatchBlock",
			"WaitSignalBlock",
			"StringBlock",
			"MessageAttributeBlock",
			"SendNewNonBlockingMessageBlock",
			"SendNewMessageBlock",
			"InitUndoBlock",
			"UndoPointBlock",
			"LoadGameBlock",
			"CreateVarBlock",
			"FirstBlock",
			"UpdateMessageAttributeBlock",
			"DisableAutomaticUpdateDisplayBlock",
			"ForeachBlock",
			"RedoBlock",
			"EntitiesOfTypeBlock",
			"SetVarBlock",
			"SleepBlock",
			"PropertyBlock",
			"NewEnitityBlock",
			"KeyValueBlock",
			"CommentBlock",
			"MaximumUndoStepsBlock",
			"ListBlock",
			"DebugBlock",
			"DoBlock",
			"NumberBlock",
			"ElementAtBlock",
			"WhileBlock",
			"ObservePropertyBlock",
			"InformBlock",
			"ChangeStateToBlock",
			"DictionaryBlock",
			"LogicPropertyBlock",
			"rNameBlock",
			"DrawBlock",
			"LogicTemplateBlock",
			"MessageAttributeAsBlock",
			"ConstBlock",
			"SaveGameBlock",
			"HasKeyBlock",
			"FigureBlock",
			"RemoveElementBlock",
			"RevertStateBlock",
			"NilBlock",
			"RollbackBlock",
			"RangeBlock",
			"LastBlock",
			"eNameBlock",
			"ReturnBlock",
			"InitDisplayAsInBlock",
			"UpdateFigureBlock",
			"SetDebugBlock",
			"EqualBlock",
			"AppendElementBlock",
			"ChooseBlock",
			"NewvalueBlock",
			"UpdateDisplayBlock",
			"OnRollbackNotifyBlock",
			"VarBlock",
			"SkipBlock",
			"NewVarBlock",
			"KeysBlock",
			"CompareBlock",
			"NewPropertyBlock",
			"SelfBlock",
			"PlaceholderBlock",
			"SwitchBlock",
			"RemoveElementAtBlock",
			"LinkBlock",
			"LenBlock",
			"UndoBlock",
			"ForwardMessageBlock",
			"ConcatBlock",
			"ClearBlock",
			"FigureGroupBlock",
			"RemoveKeyBlock",
			"IfElseBlock",
			"NotBlock",
			"InitFromTemplateBlock",
			"InitDisplayBlock",
			"PropertyOfBlock"};
	
	/**
	 * Help page file names that getFullAddress resolves against basePath; entry i belongs to
	 * bNames[i].
	 */
	private String[] bURLs ={"flexiblerules__new__entity__with__repr.php",
			"flexiblerules__entities__with__property.php",
			"flexiblerules__new__const.php",
			"flexiblerules__insert.php",
			"flexiblerules__contains.php",
			"flexiblerules__rotate.php",
			"flexiblerules__open__checkpoint.php",
			"flexiblerules__enable__automatic__display__update.php",
			"flexiblerules__send__new__delayed__message.php",
			"flexiblerules__update__property.php",
			"flexiblerules__figure__template.php",
			"flexiblerules__break.php",
			"flexiblerules__close__checkpoint.php",
			"flexiblerules__switch.php",
			"flexiblerules__binary__operator.php",
			"flexiblerules__match.php",
			"flexiblerules__wait__signal.php",
			"flexiblerules__string.php",
			"flexiblerules__message__attribute.php",
			"flexiblerules__send__new__non__blocking__message.php",
			"flexiblerules__send__new__message.php",
			"flexiblerules__init__undo.php",
			"flexiblerules__undo__point.php",
			"flexiblerules__load__game.php",
			"flexiblerules__var.php",
			"flexiblerules__first.php",
			"flexiblerules__update__message__attribute.php",
			"flexiblerules__disable__automatic__display__update.php",
			"flexiblerules__foreach.php",
			"flexiblerules__redo.php",
			"flexiblerules__entities__of__type.php",
			"flexiblerules__set__var.php",
			"flexiblerules__sleep.php",
			"flexiblerules__property.php",
			"flexiblerules__new__entity.php",
			"flexiblerules__dict.php",
			"flexiblerules__comment.php",
			"flexiblerules__maximum__undo__steps.php",
			"flexiblerules__list.php",
			"flexiblerules__debug.php",
			"flexiblerules__do__...__end.php",
			"flexiblerules__number.php",
			"flexiblerules__element__at.php",
			"flexiblerules__while.php",
			"flexiblerules__observe__property.php",
			"flexiblerules__inform.php",
			"flexiblerules__change__state__to.php",
			"flexiblerules__dict.php",
			"flexiblerules__logic__property.php",
			"flexiblerules__representation__name.php",
			"flexiblerules__draw.php",
			"flexiblerules__logic__template.php",
			"flexiblerules__message__attribute.php",
			"flexiblerules__const.php",
			"flexiblerules__save__game.php",
			"flexiblerules__haskey.php",
			"flexiblerules__figure.php",
			"flexiblerules__remove__element.php",
			"flexiblerules__revertState.php",
			"flexiblerules__nil.php",
			"flexiblerules__rollback__reason.php",
			"flexiblerules__range.php",
			"flexiblerules__last.php",
			"flexiblerules__logic__name.php",
			"flexiblerules__return.php",
			"flexiblerules__init__display__as__in.php",
			"flexiblerules__update__figure.php",
			"flexiblerules__setDebug.php",
			"flexiblerules__equal.php",
			"flexiblerules__append__element.php",
			"flexiblerules__choose.php",
			"flexiblerules__newvalue.php",
			"flexiblerules__update__display.php",
			"flexiblerules__on__rollback__notify.php",
			"flexiblerules__new__var.php",
			"flexiblerules__skip.php",
			"flexiblerules__new__var.php",
			"flexiblerules__keys.php",
			"flexiblerules__compare.php",
			"flexiblerules__new__property.php",
			"flexiblerules__self.php",
			"flexiblerules__placeholder.php",
			"flexiblerules__switch.php",
			"flexiblerules__remove__element__at.php",
			"flexiblerules__link.php",
			"flexiblerules__len.php",
			"flexiblerules__undo.php",
			"flexiblerules__forward__message__to.php",
			"flexiblerules__concat.php",
			"flexiblerules__clear.php",
			"flexiblerules__figure__group.php",
			"flexiblerules__remove__key.php",
			"flexiblerules__if.php",
			"flexiblerules__not.php",
			"flexiblerules__init__from.php",
			"flexiblerules__init__display.php",
			"flexiblerules__property.php"};
	
	/**
	 * getFullAddress adds no separator when joining, so the trailing slash here is what separates
	 * the path from each page name.
	 */
	private String basePath ="http://help.example/flexiblerules/api/" ; 
	
	public HelpJPanel(){
		super();
		// Stacks the scroll pane above the footer.
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		kit = new HTMLEditorKit();
		sp = new JScrollPane();
				
		helpviewer = new JEditorPane();
		helpviewer.setContentType("text/html");
		helpviewer.setEditorKit(kit);
		helpviewer.setDragEnabled(true);
		// Read-only, so the HTML kit fires hyperlink events on clicks instead of letting the text
		// be edited; drag stays enabled so text can be dragged out.
		helpviewer.setEditable(false);
		
		helpviewer.addHyperlinkListener(this);
		
		sp.setViewportView(helpviewer);
		this.add(sp);
		
		JPanel footer = new JPanel();
		footer.setLayout(new FlowLayout());
		
		final JButton printData = new JButton("Print Data");
		final JButton redo =  new JButton("Re Do");
		
		footer.add(printData);
		footer.add(redo);

		this.add(footer);
		footer.setVisible(this.ISFOOTERVISIBLE);
		
		printData.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				FileWriter f;
				try {
					// Writes to a fixed file path; each click overwrites it.
					f = new FileWriter("/home/user/Desktop/helpLinks.txt");
					// Keys are copied once into a list, so both loops walk them in the same order
					// and the names list and the address list line up by position. For a single
					// entry K mapped to A, the file holds { "K", }; followed by { "A", }; on the
					// next line.
					List<String> keys = new ArrayList<String>();
					
					keys.addAll(helpLinks.keySet());
					f.write("{ ");
					for(String k:keys){
						f.write(String.format("\"%s\", ",k));
					
					}	
					f.write("}; \n ");
					
					f.write("{ ");
					for(String k:keys){
						f.write(String.format("\"%s\", ", helpLinks.get(k)));
						
					}	
					f.write("}; \n ");
					
							
					f.flush();
					f.close();
				} catch (IOException e1) {
					// A write error is only logged; the click has no other effect.
					GlobalError.printStackTrace(e1);
				}
			}
		});
		// Field initializers run before the constructor body, so helpLinks, although declared
		// further down, already exists here. The name at index 3 maps to basePath followed by the
		// file at index 3.
		for(int i = 0; i < this.bNames.length; i++){
			helpLinks.put(bNames[i], getFullAddress(bURLs[i]));
		}
		redo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only arms the flag; the prompt appears on the next drop.
				redourl = true;
			}
		});
		
		// Fetches and shows the overview page during construction, so building the panel waits on
		// that network read.
		goToAddress("http://help.example/flexiblerules/api/flexiblerulesdesc.php");
		this.helpviewer.setAutoscrolls(true);
		// The drop target is attached to the editor pane, not the panel, so drop points arrive in
		// the pane's coordinates, while this panel receives every drag and drop callback.
		new DropTarget(this.helpviewer, DnDConstants.ACTION_COPY_OR_MOVE , this,true,null);
	}
	
	private String getFullAddress(String address){
		return basePath + address;
	}
	
	/**
	 * Flavors are tried in the order offered, and the first one that yields a block returns
	 * updateHelp's result. For the component flavor the transfer data is only a TRUE marker; the
	 * block itself comes from ComponentTransferable.getMoveableComponent(). For text, the code is
	 * compiled and its first child element is built into a block. A flavor that yields nothing
	 * lets the loop try the next one, and false is returned when none does.
	 */
	public boolean dropComponent(DropTargetDropEvent dtde, Transferable transferable, int action) throws UnsupportedFlavorException, IOException {
        DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
        for (DataFlavor df : transferDataFlavors) {
                if (df.equals(ComponentFlavor.flavor)) {
                        Object data = transferable.getTransferData(ComponentFlavor.flavor);
                        if (Boolean.TRUE.equals(data)) {
                            IMoveableComponent c = ComponentTransferable.getMoveableComponent();
                            if (c != null) {
                            	return this.updateHelp(c);
                            }
                        }
                }else if (df.equals(DataFlavor.stringFlavor)) {
                    Object data = transferable.getTransferData(DataFlavor.stringFlavor);
                    String code = (String) data;
                    CodeLoader cl = new CodeLoader();
            		Element e = null;
            		try{
            			e = cl.compileString(code);
            			// The compiled result wraps the block: its first child node is taken as
            			// the block element, and a non-element child fails the cast and is logged
            			// below.
            			e = (Element)e.getChildNodes().item(0);
            			IMoveableComponent c = BlockFactory.getBlock(e);
            			return this.updateHelp(c);
            		}catch (Exception e1) {
						GlobalError.printStackTrace(e1);
					}
                }
        }

        return false;
}
	
	/**
	 * Maps a block's simple class name to its full help address; filled from bNames and bURLs, and
	 * extended or overwritten by updateHelp when the user types an address.
	 */
	private Hashtable<String,String> helpLinks = new Hashtable<String, String>();
	
	
	
	/**
	 * Replaces the pane content with the wrapped page for address. Resetting the caret to 0 makes
	 * each new page start at its top.
	 */
	private void goToAddress(String address){
		
		// Re-derives a 12-point font on every load.
		this.helpviewer.setFont(this.helpviewer.getFont().deriveFont(12.0f));
		helpviewer.setText(this.getHelpData(address));
		helpviewer.setCaretPosition(0);
		doLayout();
		
		
	}
	
	
	/**
	 * Looks up help by the block's simple class name. A known name loads its stored page unless
	 * redourl is set. Otherwise the user is prompted; the answer is stored, replacing any earlier
	 * one, then loaded, and redourl is cleared. Cancelling shows the overview and leaves redourl
	 * unchanged, so the next drop prompts again. An empty answer is stored too, and getHelpData
	 * then logs the malformed address and shows only the navigation links. Returns true on every
	 * path.
	 */
	private boolean updateHelp(IMoveableComponent c) {
		if((! this.redourl ) && helpLinks.containsKey(c.getClass().getSimpleName())){
			goToAddress(helpLinks.get(c.getClass().getSimpleName()));
		}else{
		
			String response = JOptionPane.showInputDialog(null, 
                    String.format("URL for %s", c.getClass().getSimpleName()), "URL",
                    JOptionPane.QUESTION_MESSAGE);
		
			if (response == null){
				goToAddress("http://help.example/flexiblerules/api/flexiblerulesdesc.php");
				return true;
			}	
			
			helpLinks.put(c.getClass().getSimpleName(), response);
				
				
			goToAddress(helpLinks.get(c.getClass().getSimpleName()));
			
			this.redourl=false;
		}
		
		return true;
	}
	
	/**
	 * Builds the HTML shown in the pane: a fixed head with a stylesheet, two navigation links, the
	 * help section of the page at address, then closing tags. If the address is malformed or the
	 * read fails, the error is logged and the result holds only the head and the links.
	 */
	private String getHelpData(String address){
		StringBuilder data = new StringBuilder();
		URL url;
		data.append("<html>" +
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">"+
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"http://help.example/flexiblerules/css/helplayout.css\" title=\"attila\" media=\"all\"/>" +
				"</head>" +
				"<body>\n");
		data.append("<a href=\"http://help.example/flexiblerules/api/flexiblerulesdesc.php\">API Overview</a>| <a href=\"http://help.example/flexiblerules/api/flexiblerulesbase.php\">API Documentation</a><br><br>\n");
		try {
			url = new URL(address);
		
			// try-with-resources closes the stream even when reading stops early at the end
			// marker.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
		
			String str;
			boolean isHelp = false;
			
			// Only the lines between the help markers of the page are kept
			while ((str = in.readLine()) != null) {
            	// Markers are compared after trim, so indentation is ignored, and the marker lines
            	// themselves are not copied. Lines before the start marker are dropped, and
            	// reading stops at the first end marker. With no start marker, nothing from the
            	// page is appended.
            	if(str.trim().equals("<!-- START HELP -->")) { isHelp = true; continue;}
            	else if (str.trim().equals("<!-- END HELP -->")) { isHelp = false; break; }	

            	if(isHelp) {
            			// The text is set with no base location, so relative links to other help
            			// pages are made absolute under the API path; clicked links then carry a
            			// full address to hyperlinkUpdate.
            			data.append(str.replace("href=\"flexiblerules__", "href=\"http://help.example/flexiblerules/api/flexiblerules__"));
            			data.append("\n");
            	}           
			}
			}
		} catch (MalformedURLException e) {
			GlobalError.printStackTrace(e);
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
		data.append("\n</body></html>");
		return data.toString();
	}

	/**
	 * True when the drag offers either the component flavor or plain text; the drag callbacks
	 * store this result in isValidFlavor.
	 */
	public boolean validateFlavor(DropTargetDragEvent e) {
        if (e.isDataFlavorSupported(ComponentFlavor.flavor) || e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return true;
        } else {
                return false;
        }
}

/**
 * Accepts or rejects the current drag and reports which. canAcceptDrop is checked first, then the
 * stored isValidFlavor and whether the source supports copy or move. If the user's chosen action
 * has neither the copy bit nor the move bit, the drag is accepted as COPY; otherwise the chosen
 * action is kept. For example, a source offering COPY_OR_MOVE with a user action of LINK is
 * accepted as COPY.
 */
public boolean validateAction(DropTargetDragEvent e) {
        int dropAction = e.getDropAction();
        int sourceActions = e.getSourceActions();
        
        if (!canAcceptDrop(e.getLocation(), e.getTransferable(), dropAction)) {
                e.rejectDrag();
                return false;
        } else 
        if (isValidFlavor && (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
                if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
                        e.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                        // Otherwise, now we just need to accept the drag
                        e.acceptDrag(dropAction);
                }
                return true;
        } else {
                e.rejectDrag();
                return false;
        }
}

/**
 * Refreshes the flavor flag before validateAction reads it.
 */
public void dragEnter(DropTargetDragEvent dtde) {
        isValidFlavor = validateFlavor(dtde);
        validateAction(dtde);
}

public void dragExit(DropTargetEvent dte) {
        isValidFlavor = false;
}

public void dragOver(DropTargetDragEvent dtde) {
        // Just call the same thing
        isValidFlavor = validateFlavor(dtde);
        validateAction(dtde);
}

/**
 * The first offered flavor that is either the component flavor or text decides. A component passes
 * only if the marker is TRUE and checkComponentDrop agrees. Text is accepted without parsing, so
 * unusable code is only found in dropComponent. Errors while reading the transfer data count as
 * rejection.
 */
public boolean canAcceptDrop(Point p, Transferable t, int action) {
        // Check if it's a dn-d, if so, do not accept drop if it's our destination panel as well
        DataFlavor[] transferDataFlavors = t.getTransferDataFlavors();
        for (DataFlavor df : transferDataFlavors) {
                if (df.equals(ComponentFlavor.flavor)) {
                        try {
                                Object data = t.getTransferData(ComponentFlavor.flavor);
                                if (Boolean.TRUE.equals(data)) {
                                        IMoveableComponent c = ComponentTransferable.getMoveableComponent();
                                        // If no block is stored, c is null, and checkComponentDrop
                                        // accepts it because null is not a Container.
                                        return checkComponentDrop(p, c, action);
                                } else {
                                        return false;
                                }
                        } catch (UnsupportedFlavorException e) {
                                return false;
                        } catch (IOException e) {
                                return false;
                        }
                } else if (df.equals(DataFlavor.stringFlavor)) {
                        return true;
                }
        }
        return false;
}

/**
 * Only dragged items that are Containers are checked; all others pass. A container is refused when
 * it is the help pane itself, when it encloses the pane and the action is MOVE, or when p does not
 * fall on the pane itself.
 */
private boolean checkComponentDrop(Point p, IMoveableComponent draggedItem, int action) {
        // If they are the same thing (assuming a Component to keep it simple)
        // Then check if the target is the the dragged item, the parent of the dragged item
        // or the target is a child of the dragged item
        if (draggedItem instanceof Container) {
                Container draggedItemAsContainer = (Container) draggedItem;
                Component targetContainer = this.helpviewer;
                if (draggedItemAsContainer == targetContainer) {
                        return false;
                } else if (draggedItemAsContainer.isAncestorOf(targetContainer) && action == DnDConstants.ACTION_MOVE) {
                        return false;
                } else {
                	//Check that we are droping on our container			 
                	if (targetContainer.getComponentAt( p) != targetContainer) {
                		return false;
                	}
                }
        }
        return true;
}

@Override
public void drop(DropTargetDropEvent dtde) {
        // Only copy or move drops are handled. The drop is accepted before the data is read, and
        // dropComplete reports dropComponent's result. Any exception is logged and reported as a
        // failure, so the drag source still gets an answer.
        if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
                if (!canAcceptDrop(dtde.getLocation(), dtde.getTransferable(), dtde.getDropAction())) {
                        dtde.rejectDrop();
                        return;
                }
                dtde.acceptDrop(dtde.getDropAction());
                Transferable transferable = dtde.getTransferable();
                try {
                        dtde.dropComplete(this.dropComponent(dtde, transferable, dtde.getDropAction()));
                } catch (Exception e) {
                		GlobalError.printStackTrace(e);
                        dtde.dropComplete(false);
                }
        } else {
                dtde.rejectDrop();
        }

}

/**
 * Uses the flavor flag from the last dragEnter or dragOver, because it is not refreshed here.
 */
public void dropActionChanged(DropTargetDragEvent dtde) {
        validateAction(dtde);
}

/**
 * Only ACTIVATED events, which are clicks, navigate; hover events are ignored. Links go through
 * goToAddress, so linked pages are also cut down to their help section.
 */
public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e){
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
		this.goToAddress(e.getURL().toString());
    }
}
}
