/*
 * Models an entity drawn as a filled ellipse with its name as centred text, along with a
 * string-keyed property map and the name of a parent entity. Every position, size and scale
 * setter, in both its plain and underscore form, calls the superclass and then rebuilds the
 * ellipse. As a result, bounds, hit shape and drawing all follow the current geometry.
 * setEntityProperties and getEntityProperties turn the entity into and out of a HashMap.
 */
package gardetro.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

import selrotor.editor.UndoableGraphicObject;
import selrotor.ext.Vector2D;

import undoredo.DefaultUndoRedoProvider;
import undoredo.UnsafeFieldState;

public class EntityWithRelations extends UndoableGraphicObject {
	private static final long serialVersionUID = 6620665030464731085L;

	private static final int DEFAULT_SIZE = 60;
	
	private static final Color DEFAULT_COLOR = new Color(0.0f, 1.0f, 0.0f, 0.5f);
	private static final Font DEFAULT_FONT = new Font("DejaVu Sans", Font.PLAIN, 10);

	private Map<String, Object> properties;
	private String parent;
	/**
	 * Only createShape builds this. The constructor's setSize call creates it, so it exists before
	 * any draw or getBounds.
	 */
	private Ellipse2D ellipse;
	/**
	 * The name as it was just before the latest typed edit in updateText.
	 */
	private String oldName;

	public EntityWithRelations(String name) {
		super(name);
		properties = new HashMap<>();
		parent = "";
		
		setBackgroundColor(DEFAULT_COLOR);
		setSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
		setTextAlignment(SwingConstants.CENTER);
		setTextFont(DEFAULT_FONT);
		setText(name);
		setVisible(true);
	}
	
	@Override
	public void draw(Graphics2D g2) {
		// The clip keeps the text inside the ellipse, and the object transform is applied only
		// while the text is drawn. Afterwards the transform is restored and the clip is cleared to
		// none.
		AffineTransform transform = g2.getTransform();
		g2.setColor(getBackgroundColor());
		g2.fill(ellipse);

		/* set clipping on for text */
		g2.setClip(ellipse);

		/* draw text */
		g2.setColor(getTextColor());
		g2.transform(getTransform());
		drawText(g2);

		g2.setTransform(transform);
		g2.setClip(null);
	}
	
	// =================================================================================
	// get/set methods
	// =================================================================================
	
	public Map<String, Object> getProperties() {
		return properties;
	}
	
	public String getParentEntity() { 
		return parent;
	}
	
	// =================================================================================
	// set/get for serialization
	// =================================================================================
	
	@SuppressWarnings("unchecked")
	public void setEntityProperties(HashMap<String, Object> entityContent) {
		try {
			// Location comes from a nested coord map with x and y when that map can be read. If
			// the lookup or cast fails, the top-level x and y keys that getEntityProperties writes
			// are used instead.
			HashMap<String, Integer> coord = (HashMap<String, Integer>) entityContent.get("coord");
			setLocation(new Point(coord.get("x"), coord.get("y")));
		} catch (Exception e) {
			setLocation(new Point((Integer) entityContent.get("x"), (Integer) entityContent.get("y")));
		}
		try {
			// A missing width or height falls back to 60, and any failure while reading them gives
			// a 60 by 60 entity.
			setSize(new Dimension(entityContent.get("width") == null ? DEFAULT_SIZE : (Integer) entityContent.get("width"),
					entityContent.get("height") == null ? DEFAULT_SIZE : (Integer) entityContent.get("height")));
		} catch (Exception e) {
			setSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));		
		}
		// The loaded map itself becomes the property map; it is not copied.
		properties = (HashMap<String, Object>) entityContent.get("properties");
		parent = entityContent.get("parent").toString();
	}

	public HashMap<String, Object> getEntityProperties() {
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("name", getName());
		props.put("x", getLocation().x);
		props.put("y", getLocation().y);
		int width = getWidth();
		// Sizes equal to 60 are left out and read back as the default. A 60 by 80 entity writes
		// only height 80, and loading it gives width 60 again.
		if (width != DEFAULT_SIZE)
			props.put("width", width);
		int height = getHeight();
		if (height != DEFAULT_SIZE)
			props.put("height", height);
		props.put("properties", properties);
		props.put("parent", getParentEntity());
		return props;
	}
	
	public void setProperties(HashMap<String, Object> prop) {
		// The assignment sits between creating the field state for properties and closing and
		// committing it to DefaultUndoRedoProvider.instance. setParentEntity keeps the same order.
		UnsafeFieldState fs = new UnsafeFieldState(this,
				EntityWithRelations.class, "properties");
		properties = prop;
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}

	public void setParentEntity(String parent) {
		UnsafeFieldState fs = new UnsafeFieldState(this,
				EntityWithRelations.class, "parent");
		this.parent = parent;
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}

	// =================================================================================
	// bounding box update method (setters must be overrided)
	// =================================================================================
	
	private void createShape() {
		// The ellipse fills the bounding box at the current location and size. For example, a 60
		// by 60 box at (10, 20) gives a circle centred at (40, 50).
		ellipse = new Ellipse2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public Rectangle getBounds() {
		return ellipse.getBounds();
	}
	
	@Override
	public Shape getObjectShape() {
		return ellipse;
	}
	
	@Override
	public void setName(String name) {
	    // The name is the displayed text, so renaming changes the label and getName reads the text
	    // back.
	    setText(name);
	}

	@Override
	public String getName() {
	    return getText();
	}
	
	public String getOldName() {
	    return oldName;
	}
	
	public void updateText(int charCode, char character) {
        // The old name is saved before the superclass edits the text, and the whole edit runs
        // inside an open compound on the shared provider.
        DefaultUndoRedoProvider.instance.openCompound();
	    oldName = getName();
	    super.updateText(charCode, character);
        DefaultUndoRedoProvider.instance.closeCompound();
	}
	
    @Override
    public void setLocation(Point p) {
        // Each setter lets the superclass update the geometry first, because createShape then
        // reads getX, getY, getWidth and getHeight.
        super.setLocation(p);
        createShape();
    }

    @Override
    public void _setLocation(Point p) {
        super._setLocation(p);
        createShape();
    }
    
	@Override
	public void setX(Integer x) {
		super.setX(x);
		createShape();
	}

	@Override
	public void _setX(Integer x) {
		super._setX(x);
		createShape();
	}

	@Override
	public void setY(Integer y) {
		super.setY(y);
		createShape();
	}

	@Override
	public void _setY(Integer y) {
		super._setY(y);
		createShape();
	}

	@Override
	public void setSize(Dimension d) {
		super.setSize(d);
		createShape();
	}

	@Override
	public void _setSize(Dimension d) {
		super._setSize(d);
		createShape();
	}
	
	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		createShape();
	}

	@Override
	public void _setWidth(int width) {
		super._setWidth(width);
		createShape();
	}
	
	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		createShape();
	}

	@Override
	public void _setHeight(int height) {
		super._setHeight(height);
		createShape();
	}

	@Override
	public void setRealLocation(Vector2D v) {
		super.setRealLocation(v);
		createShape();
	}

	@Override
	public void _setRealLocation(Vector2D v) {
		super._setRealLocation(v);
		createShape();
	}

	@Override
	public void setRealSize(Vector2D v) {
		super.setRealSize(v);
		createShape();
	}

	@Override
	public void _setRealSize(Vector2D v) {
		super._setRealSize(v);
		createShape();
	}

	@Override
	public void scale(Double scale) {
		super.scale(scale);
		createShape();
	}

	@Override
	public void _scale(Double scale) {
		super._scale(scale);
		createShape();
	}
}
