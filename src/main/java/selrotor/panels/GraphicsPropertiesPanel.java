/*
 * Mirrors the properties of the objects selected in a GraphicsEditor into Swing widgets, and
 * writes widget edits back to those objects. update() receives notifications from the
 * ObservableProxy and fills the widgets through the no, single or multiple selection routines.
 * While they fill, the skipupdates counter is raised so the widget handlers return early instead
 * of echoing values back. Most handlers apply the widget's value to every active object inside one
 * undo compound on DefaultUndoRedoProvider.instance, then repaint the editor. Save and load use a
 * map from object id to property map, plus a "~~" entry holding the board width and height.
 */
package selrotor.panels;

import cheshire.panels.SelectResourceDialog;

import display.BogoEventHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractListModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import logging.GlobalError;

import selrotor.GraphicsEditor;
import selrotor.dialogs.FontDialog;
import selrotor.dialogs.MessageEditorDialog;
import selrotor.editor.GraphicObject;
import selrotor.editor.ObservableProxy;
import selrotor.editor.Observation;
import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.EditorMainPanel;

import serialization.DeSerializer;
import serialization.Serializer;

import undoredo.DefaultUndoRedoProvider;

import util.Dolly;

public class GraphicsPropertiesPanel extends PropertiesPanel implements Observer {

    private static final long serialVersionUID = 8357401860494726359L;
    /**
     * Editor that owns the objects, the board size, the group tags and the selection; every
     * handler reads or changes state through it.
     */
    private GraphicsEditor gef;
    /**
     * Current selection as received in the last SELECTION_CHANGED notification; index 0 is the
     * object whose values the fields show. clearFields sets it to null, and handlers that call
     * get(0) expect at least one element.
     */
    private List<UndoableGraphicObject> activeObjects;
    /**
     * The "pressed" hook of the single shown object; updateEventHandler sets it to null whenever
     * the selection is not exactly one object.
     */
    private BogoEventHandler currentOnPressedEventHandler;
    /**
     * When set, saving writes straight to this path; if that write throws, saving falls back to a
     * file chooser.
     */
    private String basefile = null;
    /**
     * Last copy number used per source name by duplicateCurrent, so repeated copies of one object
     * get increasing suffixes.
     */
    private HashMap<String, Integer> copies = new HashMap<>();
    /**
     * Nesting counter: any nonzero value makes the guarded handlers return early. Every
     * disableUpdates must be matched by one enableUpdates, or handlers stay muted.
     */
    private int skipupdates = 0;
    /**
     * Group names chosen in groupList and passed to the editor's showGroups; updateGroups drops
     * names that no longer exist.
     */
    private List<String> selectedGroups = new ArrayList<>();

    public GraphicsPropertiesPanel(ObservableProxy observable, GraphicsEditor editor) {
        this.gef = editor;
        // Registering before the listeners are built means selection notifications reach update()
        // from now on.
        observable.addObserver(this);
        currentOnPressedEventHandler = new BogoEventHandler();
        this.noEventsPanel.setVisible(true);
        this.signalPanel.setVisible(false);
        this.hookMsgPanel.setVisible(false);
        this.hooksPanel.doLayout();
        // Rebuilds selectedGroups from the list's current selection and tells the editor to show
        // those groups. It is ignored while updates are suppressed, because updateGroups swaps the
        // model and sets indices itself.
        this.groupList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				if (GraphicsPropertiesPanel.this.skipUpdates()) {
					return;
				}
				selectedGroups.clear();
				for (Object o : GraphicsPropertiesPanel.this.groupList.getSelectedValues()) {
					selectedGroups.add((String) o);
				}
				editor.showGroups(selectedGroups);
			}
        });

        // When the group combo's editor fires an action, the typed group is assigned to the object
        // named in nameField and the group widgets are rebuilt.
        this.groupTag.getEditor().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				editor.setGroup(GraphicsPropertiesPanel.this.nameField.getText(),
						(String)GraphicsPropertiesPanel.this.groupTag.getEditor().getItem());
				updateGroups();
			}
		});
        // A null argument takes the no-selection path, so the panel starts cleared and disabled
        // with the board spinners showing the editor's size.
        this.update(null, null);
    }

    /**
     * Only an exactly single selection yields a handler, so signal-name and payload edits are
     * dropped for multiple selections. It expects activeObjects to be set.
     */
    private void updateEventHandler() {
        if (activeObjects.size() == 1) {
            currentOnPressedEventHandler = activeObjects.get(0).getHook("pressed");
        } else {
            currentOnPressedEventHandler = null;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null argument clears the panel. Otherwise obs.type is used as an ordinal into
        // UPDATE_NOTIFICATIONS, and every type other than SELECTION_CHANGED also clears it.
        if (arg == null) {
            updateForNoSelection();
        } else {
            Observation obs = (Observation) arg;
            switch (EditorMainPanel.UPDATE_NOTIFICATIONS.values()[obs.type]) {
                case SELECTION_CHANGED:
                    // Widgets are enabled before the size is known; an empty list disables them
                    // again through updateForNoSelection.
                    activatePanel(true);
                    updateGroups();
                    // If obs.arg is not a List, activeObjects keeps its previous value and the
                    // fields are not refilled.
                    if (obs.arg instanceof List) {
                        @SuppressWarnings("unchecked")
						List<UndoableGraphicObject> selection = (List<UndoableGraphicObject>)obs.arg;
                        this.activeObjects = selection;
                        // Example: a list of 0 objects clears the panel, 3 objects shows the first
                        // with rename disabled, and 1 object shows that object.
                        if (selection.size() == 0) {
                            updateForNoSelection();
                        } else if (selection.size() > 1) {
                            updateForMultipleSelection();
                        } else {
                            updateForSingleSelection(selection.get(0));
                        }
                    }
                    
                    break;
                default:
                    updateForNoSelection();
            }
        }
    }

    /**
     * Writes every property of one object into the widgets while updates are suppressed, so
     * spinner, checkbox and combo listeners see a nonzero counter and do not write back or open
     * undo compounds.
     */
    private void updateForSingleSelection(UndoableGraphicObject object) {
        disableUpdates();
        duplicateGraphicButton.setEnabled(true);
        changeNameButton.setEnabled(true);
        nameField.setText(object.name);
        groupTag.setSelectedItem(object.getGroup());
        heightSpinner.setValue(object.getHeight());
        widthSpinner.setValue(object.getWidth());
        // The angle is shown as whole degrees; 45.7 appears as 45. That truncated value is not
        // written back, because updates are suppressed.
        rotationSpinner.setValue(object.getAngleInDegrees().intValue());
        positionXSpinner.setValue(object.getX());
        positionYSpinner.setValue(object.getY());
        levelSpinner.setValue(object.getLevel());
        placeHolderCheckBox.setSelected(object.isPlaceholder());
        opaqueCheckBox.setSelected(object.isOpaque());
        stretchableCheckBox.setSelected(object.isStretchable());
        imagePathTextField.setText(object.getBackgroundImagePath());
        textField.setText(object.getText());
        fontColorPanel.setBackground(null);
        backgroundColorPanel.setBackground(object.getBackgroundColor());
        fontColorPanel.setBackground(object.getTextColor());
        fontSelectButton.setFont(object.getTextFont());
        fontSelectButton.setText(object.getTextFont().getFontName());
        // Board size comes from the editor, not from the object.
        boardHeightSpinner.setValue(gef.getMainHeight());
        boardWidthSpinner.setValue(gef.getMainWidth());
        currentOnPressedEventHandler = object.getHook("pressed");
        editableCheckBox.setSelected(object.getTextEditable());

        // Alignment is shown by clicking the matching button; the click handlers return early
        // under the raised counter. LEADING maps to left, TRAILING to right, and any unknown value
        // to left.
        switch (object.getTextAlignment()) {
            case SwingConstants.CENTER:
                alignCenterButton.doClick();
                break;
            case SwingConstants.LEFT:
                alignLeftButton.doClick();
                break;
            case SwingConstants.RIGHT:
                alignRightButton.doClick();
                break;
            case SwingConstants.LEADING:
                alignLeftButton.doClick();
                break;
            case SwingConstants.TRAILING:
                alignRightButton.doClick();
                break;
            default:
                alignLeftButton.doClick();
        }

        // A signal hook shows the signal panel with its name and payload, using empty text when
        // either is null. Any other hook shows the message panel and expects its message map to
        // hold a "label" entry. No hook shows the no-events panel.
        if (currentOnPressedEventHandler != null) {
            if (currentOnPressedEventHandler.signal) {
                this.noEventsPanel.setVisible(false);
                this.signalPanel.setVisible(true);
                this.hookMsgPanel.setVisible(false);
                if (currentOnPressedEventHandler.sigName != null) {
                    signalNameField.setText(currentOnPressedEventHandler.sigName);
                } else {
                    signalNameField.setText("");
                }
                if (currentOnPressedEventHandler.payload != null) {
                    payloadField.setText(currentOnPressedEventHandler.payload.toString());
                } else {
                    payloadField.setText("");
                }
            } else {
                this.noEventsPanel.setVisible(false);
                this.signalPanel.setVisible(false);
                this.hookMsgPanel.setVisible(true);
                hookMsgLabel.setText(currentOnPressedEventHandler.message.get("label").toString());
            }
        } else {
            this.noEventsPanel.setVisible(true);
            this.signalPanel.setVisible(false);
            this.hookMsgPanel.setVisible(false);
        }
        // The combo is refilled with all object ids and set to this object while updates are still
        // suppressed, so its action handler does not reselect.
        populateExistingGraphicsCombo();
        existingGraphicsCombo.setSelectedItem(object.getName());
        enableUpdates();
    }

    /**
     * Shows the first object's values; later spinner or checkbox edits apply one value to all
     * selected objects. Rename is disabled because it acts only on the first object.
     */
    private void updateForMultipleSelection() {
        updateForSingleSelection(activeObjects.get(0));
        changeNameButton.setEnabled(false);
    }

    /**
     * The board spinners are refreshed only when an editor is present, before the fields are
     * cleared and the widgets disabled.
     */
    private void updateForNoSelection() {
        if (gef != null) {
            boardHeightSpinner.setValue(gef.getMainHeight());
            boardWidthSpinner.setValue(gef.getMainWidth());
        }
        clearFields();
        activatePanel(false);
    }

    /**
     * Rebuilt from the editor's current ids so additions, renames and deletions appear in the
     * combo.
     */
    private void populateExistingGraphicsCombo() {
        existingGraphicsCombo.removeAllItems();
        for (String id : gef.getObjectIds()) {            
        	existingGraphicsCombo.addItem(id);
        }
    }

    /**
     * Resets the widgets to blank or zero under suppressed updates and drops the selection.
     * updateForNoSelection then disables the editing widgets.
     */
    private void clearFields() {
        disableUpdates();
        activeObjects = null;
        nameField.setText("");
        groupTag.setSelectedItem("");
        heightSpinner.setValue(0);
        widthSpinner.setValue(0);
        rotationSpinner.setValue(0);
        levelSpinner.setValue(0);
        positionXSpinner.setValue(0);
        positionYSpinner.setValue(0);
        opaqueCheckBox.setSelected(false);
        stretchableCheckBox.setSelected(false);
        editableCheckBox.setSelected(false);
        imagePathTextField.setText("");
        textField.setText("");
        fontColorPanel.setBackground(null);
        backgroundColorPanel.setBackground(null);
        fontColorPanel.setBackground(null);
        fontSelectButton.setFont(null);
        fontSelectButton.setText("");
        existingGraphicsCombo.setSelectedItem(null);
        hookMsgPanel.setVisible(false);
        signalPanel.setVisible(false);
        noEventsPanel.setVisible(true);
        enableUpdates();
    }

    /**
     * Synchronized together with the two mutators, so the counter is read and changed under this
     * panel's lock.
     */
    private synchronized boolean skipUpdates() {
        return skipupdates != 0;
    }

    /**
     * Lowers the nesting counter; handlers resume only when it returns to zero, e.g. 0→1→2→1→0
     * across nested callers.
     */
    public synchronized void enableUpdates() {
        skipupdates--;
    }

    public synchronized void disableUpdates() {
        skipupdates++;
    }

	/**
	 * Height is the sum of the children's current heights plus 8 px each, and width is the widest
	 * child. Two children 100×300 and 50×200 give 166×300; before layout, each child counts only
	 * 8.
	 */
	@Override
    public Dimension getPreferredSize() {
        int height = 0, width = 0;
        for (Component c : getComponents()) {
            height += c.getHeight() + 8;
            width = Math.max(c.getWidth(), width);
        }
        return new Dimension(width, height);
    }

    /**
     * Computed exactly like the preferred size, so the panel asks for no less than its stacked
     * children.
     */
    @Override
    public Dimension getMinimumSize() {
        int height = 0, width = 0;
        for (Component c : getComponents()) {
            height += c.getHeight() + 8;
            width = Math.max(c.getWidth(), width);
        }
        return new Dimension(width, height);
    }

    /**
     * Enables or disables the editing widgets together. The panel itself is set disabled for
     * either argument, and the select-all-groups button depends only on whether the group list is
     * empty.
     */
    private void activatePanel(boolean enabled) {
        setEnabled(false);
        nameField.setEnabled(enabled);
        heightSpinner.setEnabled(enabled);
        widthSpinner.setEnabled(enabled);
        positionXSpinner.setEnabled(enabled);
        levelSpinner.setEnabled(enabled);
        positionYSpinner.setEnabled(enabled);
        rotationSpinner.setEnabled(enabled);
        opaqueCheckBox.setEnabled(enabled);
        alignRightButton.setEnabled(enabled);
        alignLeftButton.setEnabled(enabled);
        alignCenterButton.setEnabled(enabled);
        alignLeftButton.setEnabled(enabled);
        imagePathTextField.setEnabled(enabled);
        textField.setEnabled(enabled);
        fontColorPanel.setEnabled(enabled);
        backgroundColorPanel.setEnabled(enabled);
        fontColorPanel.setEnabled(enabled);
        fontSelectButton.setEnabled(enabled);
        fontSelectButton.setEnabled(enabled);
        stretchableCheckBox.setEnabled(enabled);
        editableCheckBox.setEnabled(enabled);
        openImageButton.setEnabled(enabled);
        changeNameButton.setEnabled(enabled);
        changeGroupTag.setEnabled(enabled);
        addSignalButton.setEnabled(enabled);
        addhookButton.setEnabled(enabled);
        groupTag.setEnabled(enabled);
        colorSelectButton.setEnabled(enabled);
        backgroundSelectButton.setEnabled(enabled);
        duplicateGraphicButton.setEnabled(enabled);
        deleteGraphicButton.setEnabled(enabled);
        placeHolderCheckBox.setEnabled(enabled);
        selectAllGroupsButton.setEnabled(groupList.getModel().getSize() != 0);
    }

    /**
     * Gives every selected object an empty signal hook on "pressed" within one undo compound, then
     * shows the signal panel with blank fields ready for editing.
     */
    @Override
    protected void onAddSignalButtonMouseClicked() {
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.hookSignal("pressed", new String(""), new String(""));
        }
        this.noEventsPanel.setVisible(false);
        this.signalPanel.setVisible(true);
        signalNameField.setText("");
        payloadField.setText("");
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Each object receives its own new message map with an empty "label", so editing one object's
     * hook later does not touch another's map.
     */
    @Override
    protected void onAddhookButtonMouseClicked() {
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            HashMap<String, Object> msg = new HashMap<>();
            msg.put("label", "");
            activeObject.hookNotify("pressed", msg);
        }
        this.noEventsPanel.setVisible(false);
        this.hookMsgPanel.setVisible(true);
        hookMsgLabel.setText("");
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Applies center alignment to every selected object as one undoable step. The guard matters
     * because updateForSingleSelection clicks these buttons programmatically.
     */
    @Override
    protected void onAlignCenterButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextAlignment(SwingConstants.CENTER);
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    @Override
    protected void onAlignLeftButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextAlignment(SwingConstants.LEFT);
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    @Override
    protected void onAlignRightButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextAlignment(SwingConstants.RIGHT);
        }
        DefaultUndoRedoProvider.instance.closeCompound();

        gef.repaint();
    }

    /**
     * The modal dialog starts at the first object's background color. Whatever color the chooser
     * holds after the dialog closes goes to the swatch and to all selected objects in one
     * compound.
     */
    @Override
    protected void onBackgroundSelectButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        JColorChooser chooser = new JColorChooser();
        chooser.setColor(activeObjects.get(0).getBackgroundColor());
        JDialog dialog =  JColorChooser.createDialog(null, "Choose color", true, chooser, null, null);
        dialog.setVisible(true);
        backgroundColorPanel.setBackground(chooser.getColor());
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setBackgroundColor(chooser.getColor());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Assigns the combo's selected group to all selected objects, then rebuilds the group widgets
     * before the compound closes.
     */
    @Override
    protected void onChangeGroupTagMouseClicked() {
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setGroup((String) groupTag.getSelectedItem());
        }
        updateGroups();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Prompts with the current name prefilled; cancel or an empty string does nothing. The editor
     * renames the first selected object, and on success selecting it again refreshes groups and
     * widgets.
     */
    @Override
    public void onChangeNameButtonMouseClicked() {
    	String newName = JOptionPane.showInputDialog(null, "Insert new name:", nameField.getText());
    	if (newName == null || newName.isEmpty()) {
    		return;
    	}
    	
		if (gef.renameObject(activeObjects.get(0).getName(), newName)) {
			selectObject(activeObjects.get(0));
		}
    }

    /**
     * The dialog starts at the first object's text color. The chosen color is applied to every
     * selected object and to the font swatch.
     */
    @Override
    protected void onColorSelectButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        JColorChooser chooser = new JColorChooser();
        chooser.setColor(activeObjects.get(0).getTextColor());
        JDialog dialog =  JColorChooser.createDialog(null, "Choose color", true, chooser, null, null);
        dialog.setVisible(true);
        fontColorPanel.setBackground(chooser.getColor());
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextColor(chooser.getColor());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    @Override
    protected void onDeleteGraphicButtonMouseClicked() {
        deleteGraphic();
    }

    /**
     * Does nothing while the delete button is disabled, so callers of this public method share the
     * panel's enabled state. After the dialog, whatever the answer, the panel is cleared and the
     * editor selects the object listed first in the combo.
     */
    public void deleteGraphic() {
        if (!deleteGraphicButton.isEnabled()) {
            return;
        }
        // The prompt names the object for a single selection and otherwise gives a count, e.g.
        // "Delete 3 objects: are you sure?".
        int choice = JOptionPane.showConfirmDialog(
                null, "Delete " + (activeObjects.size() == 1 ? activeObjects.get(0).getName() :
                String.format("%d objects", activeObjects.size())) + ": are you sure?");
        if (choice == JOptionPane.YES_OPTION) {
            DefaultUndoRedoProvider.instance.openCompound();
            List<String> deletedNames = new ArrayList<>();
            // Each name is captured before its object is deleted, so the combo entries can be
            // removed after the compound closes.
            for (int o = activeObjects.size() - 1; o >= 0; o--) {
                GraphicObject object = activeObjects.get(o);
                deletedNames.add(object.getName());
                gef.deleteObject(object.getName());
            }
            DefaultUndoRedoProvider.instance.closeCompound();
            // Errors while removing combo entries are ignored.
            try {
                for (String deletedName : deletedNames) {
                    existingGraphicsCombo.removeItem(deletedName);
                }
            } catch (Exception e) {

            }
        }
        update(null, null);
        gef.select(gef.getObject((String) existingGraphicsCombo.getItemAt(0)));
        gef.repaint();
    }

    /**
     * Copies the checkbox state to every selected object as one undoable step.
     */
    @Override
    protected void onEditablecheckBoxActionPerformed() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextEditable(editableCheckBox.isSelected());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * The font dialog opens on the first object's font; the font it returns is applied to every
     * selected object and shown on the button.
     */
    @Override
    protected void onFontSelectButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        Font f = activeObjects.get(0).getTextFont();
        FontDialog fontDialog = new FontDialog(null, f);
        fontDialog.setVisible(true);
        Font font = fontDialog.getSelectedFont();
        fontDialog.dispose();
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setTextFont(font);
        }
        fontSelectButton.setFont(font);
        gef.repaint();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * The spinner value is cast to Integer, so the height spinner's model must hold Integers.
     */
    @Override
    protected void onHeightSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setHeight((Integer) heightSpinner.getValue());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Sets the same whole-degree angle on every selected object.
     */
    @Override
    protected void onRotationSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setAngleInDegrees((Integer) rotationSpinner.getValue());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Only Enter commits the typed image path, to every selected object in one compound.
     */
    @Override
    protected void onImagePathTextFieldKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setBackground(imagePathTextField.getText());
        }
        gef.repaint();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * After the new level is set on all selected objects, the editor's adjustLevels runs before
     * the compound closes.
     */
    @Override
    protected void onLevelSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        int value = (Integer) levelSpinner.getValue();
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setLevel(value);
        }
        gef.adjustLevels();
        gef.repaint();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * The chooser opens in the working directory. Exceptions raised while choosing are ignored;
     * load logs its own errors.
     */
    @Override
    protected void onLoadAllMouseClicked() {
        String path = "";
        try {
            final JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
            int returnVal = fc.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
                load(path);
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * Deserializes the file into a map from id to property map. Entries lacking "position" get a
     * two-element list built from "x" and "y", e.g. x=10, y=20 gives [10, 20]. A null result
     * yields an empty map.
     */
    @SuppressWarnings("unchecked")
	private HashMap<String, HashMap<String, Object>> gettemplate(String path) {
        Object dser = DeSerializer.deserializeFromFile(path);

        if (dser != null) {
            HashMap<String, HashMap<String, Object>> dmap = (HashMap<String, HashMap<String, Object>>) dser;
            for (String k : dmap.keySet()) {
                HashMap<String, Object> temp = dmap.get(k);
                // The "~~" entry also passes through here and gets a list of two nulls, since it
                // holds only width and height; load skips it as an object.
                if (!temp.containsKey("position")) { // build "position" from separate x and y entries
                    List<Integer> position = new ArrayList<>();
                    position.add((Integer)temp.get("x"));
                    position.add((Integer)temp.get("y"));
                    temp.put("position", position);
                }
            }
            return dmap;
        }
        return new HashMap<String, HashMap<String, Object>>();
    }

    /**
     * Creates one object per entry, skipping "~~", while the editor's commit is disabled; commit
     * is enabled again on both success and failure. The undo stack is cleared afterwards, so a
     * load cannot be undone. Objects are then sorted by level and repainted.
     */
    public void load(String path) {
        try {
            gef.setCommitEnabled(false);
            HashMap<String, HashMap<String, Object>> gr = gettemplate(path);
            GraphicsEditor.instance().setTitle(path);
            for (String id : gr.keySet()) {
                if (!id.equals("~~")) {
                    newGraphic(id, gr.get(id));
                }
            }
            if (gr.keySet().contains("~~")) {
                // These spinners are set with updates enabled, so their change handlers pass the
                // loaded size on to the editor.
                boardWidthSpinner.setValue(gr.get("~~").get("width"));
                boardHeightSpinner.setValue(gr.get("~~").get("height"));
            } else {
                boardWidthSpinner.setValue(gef.getMainWidth());
                boardHeightSpinner.setValue(gef.getMainHeight());
            }
            gef.setCommitEnabled(true);
            populateExistingGraphicsCombo();
            gef.adjustLevels();
            updateGroups();
            DefaultUndoRedoProvider.instance.clearStack();
            gef.sortGraphicObjectsByLevel();
            gef.repaint();
        } catch (Exception e) {
            gef.setCommitEnabled(true);
            GlobalError.printStackTrace(e);
        }
    }

    /**
     * Returns null without applying properties when the editor gives back no object for the id.
     */
    private UndoableGraphicObject newGraphic(String id, HashMap<String, Object> properties) {
        UndoableGraphicObject newObj = gef.newObject(id);
        if (newObj != null) {
            newObj.setObjectProperties(properties);
        }
        return newObj;
    }

    /**
     * Creates a gray, opaque 100×100 object under a free id. Its level is the object count minus
     * one, taken after creation, so with 4 objects the new one gets level 3. It is then sorted and
     * selected.
     */
    @Override
    protected void onNewGraphicButtonMouseClicked() {
        String id = gef.getFreeObjectId();
        UndoableGraphicObject newObj = gef.newObject(id);
        newObj._setOpaque(true);
        newObj._setBackgroundColor(Color.GRAY);
        newObj._setSize(new Dimension(100, 100));
        newObj._setLevel(gef.getObjects().size() - 1);
        gef.sortGraphicObjectsByLevel();
        selectObject(newObj);
    }

    /**
     * Edits the first object's "pressed" message map in place through the dialog, and expects that
     * hook to exist. Every selected object then receives its own clone of the edited handler
     * within one compound.
     */
    @Override
    protected void onModifiyMsgButtonMouseClicked() {
        if (skipUpdates()) {
            return;
        }
        if (!modifiyMsgButton.isEnabled()) {
            return;
        }
        currentOnPressedEventHandler = activeObjects.get(0).getHook("pressed");
        MessageEditorDialog dialog = new MessageEditorDialog(null, currentOnPressedEventHandler.message);
        dialog.setVisible(true);
        // A missing "label" entry shows as empty text.
        hookMsgLabel.setText(currentOnPressedEventHandler.message.get("label") == null  ? "" :
            currentOnPressedEventHandler.message.get("label").toString());
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setHook("pressed", currentOnPressedEventHandler.clone());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    @Override
    protected void onOpaqueCheckBoxActionPerformed() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setOpaque(opaqueCheckBox.isSelected());
        }
        gef.repaint();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Offers resources from the game directory's "resources" folder. A null selection leaves
     * everything unchanged; otherwise the path is shown and set on each selected object without an
     * undo compound.
     */
    @Override
    protected void onOpenImageButtonMouseClicked() {
        SelectResourceDialog srd = new SelectResourceDialog(gef.getFrame(), new File(gef.getGameDir(), "resources"));
        String selection = srd.getSelected();
        if (selection != null) {
        	imagePathTextField.setText(selection);

        	for (UndoableGraphicObject activeObject : activeObjects) {
                activeObject.setBackground(selection);
            }
        	gef.repaint();
        }
    }

    /**
     * Stores the payload text directly on the single shown object's handler, with no undo
     * compound. For multiple selections the handler is null and the text is dropped.
     */
    @Override
    protected void onPayloadFieldFocusLost() {
        if (skipUpdates()) {
            return;
        }
        updateEventHandler();
        if (currentOnPressedEventHandler != null) {
            currentOnPressedEventHandler.payload = payloadField.getText();
        }

    }

    /**
     * Same in-place write as on focus loss, run on each key press so the handler follows the
     * field.
     */
    @Override
    protected void onPayloadFieldKeyPressed() {
        if (skipUpdates()) {
            return;
        }
        updateEventHandler();
        if (currentOnPressedEventHandler != null) {
            currentOnPressedEventHandler.payload = payloadField.getText();
        }
    }

    /**
     * Moves every selected object to the same X value in one undoable step.
     */
    @Override
    protected void onPositionXSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setX((Integer) positionXSpinner.getValue());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Moves every selected object to the same Y value in one undoable step.
     */
    @Override
    protected void onPositionYSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setY((Integer) positionYSpinner.getValue());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Removes the "pressed" hook from every selected object; the remove-signal handler below does
     * the same and differs only in the panel it hides.
     */
    @Override
    protected void onRemoveHookButtonMouseClicked() {
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.removeHook("pressed");
        }
        this.hookMsgPanel.setVisible(false);
        this.noEventsPanel.setVisible(true);
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    @Override
    protected void onRemoveSignalButtonMouseClicked() {
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.removeHook("pressed");
        }
        this.signalPanel.setVisible(false);
        this.noEventsPanel.setVisible(true);
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Public entry that saves through the same path as the save button.
     */
    public void save() {
        onSaveAllButtonMouseClicked();
    }

    /**
     * Tries the base file first. If that throws, or no base file is set, a save chooser in the
     * working directory is used, and its errors are ignored.
     */
    @Override
    protected void onSaveAllButtonMouseClicked() {
        if (basefile != null) {
            try {
                saveAllTemplates(basefile);
                return;
            } catch (Exception e) {

            }
        }
        String path = "";
        try {
            final JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
            int returnVal = fc.showSaveDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                path = fc.getSelectedFile().getAbsolutePath();
                saveAllTemplates(path);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores each object's property map under its id, plus a "~~" map with the board height and
     * width that load reads back. A serialization error is logged and rethrown, which lets the
     * save handler fall back to the chooser.
     */
    private void saveAllTemplates(String path) {
        HashMap<String, HashMap<String, Object>> graphicTemplates = new HashMap<>();
        for (String id : gef.getObjects().keySet()) {
            graphicTemplates.put(id, getGraphicProperties(id));
        }
        HashMap<String,Object> m = new HashMap<>();
        m.put("height", gef.getMainHeight());
        m.put("width", gef.getMainWidth());
        graphicTemplates.put("~~", m);
        if (graphicTemplates != null) {
            try {
                Serializer.serializeToFile(path, graphicTemplates);
            } catch (Exception e) {
                GlobalError.printStackTrace(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * An unknown id logs a warning and yields null rather than throwing.
     */
    private HashMap<String, Object> getGraphicProperties(String id) {
        Hashtable<String, UndoableGraphicObject> objects = gef.getObjects();
        if (!objects.containsKey(id)) {
            GlobalError.warning("Graphic object %s not defined, cannot extract properties", id);
            return null;
        }
        UndoableGraphicObject object = objects.get(id);
        return object.getGraphicProperties();
    }

    @Override
    protected void onSignalNameFieldFocusLost() {
        // The null check lets a focus loss after the selection was cleared do nothing.
        if (skipUpdates() || activeObjects == null) {
            return;
        }
        updateEventHandler();
        // Writes directly into the current handler object, outside any undo compound.
        if (currentOnPressedEventHandler != null) {
            currentOnPressedEventHandler.sigName = signalNameField.getText();
        }
    }

    /**
     * Keeps the signal name on the single shown object's handler current as keys are pressed.
     */
    @Override
    protected void onSignalNameFieldKeyPressed() {
        if (skipUpdates()) {
            return;
        }
        updateEventHandler();
        if (currentOnPressedEventHandler != null) {
            currentOnPressedEventHandler.sigName = signalNameField.getText();
        }
    }

    /**
     * Copies the stretchable flag to every selected object as one undoable step.
     */
    @Override
    protected void onStretchableCheckBoxActionPerformed() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setIsStretchable(stretchableCheckBox.isSelected());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Only Enter commits the text, to every selected object in one compound.
     */
    @Override
    protected void onTextFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() != KeyEvent.VK_ENTER) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setText(textField.getText());
        }
        gef.repaint();
        DefaultUndoRedoProvider.instance.closeCompound();
    }

    /**
     * Gives every selected object the same width in one undoable step.
     */
    @Override
    protected void onWidthSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setWidth((Integer) widthSpinner.getValue());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        gef.repaint();
    }

    /**
     * Rebuilds the group combo and list from the editor's groups while updates are suppressed, so
     * the list listener does not overwrite selectedGroups halfway. It reselects the group of the
     * object named in nameField, or none if no object has that name. It then prunes and reapplies
     * the list selection.
     */
    public void updateGroups() {
        synchronized (groupTag) {
            disableUpdates();
            final List<String> groups = gef.getGroups();
            groupTag.removeAllItems();
            for (String group: groups) {
                groupTag.addItem(new String(group));
            }
            UndoableGraphicObject c = gef.getObject(nameField.getText());
            if (c != null) {
                groupTag.setSelectedItem(c.getGroup());
            } else {
                groupTag.setSelectedItem(null);
            }
            groupList.setModel(new AbstractListModel() {

				private static final long serialVersionUID = -6104037396677625540L;


				public int getSize() { return gef.getGroups().size(); }

                public Object getElementAt(int i) { return groups.get(i); }
            });
            // Names are collected first and removed afterwards, so selectedGroups is not changed
            // while it is being iterated.
            final List<String> toRemove = new ArrayList<>();
            for (String t: selectedGroups) {
                if(!groups.contains(t)) {
                    toRemove.add(t);
                }
            }

            selectedGroups.removeAll(toRemove);
            updateSelected(groups);
            enableUpdates();
            selectAllGroupsButton.setEnabled(groupList.getModel().getSize() != 0);
        }
    }

    /**
     * Maps the selected names to positions in groups, e.g. groups [a, b, c] with selected [c, a]
     * gives [2, 0]. A name not found gives -1, which JList.setSelectedIndices ignores. The editor
     * is then told to show the selection.
     */
    public void updateSelected(final List<String> groups) {

        final int[] selectedIndices = new int[selectedGroups.size()];

        for(int i=0; i< selectedGroups.size(); i++) {
            selectedIndices[i] = groups.indexOf(selectedGroups.get(i));
        }

        groupList.setSelectedIndices(selectedIndices);
        gef.showGroups(selectedGroups);
    }

    @Override
    protected void onGroupTagKeyPressed(KeyEvent evt) {
        evt.getKeyCode();
    }

    /**
     * Shows a board size coming from the editor with updates suppressed, so the board spinner
     * handlers do not send the same size back.
     */
    public void updateMainDimensions(Dimension dim) {
        disableUpdates();
        boardWidthSpinner.setValue(dim.width);
        boardHeightSpinner.setValue(dim.height);
        enableUpdates();
    }

    /**
     * Passes the spinner value to the editor as the new board height.
     */
    @Override
    protected void onBoardHeightSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        gef.setMainHeight((Integer) boardHeightSpinner.getValue());
    }

    /**
     * Passes the spinner value to the editor as the new board width.
     */
    @Override
    protected void onBoardWidthSpinnerStateChanged() {
        if (skipUpdates()) {
            return;
        }
        gef.setMainWidth((Integer)boardWidthSpinner.getValue());
    }

    @Override
    protected void onDuplicateGraphicButtonMouseClicked() {
        duplicateCurrent();
    }

    /**
     * Copies each selected object's deep-cloned properties under a suffixed name, offset 25 px
     * right and 10 px down, all in one compound with updates suppressed. A cloning error closes
     * the compound, restores the counter and stops the loop.
     */
    @SuppressWarnings("unchecked")
    public void duplicateCurrent() {
        disableUpdates();
        DefaultUndoRedoProvider.instance.openCompound();
        // The loop runs over a copy of the selection taken before any object is created.
        final List<UndoableGraphicObject> toDuplicate = new ArrayList<>();
        toDuplicate.addAll(activeObjects);
        for (UndoableGraphicObject e: toDuplicate) {
        	String graphic = e.getName();
            HashMap<String, Object> prop = null;
            try {
                prop = (HashMap<String, Object>) Dolly.deepClone(getGraphicProperties(graphic));
            } catch(Exception e1) {
                System.out.println("exception");
                DefaultUndoRedoProvider.instance.closeCompound();
                GlobalError.printStackTrace(e1);
                enableUpdates();
                return;
            }
            // The property map must hold integer "x" and "y"; e.g. (100, 50) becomes (125, 60).
            prop.put("x", (int) prop.get("x") + 25);
            prop.put("y", (int) prop.get("y") + 10);
            int id = 0;
            // The first copy of "door" is "door_c0" and the next "door_c1", counted per source
            // name for the panel's lifetime.
            if (copies.containsKey(graphic)) {
                id = copies.remove(graphic);
                id++;
            }
            copies.put(graphic, id);
            graphic += "_c" + id;

            newGraphic(graphic, prop);
            gef.repaint();
        }
        gef.adjustLevels();

        DefaultUndoRedoProvider.instance.closeCompound();
        enableUpdates();
    }
    
    /**
     * Selecting a name in the combo selects that object in the editor; programmatic combo changes
     * made during filling are ignored.
     */
    @Override
    protected void onExistingGraphicsComboActionPerformed(ActionEvent evt) {
        if (skipUpdates()) {
            return;
        }
        JComboBox cb = (JComboBox)evt.getSource();
        String selection = (String)cb.getSelectedItem();
        if (selection != null) {
            selectObject(gef.getObject(selection));
        }
    }

    /**
     * Shows or hides the group controls.
     */
    public void enableGroupPanel(Boolean b) {
        groupPanel.setVisible(b);
    }

    /**
     * Shows or hides the event hook controls.
     */
    public void enableEventsPanel(Boolean b) {
        eventsPanel.setVisible(b);
    }

    @Override
    protected void onChangeReprButtonMouseClicked() {
    }

    @Override
    protected void onDeleteAllGraphicButtonMouseClicked() {
    }

    /**
     * Sets an empty selection on the group list; if anything was selected, the list listener then
     * sends an empty group list to showGroups.
     */
    @Override
    protected void onSelectAllGroupsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        groupList.setSelectedIndices(new int[]{});
    }

    @Override
    protected void onSaveGraphicButtonMouseClicked() {
    }

    @Override
    protected void onPlaceHolderCheckBoxActionPerformed() {
        // Copies the placeholder flag to every selected object as one undoable step.
        DefaultUndoRedoProvider.instance.openCompound();
        for (UndoableGraphicObject activeObject : activeObjects) {
            activeObject.setIsPlaceholder(placeHolderCheckBox.isSelected());
        }
        DefaultUndoRedoProvider.instance.closeCompound();
    }
    
    /**
     * Path used by later saves without asking.
     */
    public void setBaseFile(String file) {
    	basefile = file;
    }

    /**
     * Groups are refreshed first so the combo and list match before the editor's selection
     * changes. The widgets are then enabled and the editor repainted.
     */
    private void selectObject(UndoableGraphicObject object) {
    	updateGroups();
        gef.select(object);
        activatePanel(true);
        gef.repaint();
    }
}
