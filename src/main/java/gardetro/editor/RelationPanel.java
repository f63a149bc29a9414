/*
 * Swing editing surface for a diagram of named entities joined by named relations, drawn over an
 * optional background image. The mouse handlers turn presses, drags, releases and clicks into
 * selection, lasso selection, moving, resizing, relation drawing with the middle button, and
 * context menus built anew on each right click. The shared state is the name-keyed entities map,
 * the relations list, the mappedRelations index from entity name to the relations touching it, and
 * two selection lists, one for entities and one for relations, which are kept apart. Most edits
 * are recorded with the undo provider, grouped by openCompound/closeCompound, and announced to
 * observers through the ObservableProxy. paint renders everything into the inherited buffer in a
 * fixed layer order and then copies it to the screen.
 */
package gardetro.editor;

import cheshire.panels.SelectResourceDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import logging.GlobalError;

import providers.DefaultDataProvider;
import providers.ImageCacheProvider;

import selrotor.editor.GraphicObject;
import selrotor.editor.ObservableProxy;
import selrotor.editor.Observation;
import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.MainPanel;

import undoredo.DataState;
import undoredo.DefaultUndoRedoProvider;
import undoredo.UnsafeFieldState;

/**
 * The panel registers itself as its own mouse and motion listener in the constructor, so all
 * interaction state lives in the fields below and is read back by paint.
 */
public class RelationPanel extends MainPanel implements MouseListener, MouseMotionListener {

    /**
     * The ordinal of each constant is the code passed to every notifyObservation call in this
     * class, so reordering the constants changes the codes that observers receive.
     */
    public static enum UPDATE_NOTIFICATIONS {
        INVALID,
        SELECTION_CHANGED,
        ENTITIES_CHANGED,
        RELATIONS_CHANGED
    };
    /**
     * This amount is subtracted from an entity's half-width in mouseMoved to get the inner radius
     * of the move zone. For a width of 60, r = 30 - 10 = 20, so a pointer 25 px from the centre
     * (625 > 400) starts a resize instead of a move.
     */
    private static final int BORDER_WIDTH = 10;
    private static final long serialVersionUID = 5081293127170898468L;
    /**
     * Relations are drawn in list order and hit-tested from the end, so a later relation is
     * painted on top and also wins the click.
     */
    private List<Relation> relations = new ArrayList<Relation>();
    /**
     * Entities keyed by their name; renameEntity re-keys an entry, and newEntity(String) returns
     * the existing entry for a name that is already in use.
     */
    private HashMap<String, EntityWithRelations> entities;
    /**
     * Index from entity name to the relations that touch that entity, filled by addRelation only
     * when both ends exist. Moves and resizes use it to refresh relation lines, and entity
     * deletion uses it to find the relations to drop.
     */
    private HashMap<String, ArrayList<Relation>> mappedRelations = new HashMap<String, ArrayList<Relation>>();
    /**
     * Captured from the Ctrl key at the middle-button press and applied to every relation created
     * at the matching release.
     */
    private boolean relationBidi = false;
    /**
     * True between a middle-button press on an entity and its release; while it is set, paint
     * draws the dashed rubber-band lines.
     */
    private boolean drawingRelation;
    /**
     * Copy of the entity selection taken at the middle-button press; each entry becomes the 'from'
     * end of a new relation.
     */
    private List<GraphicObject> relationStart = new ArrayList<GraphicObject>();
    /**
     * Name filter for drawn relations; an empty list means every relation is drawn.
     */
    private ArrayList<String> relationsToShow = new ArrayList<String>();
    private List<Relation> selectedRelations = new ArrayList<Relation>();
    private String defaultRelationName = "default";
    /**
     * Rectangle of the Ctrl+left-drag selection while it is in progress, and null at all other
     * times; paint and mouseDragged both test it.
     */
    private Rectangle lazo = null;
    private Color lazoColor = new Color(1f, 1f, 0f, .25f);
    /**
     * Fixed corner of the lasso, kept so the rectangle can be rebuilt from it and the current
     * pointer on every drag.
     */
    private int lazoStartX = 0;
    private int lazoStartY = 0;
    private BasicStroke lazoStroke = new BasicStroke(1.3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    private List<EntityWithRelations> selectedEntities = new ArrayList<EntityWithRelations>();
    private Color selectionColor = new Color(1f, 0f, 0f, .25f);
    private BasicStroke selectionStroke = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    /**
     * Object under the pointer, updated on every mouse move. It is drawn with a glow and is the
     * reference object for the resize radius.
     */
    private GraphicObject highlightedEntity;
    private Relation highlightedRelation;
    private Color highlightedObjectColor = new Color(1f, 1f, 1f, .55f);
    private BasicStroke highlightedObjectStroke = new BasicStroke(10.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    /**
     * Decided in mouseMoved from the pointer's distance to the hovered entity's centre and read in
     * mouseDragged to choose between resizing and moving.
     */
    private boolean stretching = false;
    /**
     * Rebuilt on every right click; while it is visible, paint also renders it into the buffer at
     * popupX/popupY.
     */
    private JPopupMenu popupMenu;
    private int popupX = 0;
    private int popupY = 0;
    /**
     * Last pointer position. Drag deltas and the resize radius are measured from it, and it is the
     * loose end of the rubber-band lines.
     */
    private int lastMouseX = 0;
    private int lastMouseY = 0;
    /**
     * Channel for the UPDATE_NOTIFICATIONS codes sent to observers.
     */
    private ObservableProxy op;
    /**
     * Null whenever no background image is loaded.
     */
    private String backgroundImagePath;
    private BufferedImage backgroundImage;
    /**
     * Keys are offered in the "New entity from Mapping" menu, and the value for the chosen key
     * becomes the new entity's parent.
     */
    private Hashtable<String, String> mapping;

    public RelationPanel(ObservableProxy op, Hashtable<String, String> mapping) {
        super(false);
        this.mapping = mapping;
        entities = new HashMap<String, EntityWithRelations>();
        // Non-opaque, so Swing does not expect this component to fill its whole bounds itself.
        setOpaque(false);
        setLocation(0, 0);
        addMouseListener(this);
        addMouseMotionListener(this);
        this.op = op;

    }

    /**
     * Nothing is drawn while the inherited buffer is null. Drawing goes into the buffer, not into
     * g, in this order: background, entities, lasso, relations, rubber band, popup. Relations
     * therefore always cover entities.
     */
    @Override
    public void paint(Graphics g) {
        if (buffer != null) {
            Graphics2D g2 = buffer.createGraphics();
            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, getWidth(), getHeight());
            // Shifts world coordinates so that the point (bufferX, bufferY) lands at the buffer's
            // origin. This matches drawing the finished buffer back at that same offset further
            // down.
            g2.translate(-getBufferX(), -getBufferY());

            if (backgroundImage != null) {
                g2.drawImage(backgroundImage, 0, 0, null);
            }
            // draw lower layers first
            drawEntities(g2);
            // draw the lazo
            if (lazo != null) {
                g2.setColor(lazoColor);
                g2.fill(lazo);
                g2.setColor(Color.ORANGE);
                Stroke oldStroke = g2.getStroke();
                g2.setStroke(lazoStroke);
                g2.setColor(Color.YELLOW);
                g2.draw(lazo);
                g2.setStroke(oldStroke);
            }
            drawRelations(g2);
            drawNewRelations(g2);
            // show popup menu
            if (popupMenu != null && popupMenu.isVisible()) {
                // The graphics are already shifted by the buffer offset, so this places the menu
                // at its panel coordinates popupX/popupY.
                g2.translate(popupX, popupY);
                popupMenu.paint(g2);
            }
            g.drawImage(buffer, getBufferX(), getBufferY(), null);
            // Only the buffer's graphics object is disposed here; g belongs to the caller.
            g2.dispose();
        }
    }

    /**
     * Anti-aliasing and bicubic hints are set on the shared buffer graphics, so they stay in
     * effect for the lasso and relations drawn later in the same paint.
     */
    private void drawEntities(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // draw entities
        AffineTransform previousTransform = g2.getTransform();
        // draw entities in descending z-order
        for (int object = graphicObjects.size() - 1; object >= 0; object--) {
            GraphicObject graphicObject = graphicObjects.get(object);
            if (graphicObject.isVisible()) {
                graphicObject.draw(g2);
                if (selectedEntities.contains(graphicObject)) {
                    selectEntity(g2, graphicObject);
                }
                // draw highlighting
                if (highlightedEntity == graphicObject) {
                    highlightObject(g2);
                }
                // Restored after every visible object, so a transform left behind by one object's
                // draw does not shift the next one.
                g2.setTransform(previousTransform);
            }
        }
    }

    /**
     * When the filter is non-empty, relations whose names are not in it are skipped. The caller's
     * stroke is restored at the end because select and highlight may change it.
     */
    private void drawRelations(Graphics2D g2) {
        Stroke s = g2.getStroke();
        for (Relation relation : relations) {
            if (!relationsToShow.isEmpty() && !relationsToShow.contains(relation.getName())) {
                continue;
            }
            relation.draw(g2);
            // draw selection
            if (selectedRelations.contains(relation)) {
                relation.select(g2);
            }
            // draw highlighting
            if (relation == highlightedRelation) {
                relation.highlight(g2);
            }
        }
        g2.setStroke(s);
    }

    /**
     * Draws a translucent red fill, then a 3 px black outline, then a thin white line on top of
     * it, so the selection stays visible on both light and dark backgrounds.
     */
    private void selectEntity(Graphics2D g2, GraphicObject object) {
        Stroke oldStroke = g2.getStroke();
        Shape shape = object.getObjectShape();
        g2.setColor(selectionColor);
        g2.fill(shape);

        g2.setStroke(selectionStroke);
        g2.setColor(Color.BLACK);
        g2.draw(shape);
        g2.setStroke(oldStroke);
        g2.setColor(Color.WHITE);
        g2.draw(shape);
    }

    /**
     * Clipping to the shape hides the outer half of the 10 px stroke, leaving a 5 px inner glow.
     * The clip is then cleared and a black outline is drawn.
     */
    private void highlightObject(Graphics2D g2) {
        Stroke oldStroke = g2.getStroke();
        Shape shape = highlightedEntity.getObjectShape();
        g2.setColor(highlightedObjectColor);
        // avoid drawing outside shape
        g2.setClip(shape);
        g2.setStroke(highlightedObjectStroke);
        g2.draw(shape);
        g2.setStroke(oldStroke);
        // draw outline
        g2.setClip(null);
        g2.setColor(Color.BLACK);
        g2.draw(shape);
    }

    /**
     * Draws only while drawingRelation is set. Each start entity gets a ring 2 px outside its
     * bounds (offset -2, size +4) and a dashed line from its centre to the pointer.
     */
    private void drawNewRelations(Graphics2D g2) {
        if (drawingRelation) {
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f}, 0f));
            // draw lines to all start components
            if (relationStart != null) {
                for (GraphicObject start : relationStart) {
                    g2.drawOval(start.getX() - 2, start.getY() - 2,
                            start.getWidth() + 4,
                            start.getHeight() + 4);
                    g2.drawLine(start.getCx(), start.getCy(), lastMouseX, lastMouseY);
                }
            }
            // mark last hover
            GraphicObject hoverComponent = getSelectedEntity(lastMouseX, lastMouseY, MouseEvent.MOUSE_DRAGGED);
            if (hoverComponent != null) {
                g2.drawOval(hoverComponent.getX() - 2,
                        hoverComponent.getY() - 2,
                        hoverComponent.getWidth() + 4,
                        hoverComponent.getHeight() + 4);
            }
        }
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    /**
     * Sets the image that will be used as a background of the drawing area.
     */
    public void setBackgroundImage(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
        backgroundImage = null;
        ImageIcon icon = ImageCacheProvider.instance().getImageIcon(backgroundImagePath);
        if (icon == null) {
            this.backgroundImagePath = null;
            return;
        }
        Image image = icon.getImage();
        backgroundImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = backgroundImage.createGraphics();
        g2.drawImage(image, 0, 0, null);
    }

    /**
     * Returns an found entity or null if no entity was found with the given
     * name.
     */
    public EntityWithRelations getEntityByName(String name) {
        for (UndoableGraphicObject graphicObject : getGraphicObjects()) {
            if (graphicObject instanceof EntityWithRelations) {
                EntityWithRelations entity = (EntityWithRelations) graphicObject;
                if (entity.getName().equals(name)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Relations take priority: when both selections are non-empty only the relations are deleted.
     * The two selections are normally kept apart, because adding to one clears the other.
     */
    public void deleteSelectedItems() {
        // delete selected relations
        if (!selectedRelations.isEmpty()) {
            deleteSelectedRelations();
        }// delete selected entities
        else if (!selectedEntities.isEmpty()) {
            deleteSelectedEntities();
        }
        paint(getGraphics());
    }

    /**
     * The relations field and the selection field are passed to UnsafeFieldState before anything
     * is removed, and the state is closed and committed afterwards. Observers get
     * RELATIONS_CHANGED with a null payload.
     */
    public void deleteSelectedRelations() {
        // preare undo
        UnsafeFieldState ufs = new UnsafeFieldState(this, RelationPanel.class, "selectedRelations", "relations");
        // delete
        for (Relation r : selectedRelations) {
            relations.remove(r);
        }
        selectedRelations.clear();
        highlightedRelation = null;
        // close undo
        ufs.close().commit(DefaultUndoRedoProvider.instance);
        // notify selection change once
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.RELATIONS_CHANGED.ordinal(), null));
        paint(getGraphics());
    }

    /**
     * One compound groups both field states. Each selected entity's mappedRelations entry is taken
     * out and those relations are removed from the relations list before the entity leaves the map
     * and the graphic objects.
     */
    public void deleteSelectedEntities() {
        // open compoud for several UndoableStates
        DefaultUndoRedoProvider.instance.openCompound();
        // start undo
        UnsafeFieldState objects = new UnsafeFieldState(this, MainPanel.class, "graphicObjects");
        UnsafeFieldState ufs = new UnsafeFieldState(this, RelationPanel.class, "entities", "relations", "mappedRelations");
        // ... must do many actions to delete the entities
        for (EntityWithRelations c : selectedEntities) {
            List<Relation> toRemove = mappedRelations.remove(c.getName());
            if (toRemove != null) {
                relations.removeAll(toRemove);
            }
            // The entity is removed by value from the map's values view, which also removes its
            // key.
            entities.values().remove(c);
            removeGraphicObject(c);
        }
        selectedEntities.clear();
        // set the first entity available as selected
        if (entities.size() > 0) {
            selectEntity(entities.values().iterator().next());
        } else {
            highlightedEntity = null;
        }
        // close undo
        objects.close().commit(DefaultUndoRedoProvider.instance);
        ufs.close().commit(DefaultUndoRedoProvider.instance);
        paint(getGraphics());
        // The compound is closed before the ENTITIES_CHANGED notification, so observers see the
        // change only after it is fully recorded.
        DefaultUndoRedoProvider.instance.closeCompound();
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.ENTITIES_CHANGED.ordinal(), null));
    }

    /**
     * Grows the requested size to fit every entity's right and bottom edges. For example, a
     * request of 800x600 with an entity at x = 780 and width 60 becomes 840x600.
     */
    public void setPanelSize(int width, int height) {
        int maxx = 0, maxy = 0;
        for (EntityWithRelations c : entities.values()) {
            maxx = Math.max(maxx, c.getX() + c.getWidth());
            maxy = Math.max(maxy, c.getY() + c.getHeight());
        }
        width = Math.max(width, maxx);
        height = Math.max(height, maxy);

        this.setPreferredSize(new Dimension(width, height));
        this.setSize(new Dimension(width, height));
    }

    /**
     * For a name already in use, the existing entity is returned with no undo record and no
     * notification. Otherwise both the entities map and the graphic objects are bracketed by undo
     * states and ENTITIES_CHANGED is sent.
     */
    public EntityWithRelations newEntity(String name) {
        if (entities.keySet().contains(name)) {
            return entities.get(name);
        }
        // start undo
        UnsafeFieldState ufs = new UnsafeFieldState(this, RelationPanel.class, "entities");
        UnsafeFieldState objects = new UnsafeFieldState(this, MainPanel.class, "graphicObjects");
        // create new entity
        EntityWithRelations e = new EntityWithRelations(name);
        addGraphicObject(e, false);
        entities.put(name, e);
        // close undo
        ufs.close().commit(DefaultUndoRedoProvider.instance);
        objects.close().commit(DefaultUndoRedoProvider.instance);
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.ENTITIES_CHANGED.ordinal(), null));
        return e;
    }

    /**
     * Tries NewEntity-0, NewEntity-1 and so on, and returns the first name not used as a key. With
     * 0 and 1 taken, the result is NewEntity-2.
     */
    public String freeEntityName() {
        int size = 0;
        String name = "NewEntity-0";
        while (entities.keySet().contains(name)) {
            name = "NewEntity-" + (++size);
        }
        return name;
    }

    public EntityWithRelations newEntity() {
        String name = freeEntityName();
        return newEntity(name);
    }

    /**
     * The compound wraps both the creation and the setX/setY calls, so they are undone as one
     * step.
     */
    public EntityWithRelations newEntity(int x, int y) {
        DefaultUndoRedoProvider.instance.openCompound();
        EntityWithRelations e = newEntity();
        e.setX(x);
        e.setY(y);
        DefaultUndoRedoProvider.instance.closeCompound();
        return e;
    }

    /**
     * Clears relations, the index and the entities directly, without any undo state or observer
     * notification.
     */
    public void deleteAll() {
        relations.clear();
        mappedRelations.clear();
        for (EntityWithRelations c : entities.values()) {
            removeGraphicObject(c);
        }
        entities.clear();
        repaint();
    }

    /**
     * Scans from the end so the most recently added relation wins when several overlap. A hit
     * counts when the relation is visible, the filter is empty, or its name is in the filter.
     * Returns null if nothing is hit.
     */
    private Relation getSelectedRelation(MouseEvent e) {
        Relation selectedRelation = null;

        for (int i = relations.size() - 1; i >= 0; i--) {
            Relation relation = relations.get(i);
            if (relation.contains(e.getX(), e.getY(), e.getID())
                    && (relation.isVisible() || relationsToShow.isEmpty() || relationsToShow.contains(relation.getName()))) {
                selectedRelation = relation;
                break;
            }
        }
        return selectedRelation;
    }

    private GraphicObject getSelectedEntity(MouseEvent event) {
        return getSelectedEntity(event.getX(), event.getY(), event.getID());
    }

    /**
     * Checks every object and keeps a hit only when its level is strictly higher than the current
     * best; on equal levels the first one found, which has the highest index, stays. For example,
     * index 3 at level 1 is found first, then index 0 at level 2 replaces it.
     */
    private GraphicObject getSelectedEntity(int mx, int my, int eventType) {
        GraphicObject selectedObject = null;
        // search objects with higher z-level
        for (int o = graphicObjects.size() - 1; o >= 0; o--) {
            GraphicObject currentObject = graphicObjects.get(o);
            if (currentObject.contains(mx, my, eventType)
                    && (selectedObject == null
                    || (selectedObject.level < currentObject.level))) {
                selectedObject = currentObject;
            }
        }
        return selectedObject;
    }

    /**
     * Invoked when the mouse button has been clicked (pressed and released) on
     * a component.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // Rightbutton
        if (event.getButton() == MouseEvent.BUTTON3) {
            // check for entity
            final GraphicObject entity = getSelectedEntity(event);
            // The clicked entity becomes the only selection and the highlight before the menu is
            // built, so menu actions that work on selectedEntities, such as Delete, act on it.
            selectedEntities.clear();
            selectEntity((EntityWithRelations) entity);
            highlightedEntity = entity;
            popupMenu = null;
            paint(getGraphics());

            if (entity != null) {
                popupMenu = new JPopupMenu();
                JMenuItem setSizeMenuItem = new JMenuItem("Set Entity Size", KeyEvent.VK_S);
                setSizeMenuItem.addActionListener(new AbstractAction() {

                    private static final long serialVersionUID = 6302911479198814780L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The value is used as both width and height; a non-numeric entry is
                        // ignored.
                        String diameter = JOptionPane.showInputDialog(null, "Diameter:", entity.getWidth());
                        // A cancelled dialog returns null and only a repaint happens.
                        if (diameter != null) {
                            int size;
                            try {
                                size = Integer.parseInt(diameter);
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            // The resize and the relation-line updates it causes are grouped into
                            // one undo step.
                            DefaultUndoRedoProvider.instance.openCompound();
                            entity.setSize(new Dimension(size, size));
                            updateEntitiesRelations((EntityWithRelations) entity);
                            DefaultUndoRedoProvider.instance.closeCompound();
                        }
                        paint(getGraphics());
                    }
                });
                JMenuItem moveUpMenuItem = new JMenuItem("Bring backward", KeyEvent.VK_B);
                moveUpMenuItem.addActionListener(new AbstractAction() {

                    private static final long serialVersionUID = -6372620879644513772L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        int zorder = entity.level;
                        entity.level = Math.min(0, zorder - 1);
                        // sortGraphicObjects is called after the level change. Drawing and
                        // hit-testing both walk graphicObjects by index, so they follow whatever
                        // order it leaves.
                        sortGraphicObjects();
                        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedEntities));
                        paint(getGraphics());
                    }
                });
                JMenuItem movedownMenuItem = new JMenuItem("Bring forward", KeyEvent.VK_F);
                movedownMenuItem.addActionListener(new AbstractAction() {

                    private static final long serialVersionUID = -6372620879644513772L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        int zorder = entity.level;
                        int max = graphicObjects.size();
                        entity.level = Math.max(max, zorder + 1);
                        sortGraphicObjects();
                        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedEntities));
                        paint(getGraphics());
                    }
                });
                JMenuItem deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_DELETE);
                deleteMenuItem.addActionListener(new AbstractAction() {

                    private static final long serialVersionUID = -6372620879644513772L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Deletes through selectedEntities, which the right click has just set to
                        // this entity.
                        deleteSelectedEntities();
                    }
                });
                popupMenu.add(setSizeMenuItem);
                popupMenu.addSeparator();
                popupMenu.add(moveUpMenuItem);
                popupMenu.add(movedownMenuItem);
                popupMenu.addSeparator();
                popupMenu.add(deleteMenuItem);

            } else {
                // check for relation
                final Relation relation = getSelectedRelation(event);
                selectedRelations.clear();
                selectedRelations.add(relation);
                highlightedRelation = relation;
                paint(getGraphics());
                if (relation == null) {
                    popupMenu = new JPopupMenu();
                    // Captured as finals so the menu actions create the entity at the right-click
                    // point, not where the menu item is later clicked.
                    final int newX = event.getX();
                    final int newY = event.getY();

                    JMenuItem newEntityMenuItem = new JMenuItem("New entity", KeyEvent.VK_N);
                    newEntityMenuItem.addActionListener(new AbstractAction() {

                        private static final long serialVersionUID = -6372620879644513772L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            EntityWithRelations entity = newEntity(newX, newY);
                            selectEntity(entity);
                        }
                    });

                    JMenu newEntityFromMappingMenuItem = new JMenu("New entity from Mapping");
                    // Mapping keys are sorted alphabetically. Keys ending in ".repr" and names
                    // already used by an entity are left out of the submenu.
                    ArrayList<String> oe = new ArrayList<String>();
                    oe.addAll(mapping.keySet());
                    Collections.sort(oe);
                    for (final String ent : oe) {
                        if (ent.endsWith(".repr") || entities.containsKey(ent)) {
                            continue;
                        }
                        JMenuItem sub = new JMenuItem(ent);
                        newEntityFromMappingMenuItem.add(sub);

                        sub.addActionListener(new AbstractAction() {

                            @Override
                            public void actionPerformed(ActionEvent ev) {
                                // newEntity and selectEntity leave exactly one entity selected,
                                // which renameSelectedEntity requires. The entity is then renamed
                                // to the key and given the mapped value as its parent.
                                EntityWithRelations entity = newEntity(newX, newY);
                                selectEntity(entity);
                                renameSelectedEntity(ent);
                                entity.setParentEntity(mapping.get(ent));
                            }
                        });
                    }

                    JMenuItem setBackgroundMenuItem = new JMenuItem("Set Background", KeyEvent.VK_B);
                    setBackgroundMenuItem.addActionListener(new AbstractAction() {

                        private static final long serialVersionUID = -6372620879644513772L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // A null selection means the dialog was dismissed, and the background
                            // is left as it was. Any exception from the dialog or the provider is
                            // passed to GlobalError.
                            try {
                                SelectResourceDialog srd = new SelectResourceDialog(null,
                                        DefaultDataProvider.instance().getResourcesFile(""));
                                String selection = srd.getSelected();
                                if (selection != null) {
                                    setBackgroundImage(selection);
                                }
                                paint(getGraphics());
                            } catch (Exception e1) {
                                GlobalError.printStackTrace(e1);
                            }
                        }
                    });
                    JMenuItem clearBackgroundMenuItem = new JMenuItem("Clear Background", KeyEvent.VK_D);
                    clearBackgroundMenuItem.addActionListener(new AbstractAction() {

                        private static final long serialVersionUID = -6372620879644513772L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            setBackgroundImage(null);
                            paint(getGraphics());
                        }
                    });

                    JMenuItem setSizeMenuItem = new JMenuItem("Set Size", KeyEvent.VK_S);
                    setSizeMenuItem.addActionListener(new AbstractAction() {

                        private static final long serialVersionUID = 5209663315688637173L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Cancelling either dialog aborts the action. setPanelSize may still
                            // enlarge the entered values to fit the entities.
                            String width = JOptionPane.showInputDialog(null, "Width:", getWidth());
                            String height = JOptionPane.showInputDialog(null, "Height:", getHeight());
                            if (width == null || height == null) {
                                return;
                            }
                            setPanelSize(Integer.parseInt(width), Integer.parseInt(height));
                        }
                    });

                    popupMenu.add(newEntityMenuItem);
                    popupMenu.add(newEntityFromMappingMenuItem);
                    popupMenu.addSeparator();
                    popupMenu.add(setBackgroundMenuItem);
                    popupMenu.add(clearBackgroundMenuItem);
                    popupMenu.addSeparator();
                    popupMenu.add(setSizeMenuItem);


                } else {
                    popupMenu = new JPopupMenu();
                    JMenuItem deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_DELETE);
                    deleteMenuItem.addActionListener(new AbstractAction() {

                        private static final long serialVersionUID = -6372620879644513772L;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            deleteSelectedRelations();
                        }
                    });
                    popupMenu.add(deleteMenuItem);

                }
            }
            // The click point is stored so paint can also render the open menu into the buffer.
            if (popupMenu != null) {
                popupX = event.getX();
                popupY = event.getY();
                popupMenu.show(RelationPanel.this, popupX, popupY);
            }
        } // Leftbutton  
        else if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2) {
            // Edit Relation name
            final Relation relation = getSelectedRelation(event);
            String oldName, newName;
            if (relation != null) {
                // swap 'from' and 'to' if shift is pressed
                if (event.isShiftDown()) {
                    // The undo state for the relation is committed before swap() changes it,
                    // inside its own compound. updateRelation then recomputes the line from the
                    // entities' current centres.
                    DefaultUndoRedoProvider.instance.openCompound();
                    (new UpdateRelationDataState(relation)).close().commit(DefaultUndoRedoProvider.instance);
                    relation.swap();
                    DefaultUndoRedoProvider.instance.closeCompound();
                    // update relation line
                    updateRelation(relation);
                    paint(getGraphics());
                } // toggle bidi property if control is pressed
                else if (event.isControlDown()) {
                    // Same pattern as the swap: record the relation first, then toggle the flag
                    // and redraw the line.
                    DefaultUndoRedoProvider.instance.openCompound();
                    (new UpdateRelationDataState(relation)).close().commit(DefaultUndoRedoProvider.instance);
                    relation.setBidirectional(!relation.isBidirectional());
                    DefaultUndoRedoProvider.instance.closeCompound();
                    // update relation line
                    updateRelation(relation);
                    paint(getGraphics());
                } // set relation name
                else {
                    oldName = relation.getName();
                    newName = JOptionPane.showInputDialog(this, "Insert new relation name:", oldName);
                    // A cancelled or empty entry leaves the name unchanged.
                    if (newName == null || newName.isEmpty()) {
                        return;
                    }
                    renameRelation(relation, newName);
                }
            } else {
                // Edit entity name
                GraphicObject entity = getSelectedEntity(event);
                if (entity != null) {
                    oldName = entity.getName();
                    newName = JOptionPane.showInputDialog(this, "Insert new entity name:", oldName);
                    if (newName == null || newName.isEmpty()) {
                        return;
                    }

                    renameSelectedEntity(newName);
                }
            }
        }
    }

    /**
     * Invoked when the mouse enters a component.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Invoked when the mouse exits a component.
     */
    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Invoked when the mouse is moved on a component without a button pressed.
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        // Hover targets for both entities and relations are refreshed on every move, followed by a
        // full repaint.
        highlightedEntity = getSelectedEntity(event);
        highlightedRelation = getSelectedRelation(event);

        // draw lasso if ctrl key is down
        if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
            // With Ctrl held, the crosshair shows that a press will start a lasso, matching the
            // Ctrl test in mousePressed.
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            if (highlightedEntity != null) {
                // set stretching if the cursor is outside of a radius around the center
                lastMouseX = event.getX();
                lastMouseY = event.getY();
                int dx = lastMouseX - highlightedEntity.getCx();
                int dy = lastMouseY - highlightedEntity.getCy();
                int r = highlightedEntity.getWidth() / 2 - BORDER_WIDTH;
                // Compares squared distances to avoid a square root. With width 60 and the centre
                // at (100, 100), a pointer at (115, 115) gives 450 > 400, so the entity is resized
                // (hand cursor) rather than moved.
                stretching = dx * dx + dy * dy > r * r;
                if (stretching) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                }
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }
        paint(getGraphics());
    }

    /**
     * Invoked when the mouse button has been pressed on a component.
     */
     @Override
    public void mousePressed(MouseEvent event) {
        // A middle press on empty space does nothing. Otherwise the selection is replaced by the
        // pressed entity unless that entity is already selected, so pressing on one member of a
        // multi-selection starts relations from every selected entity.
        if (event.getButton() == MouseEvent.BUTTON2) {
            GraphicObject entity = getSelectedEntity(event);
            if (entity == null) {
                return;
            }
            if (selectedEntities.isEmpty()
                    || (!selectedEntities.isEmpty()
                    && !selectedEntities.contains(entity))) {
                clearEntitySelection();
                addEntitySelection(entity);
            }
            drawingRelation = true;
            // paint start node
            relationStart.clear();
            // A copy is taken so later selection changes do not alter the relation start points.
            relationStart.addAll(selectedEntities);
            selectedRelations.clear();

            // hold ctrl to create bidirectional relations
            if (event.isControlDown()) {
                // Ctrl at press time decides whether every relation made at the release is
                // bidirectional.
                relationBidi = true;
            } else {
                relationBidi = false;
            }
            paint(getGraphics());
        } else if (event.getButton() == MouseEvent.BUTTON1) {
            if ((event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
                // Starts a lasso at the press point with zero size and drops the hover and the
                // current entity selection. mouseDragged grows the rectangle.
                lazo = new Rectangle();
                lazoStartX = lazo.x = event.getX();
                lazoStartY = lazo.y = event.getY();
                highlightedEntity = null;
                clearEntitySelection();
                paint(getGraphics());
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            } else {
                // Relations are hit-tested before entities, so a left press on a relation that
                // crosses an entity selects the relation.
                Relation relation = getSelectedRelation(event);
                if (relation != null) {
                    // handle multiple selections
                    if ((event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0) {
                        toggleRelationSelection(relation);
                    } // select only relation
                    else {
                        // Pressing a relation that is already selected keeps the whole relation
                        // selection.
                        if (!selectedRelations.contains(relation)) {
                            clearRelationSelection();
                            addRelationSelection(relation);
                        }
                    }
                    paint(getGraphics());
                    // The payload is the live selectedRelations list, not a copy.
                    op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.RELATIONS_CHANGED.ordinal(), selectedRelations));
                } else {
                    GraphicObject entity = getSelectedEntity(event);
                    if (entity != null) {
                        // Resets the drag reference so the first drag delta is measured from this
                        // press.
                        lastMouseX = event.getX();
                        lastMouseY = event.getY();

                        if ((event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0) { // handle multiple selections
                            toggleEntitySelection(entity);
                        } else {
                            // select only entity
                            if (!selectedEntities.contains(entity)) {
                                clearEntitySelection();
                                addEntitySelection(entity);
                            }
                        }
                        paint(getGraphics());
                    } else {
                        clearEntitySelection();
                        clearRelationSelection();
                        // disable stretching
                        stretching = false;
                    }

                    // Sent both after an entity press and after a press on empty space that
                    // cleared the selections.
                    op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedEntities));
                }
            }
        }
    }

    /**
     * Invoked when the mouse is dragged on a component.
     */
     @Override
    public void mouseDragged(MouseEvent event) {
        // The lasso is rebuilt from the fixed corner and the pointer: a start of (100, 50) and a
        // pointer at (40, 80) give bounds (40, 50, 60, 30). The entity selection is rebuilt on
        // every drag from the visible objects whose shape bounds lie wholly inside.
        if (lazo != null) { // --> draw square 
            int x = event.getX();
            int y = event.getY();

            int top = Math.min(lazoStartY, y);
            int left = Math.min(lazoStartX, x);
            int bottom = Math.max(lazoStartY, y);
            int right = Math.max(lazoStartX, x);
            lazo.setBounds(left, top, right - left, bottom - top);
            clearEntitySelection();
            for (int o = graphicObjects.size() - 1; o >= 0; o--) {
                GraphicObject object = graphicObjects.get(o);
                if (object.isVisible()
                        && lazo.contains(object.getObjectShape().getBounds())
                        && !selectedEntities.contains(object)) {
                    selectedEntities.add((EntityWithRelations) object);
                }
            }
        } else if ((event.getModifiersEx() & MouseEvent.BUTTON2_DOWN_MASK) == 0) {
            DefaultUndoRedoProvider.instance.openCompound();
            // The radius is the distance from the hovered entity's centre to lastMouseX/Y, with a
            // minimum of 30. Each selected entity becomes a 2d square around its own centre:
            // centre (100, 100) and last pointer (140, 130) give d = 50, a size of 100x100, and a
            // location of (50, 50).
            if (stretching) { // --> stretching an entity
                for (GraphicObject dragged : selectedEntities) {
                    // If the hover has been lost, the drag only tracks the pointer and repaints,
                    // returning before the trailing position update.
                    if (highlightedEntity == null) {
                        lastMouseX = event.getX();
                        lastMouseY = event.getY();
                        paint(getGraphics());

                        return;
                    }
                    int dx = highlightedEntity.getCx() - lastMouseX;
                    int dy = highlightedEntity.getCy() - lastMouseY;
                    int d = Math.max(30, (int) Math.sqrt(dx * dx + dy * dy));
                    if (dragged != null) {
                        Point p = dragged.getLocation();
                        Dimension size = dragged.getSize();
                        p.x = dragged.getCx() - d;
                        p.y = dragged.getCy() - d;
                        size.width = size.height = d * 2;
                        dragged.setLocation(p);
                        dragged.setSize(size);
                        updateEntitiesRelations((EntityWithRelations) dragged);
                    }

                }
            } else { // --> moving selected entities
                // The delta from the previous event is applied to every selected entity, and each
                // entity's relation lines are recomputed.
                int dx = event.getX() - lastMouseX;
                int dy = event.getY() - lastMouseY;
                for (GraphicObject dragged : selectedEntities) {
                    if (dragged != null) {
                        Point p = dragged.getLocation();
                        p.translate(dx, dy);
                        dragged.setLocation(p);
                        updateEntitiesRelations((EntityWithRelations) dragged);
                    }
                }
            }
        }
        // Updated after the move so the next drag delta is measured from this event.
        lastMouseX = event.getX();
        lastMouseY = event.getY();
        paint(getGraphics());
    }

    /**
     * Invoked when a mouse button is released on a component.
     */
     @Override
    public void mouseReleased(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON2 && drawingRelation) {
            // Released over empty space, component is null and no relation is created. Otherwise
            // each start entity other than the release target gets a relation to it named after
            // defaultRelationName.
            GraphicObject component = getSelectedEntity(event);
            // group the new relations into one undo operation
            DefaultUndoRedoProvider.instance.openCompound();
            // connect all selected entities with the final entity
            for (GraphicObject start : relationStart) {
                if (start != component && component != null) {
                    addRelation(new Relation(defaultRelationName,
                            start.getName(),
                            component.getName(),
                            relationBidi));
                }
            }
            relationStart.clear();
            DefaultUndoRedoProvider.instance.closeCompound();

            drawingRelation = false;
            relationBidi = false;
            repaint();
        } else if (event.getButton() == MouseEvent.BUTTON1) {
            // Pairs with the compounds opened in mouseDragged. A finished lasso sends one
            // SELECTION_CHANGED with the final selection and then is cleared.
            DefaultUndoRedoProvider.instance.closeCompound();
            if (lazo != null) {
                op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedEntities));
                lazo = null;
                paint(getGraphics());
            } else {
                setCursor(Cursor.getDefaultCursor());
                paint(getGraphics());
            }
        }
    }

    /**
     * A relation already in the list is ignored. Its line geometry is computed from both centres
     * and half-widths (a width of 61 >> 1 gives 30). The relation is indexed under both ends only
     * when both entities exist, so only then do moves refresh it.
     */
    public void addRelation(Relation relation) {
        if (!relations.contains(relation)) {
            UnsafeFieldState ufs = new UnsafeFieldState(this, RelationPanel.class, "relations");
            relations.add(relation);
            EntityWithRelations se = getEntityByName(relation.getFrom());
            EntityWithRelations ee = getEntityByName(relation.getTo());
            if (se != null && ee != null) {
                relation.preCalculateGraphics(
                        se.getCx(), se.getCy(),
                        ee.getCx(), ee.getCy(),
                        se.getWidth() >> 1, ee.getWidth() >> 1);
                // keep the relation in the table
                linkEntityToRelation(se.getName(), relation);
                linkEntityToRelation(ee.getName(), relation);
            }
            ufs.close().commit(DefaultUndoRedoProvider.instance);
            op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.RELATIONS_CHANGED.ordinal(), null));
        }
    }

    /**
     * The list for a name is created on first use, and a relation is stored at most once per name.
     * For a self-relation, the second call therefore adds nothing.
     */
    private void linkEntityToRelation(String entity, Relation relation) {
        ArrayList<Relation> relations;
        if (mappedRelations.containsKey(entity)) {
            relations = mappedRelations.get(entity);
        } else {
            // new relations list to keep
            relations = new ArrayList<Relation>();
            // add the ist to the relations maps
            mappedRelations.put(entity, relations);
        }
        if (!relations.contains(relation)) {
            // add the relation to current entity
            relations.add(relation);
        }
    }

    /**
     * No-op for an entity with no indexed relations. Each relation is recomputed first, and an
     * UpdateRelationDataState for it is committed afterwards.
     */
    private void updateEntitiesRelations(EntityWithRelations entity) {
        ArrayList<Relation> relations = mappedRelations.get(entity.getName());
        if (relations == null) {
            return;
        }
        for (Relation relation : relations) {
            // update lines
            updateRelation(relation);
            // add undo state
            UpdateRelationDataState state = new UpdateRelationDataState(relation);
            state.close().commit(DefaultUndoRedoProvider.instance);
        }
    }

    /**
     * Recomputes the line from the current centres and half-widths of both ends and does nothing
     * if either end is missing; it records no undo state of its own.
     */
    private void updateRelation(Relation relation) {
        EntityWithRelations se = getEntityByName(relation.getFrom());
        EntityWithRelations ee = getEntityByName(relation.getTo());
        if (se != null && ee != null) {
            relation.preCalculateGraphics(
                    se.getCx(), se.getCy(),
                    ee.getCx(), ee.getCy(),
                    se.getWidth() >> 1, ee.getWidth() >> 1);
        }
    }

    //=========================================================================
    // I N T E R F A C E   F O R   S E L E C T I O N   O F   R E L A T I O N S
    //=========================================================================
    public void selectEntity(String name, boolean clear) {
        // An unknown name is ignored silently, with no notification.
        EntityWithRelations e = getEntityByName(name);
        if (e != null) {
            selectEntity(e, clear);
        }
    }

    public void selectEntity(String name) {
        selectEntity(name, true);
    }

    public void selectEntity(EntityWithRelations c) {
        selectEntity(c, true);
    }

    /**
     * Adding an entity also clears the relation selection through addEntitySelection. Observers
     * receive the live selection list.
     */
    public void selectEntity(EntityWithRelations c, boolean clear) {
        if (clear) {
            clearEntitySelection();
        }
        addEntitySelection(c);
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedEntities));
        repaint();
    }

    public void clearEntitySelection() {
        selectedEntities.clear();
    }

    /**
     * Entity and relation selections are kept exclusive: adding an entity clears the relations.
     * Returns true only when the entity was newly added.
     */
    private boolean addEntitySelection(GraphicObject c) {
        clearRelationSelection();
        if (!selectedEntities.contains(c)) {
            selectedEntities.add((EntityWithRelations) c);
            return true;
        }
        return false;
    }

    private void removeEntitySelection(GraphicObject c) {
        selectedEntities.remove(c);
    }

    /**
     * Uses addEntitySelection's result to decide whether to remove. Either way the relation
     * selection has already been cleared.
     */
    private void toggleEntitySelection(GraphicObject c) {
        if (!addEntitySelection(c)) {
            removeEntitySelection(c);
        }
    }

    /**
     * Sends SELECTION_CHANGED with the relation list, whereas a left press on a relation sends
     * RELATIONS_CHANGED.
     */
    public void selectRelation(Relation c) {
        clearRelationSelection();
        addRelationSelection(c);
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(), selectedRelations));
        paint(getGraphics());
    }

    public List<EntityWithRelations> getSelectedEntities() {
        // Returns the field itself, so changes made by the caller change the panel's selection.
        return selectedEntities;
    }

    private void clearRelationSelection() {
        selectedRelations.clear();
    }

    /**
     * Mirror of addEntitySelection: selecting a relation clears the entity selection.
     */
    private boolean addRelationSelection(Relation c) {
        clearEntitySelection();
        if (!selectedRelations.contains(c)) {
            selectedRelations.add(c);
            return true;
        }
        return false;
    }

    private void toggleRelationSelection(Relation c) {
        if (!addRelationSelection(c)) {
            selectedRelations.remove(c);
        }
    }

    /**
     * Distinct relation names in the order they first appear in the relations list.
     */
    public List<String> getRelationsNames() {
        List<String> relNames = new ArrayList<String>();
        for (Relation r : relations) {
            if (!relNames.contains(r.getName())) {
                relNames.add(new String(r.getName()));
            }
        }
        return relNames;
    }

    public List<Relation> getRelations() {
        // Returns the live list, not a copy.
        return relations;
    }

    public void setDefaultRelation(String name) {
        // Null or empty becomes "default"; the value names relations created with the mouse.
        if (name == null || name.equals("")) {
            name = "default";
        }
        defaultRelationName = name;
    }

    public List<String> getEntitiesNames() {
        List<String> enames = new ArrayList<String>();
        // A new list, so changing it does not touch the map; its order follows HashMap iteration.
        enames.addAll(entities.keySet());
        return enames;
    }

    /**
     * Works only with exactly one selected entity, and wraps the rename in a compound so it undoes
     * as one step.
     */
    public boolean renameSelectedEntity(String newName) {
        if (selectedEntities.size() != 1) {
            return false;
        }
        GraphicObject selection = selectedEntities.get(0);
        DefaultUndoRedoProvider.instance.openCompound();
        boolean res = renameEntity(selection, newName, null);
        DefaultUndoRedoProvider.instance.closeCompound();
        return res;
    }

    /**
     * Renames only when the new name is free, the old name is a key, and the two differ. The map
     * key, the entity's name, its mappedRelations key and every relation end are then updated
     * inside one undo state. Only a name collision is reported to the user; the other failures
     * return false silently.
     */
    private boolean renameEntity(GraphicObject selection, String newName, String oldName) {
        synchronized (entities) {
            if (selectedEntities.size() != 1) {
                return false;
            }
            if (oldName == null) {
                oldName = selection.getName();
            }
            // check if name already exist
            if (!entities.containsKey(newName)
                    && entities.containsKey(oldName) && !oldName.equals(newName)) {

                // change the name of the selection
                // update HashMap
                UnsafeFieldState ufs = new UnsafeFieldState(this, RelationPanel.class, "entities");
                EntityWithRelations source = entities.remove(oldName);
                entities.put(newName, source);
                if (source.getName() != newName) {
                    source.setName(newName);
                }
                // update mapping between existing entity and its relations (mappedRelations[])
                if (mappedRelations.containsKey(oldName)) {
                    ArrayList<Relation> relations;
                    relations = mappedRelations.remove(oldName);
                    mappedRelations.put(newName, relations);
                }
                // update from and to in each relation
                updateRelationsFromTo(oldName, newName);
                ufs.close().commit(DefaultUndoRedoProvider.instance);
                paint(getGraphics());
                forceUpdate();
                return true;
            } else {
                // inform name collision
                if (entities.containsKey(newName)) {
                    JOptionPane.showMessageDialog(this, new StringBuilder()
                            .append("Unable to change entity name. The entity '")
                            .append(newName)
                            .append("' already exists.")
                            .toString());
                }
            }
            return false;
        }
    }

    /**
     * Both ends are checked independently, so a self-relation A->A becomes B->B.
     */
    private void updateRelationsFromTo(String oldName, String newName) {
        for (Relation r : relations) {
            // safe set Start and End referencing
            if (r.getFrom().equals(oldName)) {
                r.setFrom(newName);
            }
            if (r.getTo().equals(oldName)) {
                r.setTo(newName);
            }
        }
    }

    /**
     * Sets the parent of the selected entities where the parent is valid.
     */
    public boolean updateParentForSelection(String parent) {
        DefaultUndoRedoProvider.instance.openCompound();
        EntityWithRelations pentity = getEntityByName(parent);
        for (GraphicObject e : selectedEntities) {
            EntityWithRelations o = (EntityWithRelations) e;
            if (pentity != null && !isValidParent(o, pentity)) {
                continue;
            }
            o.setParentEntity(parent);
        }
        forceUpdate();
        DefaultUndoRedoProvider.instance.closeCompound();
        return true;
    }

    /**
     * Walks the parent chain by name. The result is false if the chain reaches the entity itself,
     * and true at a name that matches no entity or at an empty name. Example: asking for B as A's
     * parent when B's parent is A finds A one step up and returns false.
     */
    public boolean isValidParent(EntityWithRelations entity, EntityWithRelations parent) {
        if (parent == null) {
            return true;
        }
        if (parent.getName().equals(entity.getName())) {
            return false;
        }
        if (parent.getName().equals("")) {
            return true;
        }
        return isValidParent(entity, getEntityByName(parent.getParentEntity()));
    }

    public HashMap<String, EntityWithRelations> getEntities() {
        // Returns the live map, not a copy.
        return entities;
    }

    public void setRelation(Relation rel) {
        addRelation(rel);
        paint(getGraphics());
    }

    //only show relations in rel list
    public void showRelations(List<String> rel) {
        for (Relation re : relations) {
            if (rel.contains(re.getName())) {
                re.setVisible(true);
            } else {
                re.setVisible(false);
            }
        }
        relationsToShow.clear();
        for (String r : rel) {
            relationsToShow.add(r);
        }
        repaint();
    }

    /**
     * Renames all relations which are labeled with oldName.
     *
     * @param oldName old relation name.
     * @param newName new relation name.
     */
    public void renameRelations(String oldName, String newName) {
        // Changes every relation with the old label, records no undo state, and sends one
        // RELATIONS_CHANGED.
        for (Relation rel : relations) {
            if (rel.getName().equals(oldName)) {
                rel.setName(newName);
            }
        }
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.RELATIONS_CHANGED.ordinal(), null));
        paint(getGraphics());
    }

    /**
     * Renames a rleation.
     *
     * @param rel relation to be updated.
     * @param newName new name of the relation.
     */
    public void renameRelation(Relation rel, String newName) {
        // Records no undo state; observers get RELATIONS_CHANGED with a null payload.
        rel.setName(newName);
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.RELATIONS_CHANGED.ordinal(), null));
        paint(getGraphics());
    }

    public EntityWithRelations newEntity(String name, int x, int y) {
        // If the name exists, the existing entity is returned and moved to the given point.
        EntityWithRelations e = newEntity(name);
        e.setLocation(new Point(x, y));
        return e;
    }

    /**
     * The payload is the entity selection, or the relation selection when no entity is selected.
     */
    public void forceUpdate() {
        op.notifyObservation(new Observation(UPDATE_NOTIFICATIONS.SELECTION_CHANGED.ordinal(),
                selectedEntities.size() == 0 ? selectedRelations : selectedEntities));
    }

    public boolean existsEntity(String name) {
        return entities.containsKey(name);
    }

    /**
     * The x of the first entity in selection order becomes the target. Relation lines are
     * refreshed both before and after each move, inside one compound, so undo and redo see the
     * states on both sides.
     */
    public void alignSelectedVertical() {
        if (selectedEntities.size() <= 1) {
            return;
        }
        int x = selectedEntities.get(0).getX();

        DefaultUndoRedoProvider.instance.openCompound();

        for (GraphicObject e : selectedEntities) {
            updateEntitiesRelations((EntityWithRelations) e);
            e.setLocation(new Point(x, e.getY()));
            updateEntitiesRelations((EntityWithRelations) e);
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        paint(getGraphics());
    }

    /**
     * Same as the vertical case, but every selected entity takes the y of the first one.
     */
    public void alignSelectedHorizontal() {
        if (selectedEntities.size() <= 1) {
            return;
        }
        int y = selectedEntities.get(0).getY();

        DefaultUndoRedoProvider.instance.openCompound();
        for (GraphicObject e : selectedEntities) {
            updateEntitiesRelations((EntityWithRelations) e);
            e.setLocation(new Point(e.getX(), y));
            updateEntitiesRelations((EntityWithRelations) e);
        }
        DefaultUndoRedoProvider.instance.closeCompound();
        paint(getGraphics());
    }
    // =========================================================================
    //       U N D O   S T A T E S
    //==========================================================================

    private class UpdateRelationDataState extends DataState {

        public static final int DEFAULT = 0;
        public static final int CHANGE_DIRECTION = 0;
        public static final int CHANGE_TYPE = 0;
        private Relation relation;

        public UpdateRelationDataState(Relation relation) {
            this.relation = relation;
        }

        @Override
        public DataState close() {
            // mark as closed
            setClosed();
            return this;
        }

        @Override
        public void redo() {
            updateRelation(relation);
        }

        @Override
        public void undo() {
            updateRelation(relation);
        }
    }
}
