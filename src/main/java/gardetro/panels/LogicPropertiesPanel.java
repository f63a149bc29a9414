/*
 * Swing side panel that edits the entities and named relation groups of a RelationPanel canvas,
 * and saves or loads them as a serialized map. It observes the canvas through an ObservableProxy:
 * update() turns each Observation into a RelationPanel notification and refreshes the name,
 * parent, entity combo, group list and properties table for none, one or several selected items.
 * Button and list handlers call back into the canvas, and creating or duplicating entities is
 * wrapped in a compound undo step. A shared counter, skipupdates, is raised around widget changes
 * made in code, so the combo and group-list listeners ignore the events those changes fire.
 * saveToFile and loadData use the same keys: relations, entities, image, height and width.
 */
package gardetro.panels;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import logging.GlobalError;

import gardetro.RelationshipEditor;
import gardetro.editor.EntityPropertiesMapModel;
import gardetro.editor.EntityPropertiesTable;
import gardetro.editor.EntityWithRelations;
import gardetro.editor.Relation;
import gardetro.editor.RelationPanel;

import selrotor.editor.GraphicObject;
import selrotor.editor.ObservableProxy;
import selrotor.editor.Observation;

import serialization.DeSerializer;
import serialization.Serializer;

import undoredo.DefaultUndoRedoProvider;

import util.Dolly;

/**
 * Implements Observer so the canvas proxy can push selection and model changes; the widgets used
 * here are inherited from the abstract base panel.
 */
public class LogicPropertiesPanel extends AbstractLogicPropertiesPanel implements Observer {

	private static final long serialVersionUID = -8522136317830159346L;

	private RelationPanel canvas;

	private EntityPropertiesTable propertiesTable;
	 
	/**
	 * Nesting depth of disableUpdates calls; listeners act only while it is zero, so a method that
	 * disables twice must enable twice before events count again.
	 */
	private int skipupdates = 0 ;	
	/**
	 * Path that save() writes without asking; null until setBaseFile, and a save to it that throws
	 * falls back to the file chooser.
	 */
	private String basefile = null ;
	
	/**
	 * Background settings filled from a loaded template; loadTemplate uses 800 by 600 when the
	 * file yields nothing.
	 */
	private String backgroundImagePath;
	private int backgroundHeight;
	private int backgroundWidth;


	/**
	 * Relation group names picked in groupList, kept across list rebuilds so the canvas keeps
	 * showing them; names no longer present are dropped in updateRelationList.
	 */
	private List<String> selectedGroups = new ArrayList<String>();
	/**
	 * Last copy number given out per original entity name by duplicateCurrent; it is never reset,
	 * so suffixes keep growing while the panel lives.
	 */
	private HashMap<String, Integer> copies = new HashMap<String, Integer>();

	/**
	 * Creates new form LogicPropertiesPanel
	 */

	public LogicPropertiesPanel(RelationPanel canvas, ObservableProxy op) {
		
        propertiesTable = new EntityPropertiesTable(new EntityPropertiesMapModel());		
        
        this.propertiesScrollPane.setViewportView(propertiesTable);
		this.canvas = canvas;
		// Registering before the update(null, null) call below leaves the panel in the
		// no-selection state, after which it follows canvas notifications.
		op.addObserver(this);

		this.groupList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// A double-click renames every relation in the clicked group, then selects the new
				// name so the chosen set survives the rename.
				if (evt.getClickCount() == 2) {
					// Double-click detected
					JList relLayer = (JList) evt.getComponent();
					String oldName = (String) relLayer.getSelectedValue();
					if (oldName == null)
						return;
					System.out.println("Clicked link layer " + oldName);

					String newName = JOptionPane.showInputDialog(null, "Insert new name:", oldName.toString());
					// Cancel returns null and an empty name is refused, so both leave the group
					// unchanged.
					if (newName == null || newName.isEmpty())
						return;
					canvas.renameRelations(oldName, newName);
					groupList.setSelectedValue(newName, true);
					updateSelected(canvas.getRelationsNames());
				}
			}

		});

		this.groupList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skipped while the list is rebuilt or reselected in code, so those changes do not
				// overwrite selectedGroups.
				if (skipUpdates()) return;
				selectedGroups.clear();
				for (Object o:groupList.getSelectedValues()){
					selectedGroups.add((String) o);
				}
				canvas.showRelations(selectedGroups);
				// With exactly one group picked, new relations go to that group; with none or
				// several, they go to the group named default.
				if (selectedGroups.size() == 1){
					canvas.setDefaultRelation(selectedGroups.get(0));
				} else {
					canvas.setDefaultRelation("default");
				}
			}
		});

		update(null, null);
		
		
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg == null) {
			updateForNoSelection();
			return;
		}
		Observation obs = (Observation) arg;
		// obs.type is used as an ordinal into the notification enum, so the sender's value must
		// match the enum's declaration order.
		RelationPanel.UPDATE_NOTIFICATIONS notification = RelationPanel.UPDATE_NOTIFICATIONS.values()[obs.type];
		switch (notification) {
		case SELECTION_CHANGED:
			List<Object> data = (List<Object>) obs.arg;
			// A single selected item fills the panel only if it is an EntityWithRelations; any
			// other single object is shown as no selection.
			if (data.size() == 1) {
				Object first = ((List<Object>) obs.arg).get(0);
				if (first instanceof EntityWithRelations) {
					updateForSingleSelection((EntityWithRelations) first);
				}
				else {
					updateForNoSelection();
				}
			} else if (data.size() == 0) { // no selection
				updateForNoSelection();
			} else { // multiple selection
				updateForMultipleSelection();
			}
			// The refresh above can rebuild the group list, so the picked groups are shown on the
			// canvas again afterwards.
			if (selectedGroups.size() >0){
				canvas.showRelations(selectedGroups);
			}
			break;
		// No break: after the entity combo is refilled, this case falls through into the relation
		// refresh.
		case ENTITIES_CHANGED:
			populateExistingEntitiesCombo();
		case RELATIONS_CHANGED:
			updateRelationList();
			if (selectedGroups.size() >0){
				canvas.showRelations(selectedGroups);
			}
			updateForNoSelection();
			// updateForNoSelection has just disabled the delete button; it is switched back on
			// here.
			deleteGraphicButton.setEnabled(true);
			break;
		default:
			updateForNoSelection();
			break;
		}

	}

	/**
	 * Updates are held while the fields are refilled, because refilling and setting the combo fire
	 * action events that would otherwise select entities on the canvas again.
	 */
	private void updateForSingleSelection(EntityWithRelations activeComponent) {
		activatePanel(true);
		disableUpdates();
		
		propertiesTable.updateProperitesMap(activeComponent.getProperties());
		nameField.setText(activeComponent.getName());
		parentName.setText(activeComponent.getParentEntity());
		populateExistingEntitiesCombo();
		existingEntitiesCombo.setSelectedItem(activeComponent.getName());
		enableUpdates();
	}



	/**
	 * Name and parent fields stay off for several entities, but parent change, delete and
	 * duplicate are enabled because they act on the whole selection.
	 */
	private void updateForMultipleSelection() {
		activatePanel(false);
		propertiesTable.updateProperitesMap(new HashMap<String, Object>());
		existingEntitiesCombo.setSelectedItem(null);
		
		changeParentButton.setEnabled(true);
		deleteGraphicButton.setEnabled(true);
		duplicateGraphicButton.setEnabled(true);

	}

	private void updateForNoSelection() {
		clearFields();
		activatePanel(false);
		existingEntitiesCombo.setSelectedItem(null);
		updateRelationList();
		propertiesTable.updateProperitesMap(new HashMap<String, Object>());

	}

	@Override
	protected void onBoardHeightSpinnerStateChanged() {

	}

	@Override
	protected void onBoardWidthSpinnerStateChanged() {

	}

	@Override
	protected void onChangeGroupTagMouseClicked() {	}

	@Override
	protected void onChangeNameButtonMouseClicked() {
		String newName = JOptionPane.showInputDialog(null, "Insert new name:", nameField.getText());
		if (newName == null || newName.isEmpty())
			return;
		// The field changes only if the canvas accepts the name; a rejected name leaves the old
		// text.
		if (canvas.renameSelectedEntity(newName)) nameField.setText(newName);
	}

	@Override
	protected void onDeleteAllGraphicButtonMouseClicked() {
		canvas.deleteAll();
		populateExistingEntitiesCombo();
	}

	@Override
	protected void onDeleteGraphicButtonMouseClicked() {
		canvas.deleteSelectedRelations();
		canvas.deleteSelectedEntities();
		populateExistingEntitiesCombo();
	}

	@Override
	protected void onDuplicateGraphicButtonMouseClicked() {
		duplicateCurrent();

	}

	@Override
	protected void onGroupTagKeyPressed(KeyEvent evt) {
	}

	@Override
	protected void onLoadAllMouseClicked() {
		String path = "";
		try {
			// Open file dialog to choose the file to load.
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
			int returnVal = fc.showOpenDialog(null);
			// Any exception while loading is reported with the chosen path; if the dialog itself
			// fails, the path in the message is still empty.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				path = fc.getSelectedFile().getAbsolutePath();
				loadTemplate(path);
				canvas.repaint();
			}
		} catch (Exception ex) {
			GlobalError.printStackTrace(ex);
			JOptionPane.showMessageDialog(null, "Cannot load " + path, "Load", JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	protected void onNewGraphicButtonMouseClicked() {
		// Creating and selecting the new entity form one undo step. Updates are held so refilling
		// the combo does not reselect anything, and the combo is set only after enableUpdates, so
		// its action handler selects the new name on the canvas.
		disableUpdates();
		DefaultUndoRedoProvider.instance.openCompound();
		
		String name = canvas.newEntity().getName();
		canvas.selectEntity(name );		
		populateExistingEntitiesCombo();
		
		DefaultUndoRedoProvider.instance.closeCompound();
		enableUpdates();
		existingEntitiesCombo.setSelectedItem(name);

	}

	private void populateExistingEntitiesCombo() {
		this.existingEntitiesCombo.removeAllItems();
		for (String id: canvas.getEntitiesNames()){
			this.existingEntitiesCombo.addItem(id);
		}
		
	}

	@Override
	protected void onSaveAllButtonMouseClicked() {
		this.save();
		
	}
	
	public void save() {
		if (basefile != null){
			try {
				// Returns only on success; if the base file is null or writing it throws, the user
				// picks a path below.
				this.saveToFile(canvas, this.basefile);
				return;
			} catch(Exception e){
				//Do nothing
			}
		}
		String path = "";
		try {
			// Open file dialog to choose the path of saving file.
			JFileChooser fc = new JFileChooser();
			fc.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
			int returnVal = fc.showSaveDialog(null);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				path = fc.getSelectedFile().getAbsolutePath();
				this.saveToFile(canvas, path);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onSaveGraphicButtonMouseClicked() {
	}

	@Override
	protected void onSelectAllGroupsButtonActionPerformed(ActionEvent evt) {
		groupList.setSelectedIndices(new int[]{});
	}



	/**
	 * Each call undoes one disableUpdates; the count must return to exactly zero for listeners to
	 * act again.
	 */
	public synchronized void enableUpdates() {
		skipupdates--;
		
	}

	public synchronized void disableUpdates() {
		skipupdates++;
	}

	private void activatePanel(boolean b) {
		this.setEnabled(false);

		nameField.setEnabled(b);
		changeNameButton.setEnabled(b);
		changeParentButton.setEnabled(b);
		parentName.setEnabled(b);
		duplicateGraphicButton.setEnabled(b);
		deleteGraphicButton.setEnabled(b);
		// The group button depends only on whether any groups exist, not on the entity selection.
		selectAllGroupsButton.setEnabled(groupList.getModel().getSize() != 0);
		propertiesTable.setEnabled(b);
	}


	private void clearFields() {
		// Held so that clearing the combo does not fire a selection back into the canvas.
		disableUpdates();
		nameField.setText("");
		existingEntitiesCombo.setSelectedItem(null);
		parentName.setText("");
		enableUpdates();
		
	}


	@Override
	protected void onFoldIcon9showHideContents() {	}

	@Override
	protected void onFoldName9showHideContents() {	}

	@Override
	protected void onExistingEntitiesComboActionPerformed(	ActionEvent evt) {
		if (skipUpdates()) return;
		
		@SuppressWarnings("unchecked")
		JComboBox<String> cb = (JComboBox<String>) evt.getSource();
		String selection = (String) cb.getSelectedItem();
		if (selection != null) {
			EntityWithRelations c = canvas.getEntityByName(selection);
			canvas.selectEntity(c);
		}
	}

	private synchronized boolean skipUpdates() {
		return (skipupdates != 0);
	}

	@Override
	protected void onExistingEntitiesComboMouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 1) {
			@SuppressWarnings("unchecked")
			JComboBox<String> cb = (JComboBox<String>) evt.getSource();
			String selection = (String) cb.getSelectedItem();
			// When the combo holds a single item, the click uses that item even if the combo shows
			// no selection.
			if (cb.getItemCount() == 1) selection = cb.getItemAt(0);
			if (selection != null) {
				EntityWithRelations c = canvas.getEntityByName(selection);
				canvas.selectEntity(c);
			}
			// Afterwards the panel is reset through the no-selection path, as if the observer had
			// received a null argument.
			this.update(null, null);
		}
		
	}

	@Override
	protected void onChangeParentButtonMouseClicked() {
		String newparent = JOptionPane.showInputDialog(null, "Insert new parent name:", parentName.getText());
		// Only cancel aborts; an empty name is passed on, and the canvas decides whether it is a
		// valid parent.
		if (newparent == null) return;
		boolean changed = canvas.updateParentForSelection(newparent);
		if (changed == false){
			JOptionPane.showMessageDialog( null,"Invalid parent", "Parent", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void updateRelationList() {
		// setModel on a JList clears its selection and fires events; holding updates keeps the
		// listener from emptying selectedGroups before it is reapplied below.
		disableUpdates();
		
		final List<String> groups = canvas.getRelationsNames();

		groupList.setModel(new AbstractListModel() {
			private static final long serialVersionUID = 4322927778022051733L;

			@Override
			public int getSize() {
				return groups.size();
			}

			@Override
			public Object getElementAt(int i) {
				return groups.get(i);
			}
		});
		// Names whose group has gone are dropped; for example, selected [a, b] against groups [a,
		// c] leaves [a].
		ArrayList<String> toRemove = new ArrayList<String>();
		for (String t:selectedGroups){
			if (groups.contains(t) == false){
				toRemove.add(t);
			}
		}
		if (selectedGroups.size() > 0) selectedGroups.removeAll(toRemove);
		updateSelected(groups);
		enableUpdates();
		selectAllGroupsButton.setEnabled(groupList.getModel().getSize() != 0);
		
	}

	public void updateSelected(final List<String> groups) {
		// Maps each selected name to its position in groups. For groups [x, y, z] and selection
		// [z, x], the indices are [2, 0].
		int[] selectedIndices = new int[selectedGroups.size()];
		for (int i = 0; i< selectedGroups.size();i++){
			selectedIndices[i] = groups.indexOf(selectedGroups.get(i));
		}
		groupList.setSelectedIndices(selectedIndices);
		
	}

	@Override
	protected void onSelectAllGroupsButton1ActionPerformed() {

	}

	public void setBaseFile(String basefile) {
		this.basefile = basefile;
	}
	
	public void duplicateCurrent() {
		disableUpdates();
		DefaultUndoRedoProvider.instance.openCompound();
		
		List<GraphicObject> toDuplicate = new ArrayList<GraphicObject>();
		// Copied into a separate list before the selection is cleared, so the loop runs over the
		// entities selected at the start.
		toDuplicate.addAll(canvas.getSelectedEntities());
		
		canvas.clearEntitySelection();
		
		HashMap<String, Object> prop = null;
		for (GraphicObject e:toDuplicate){

			String entity = e.getName();
			try {
				// If cloning fails, the compound undo step is closed and updates are released
				// before returning, so copies already made stay and the panel does not stay muted.
				prop = (HashMap<String, Object>) (Dolly.deepClone(canvas.getEntityByName(entity).getEntityProperties()));
			} catch (Exception e1) {
				System.out.println("exception");
				GlobalError.printStackTrace(e1);
				DefaultUndoRedoProvider.instance.closeCompound();
				enableUpdates();
				return;
			}	
			
			// Numbering is per original name: the first copy of box is box_c0, the next box_c1,
			// because the stored id is incremented each time.
			int id = 0;
			if (copies.containsKey(entity)){
				id =  copies.remove(entity);
				id++;
			} 
			copies.put(entity, id);		
			
			
			entity += "_c"+id;
			
			EntityWithRelations dup = canvas.newEntity(entity);
			dup.setEntityProperties(prop);
			
			// Each copy is shifted by 20 on both axes from its position after the cloned
			// properties are applied.
			dup.setX(dup.getX()+20);
			dup.setY(dup.getY()+20);	
			
			canvas.selectEntity(entity, false);
		}
		
		
		DefaultUndoRedoProvider.instance.closeCompound();
		enableUpdates();
		
		
		
	}

	/**
	 * Builds the map that loadData reads: entity property maps keyed by name, a list of relation
	 * property maps, the background path or Boolean.FALSE when there is none, and the canvas size.
	 * Serializer failures are logged and rethrown as RuntimeException, which save() catches.
	 */
	public void saveToFile(RelationPanel canvas, String path) {
		List<HashMap<String, Object> > relations = new ArrayList<HashMap<String, Object> >();
		HashMap<String, HashMap<String, Object> > entities = new HashMap<String, HashMap<String, Object> >();
		HashMap<String, Object> logicTemplates = new HashMap<String, Object>();
		

		HashMap<String, EntityWithRelations> entitiesFromCanvas = canvas.getEntities();
		for (String id: entitiesFromCanvas.keySet()){
			entities.put(id, entitiesFromCanvas.get(id).getEntityProperties());
		}
		
		for (Relation rel: canvas.getRelations()){
			relations.add(rel.getRelationProperties());
		}
		logicTemplates.put("relations", relations);
		logicTemplates.put("entities", entities);
		logicTemplates.put("image", (canvas.getBackgroundImagePath() == null) ? Boolean.FALSE : new String(canvas.getBackgroundImagePath()));
		logicTemplates.put("height", new Integer(canvas.getHeight()));
		logicTemplates.put("width", new Integer(canvas.getWidth()));

		if (logicTemplates != null) {
			try {
				Serializer.serializeToFile(path, logicTemplates);
			} catch (Exception e) {
				GlobalError.printStackTrace(e);
				throw new RuntimeException(e);
			}
		} else {
			System.out.println("Cannot serialize " + logicTemplates + " to " + path + " template is null");
		}

	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public Integer getBackgroundHeight() {
		return backgroundHeight;
	}

	public Integer getBackgroundWidth() {
		return backgroundWidth;
	}

	//Throws nullpointer
	public void loadData(HashMap<String, Object> logicTemplates) {
		// Entities are created before relations, so every relation is added after all entities
		// exist. Image, height and width are taken only when they are not stored as a Boolean;
		// otherwise the previous field values stay.
		List<HashMap<String, Object> > relations = new ArrayList<HashMap<String, Object> >();
		HashMap<String, HashMap<String, Object> > entities = new HashMap<String, HashMap<String, Object> >();

		relations = (List<HashMap<String, Object>>) logicTemplates.get("relations");
		entities = (HashMap<String, HashMap<String, Object> >) logicTemplates.get("entities");


		for (String id: entities.keySet()){
			EntityWithRelations e = canvas.newEntity(id);
			e.setEntityProperties(entities.get(id));
		}
		
		for (HashMap<String, Object> relp: relations){
			Relation r = new Relation(relp);
			canvas.addRelation(r);
		}
		
		if (logicTemplates.get("image") instanceof Boolean == false) backgroundImagePath = (String) logicTemplates.get("image");
		if (logicTemplates.get("height") instanceof Boolean == false) backgroundHeight = (Integer) logicTemplates.get("height");
		if (logicTemplates.get("width") instanceof Boolean == false) backgroundWidth = (Integer) logicTemplates.get("width");	
		
		
		// Receives the field, which still holds any earlier path if the template stored false for
		// the image.
		canvas.setBackgroundImage(this.getBackgroundImagePath());
		
		populateExistingEntitiesCombo();
		
		

	}


	/**
	 * Updates are held for the whole load and released in the finally block even if deserializing
	 * throws. A loaded file sets the window title and selects the first graphic object; the undo
	 * stack is then cleared, so undo cannot step back past the load.
	 */
	public void loadTemplate(String path) {
		disableUpdates();
		try {
		Object data = DeSerializer.deserializeFromFile(path);
		if (data !=  null){
			RelationshipEditor.instance().setTitle(path);
			loadData((HashMap<String, Object>) data );
			canvas.selectEntity((EntityWithRelations) canvas.getGraphicObject(0));
			
		} else {
			backgroundHeight = 600;
			backgroundWidth = 800;
		}
		// The size comes from the template, or from the 800 by 600 fallback when deserializing
		// returned null.
		canvas.setPanelSize(this.getBackgroundWidth(), this.getBackgroundHeight());
		
		DefaultUndoRedoProvider.instance.clearStack();
		} finally {
			enableUpdates();
		}
		
	}
  

}
