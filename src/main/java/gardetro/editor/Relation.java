/*
 * Models a named, optionally bidirectional link between two entities given by name. It is drawn as
 * a line between their circle borders, with arrowheads and a rotated, rounded name label at the
 * midpoint. preCalculateGraphics has to run before draw, since it builds the line and arrows and
 * clears the label. draw then measures the text and builds the label shape lazily, and highlight,
 * select and contains all need that shape. equals and hashCode use the toString form.
 */
package gardetro.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;

import undoredo.DefaultUndoRedoProvider;
import undoredo.FieldState;
import undoredo.UnsafeFieldState;

public class Relation {
	private static final Font DEFAULT_FONT = new Font("lucida sans regular", Font.PLAIN,
            12);
	private static final Color LABEL_BG_COLOR = new Color(0.85f, 0.85f, 0.85f, 1.0f);
	private static final Color LABEL_BG_SELECT_COLOR = new Color(1.0f, 0.0f, 0.0f, 0.35f);
	private static final int PADDING = 4;
	private static final int ROUND = 15;
	/**
	 * Built once and shared by all relations: an arrow along the x axis with its tip at (5, 0),
	 * which createArrow moves and turns into place.
	 */
	private static Shape arrowTemplate = arrowTemplate();

	private Line2D.Double line;
	private Shape startArrow;
	private Shape endArrow;
	private Shape label;
	/**
	 * The label centre, which is the midpoint of the trimmed line; the text baseline also sits at
	 * hy.
	 */
	private int hx, hy;
	private double angle;

	private String name;
	/**
	 * Holds the full text width while measuring and half of it afterwards, which drawText
	 * subtracts from hx to centre the text.
	 */
	private float textWidth;
	private String from, to;
	private boolean bidi = false;
	private boolean visible = true;
	private boolean unique = true;
	
	/* relation constructor */
	public Relation(String name, String from, String to, boolean bidi)
    {
		this.name = name;
		this.from = from;
		this.to = to;
		this.bidi = bidi;
    }
    
	/* relation constructor */
	public Relation(String name, String from, String to, boolean bidi, boolean visible, boolean unique)
    {
	    this(name, from, to, bidi);
	    this.visible = visible;
	    this.unique = unique;
    }
	
	/* relation constructor */
	public Relation(HashMap<String, Object> props) {
		this.setRelationProperties(props);
    }
    
	public void preCalculateGraphics(final int sx, final int sy, final int ex,
			final int ey, final int sRadius, final int eRadius) {	
		// Both ends are pulled in along the line by their radius, so the line starts and ends on
		// the circle borders. For centres (0, 0) and (100, 0) with radii 30, the line runs from
		// (30, 0) to (70, 0) and the label centre is (50, 0).
		double negatedAngle = -Math.atan2(ey - sy, ex - sx);
		Double tsx = sx + sRadius * Math.cos(negatedAngle);
		Double tsy = sy - sRadius * Math.sin(negatedAngle);
		Double tex = ex - eRadius * Math.cos(negatedAngle);
		Double tey = ey + eRadius * Math.sin(negatedAngle);
		
		/* relation line between the entity borders */
		line = new Line2D.Double(tsx, tsy, tex, tey);

		// The arrows use this raw angle, and the start arrow gets a half turn more so it points
		// back toward the source. The angle is then folded for the label: a leftward line gives
		// pi, and pi plus pi is a full turn, so the text stays upright; -3pi/4 becomes pi/4.
		angle = Math.atan2(ey - sy, ex - sx);
		endArrow = createArrow(angle, tex, tey);
		if (bidi) {
			startArrow = createArrow(Math.PI + angle, tsx, tsy);
		} else {
			startArrow = null;
		}
		
		/* calculate label bg location */
		hx = (int) (tsx + (tex - tsx) / 2.0);
		hy = (int) (tsy + (tey - tsy) / 2.0);
		
		/* create label performed in draw */
		label = null;
		
		/* angle normalization*/
		if (Math.abs(angle) > Math.PI / 2)
			angle = Math.abs(angle + Math.PI);
	}

	private Shape createArrow(double angle, double tx, double ty) {
		AffineTransform at = AffineTransform.getTranslateInstance(tx, ty);
		at.rotate(angle);
		// The template origin lands on the border point, so the tip reaches 5 pixels past it in
		// the arrow's direction.
		return at.createTransformedShape(arrowTemplate);
	}

	private static final Path2D.Double arrowTemplate() {
		int length = 10;
		int barb = 15;
		double angle = Math.toRadians(20);

		Path2D.Double path = new Path2D.Double();
		// The shaft runs from -5 to 5, and each barb is 15 long at 20 degrees back from the tip,
		// ending near (-9.1, ±5.1).
		path.moveTo(-length / 2, 0);
		path.lineTo(length / 2, 0);

		double x = length / 2 - barb * Math.cos(angle);
		double y = barb * Math.sin(angle);
		path.lineTo(x, y);

		x = length / 2 - barb * Math.cos(-angle);
		y = barb * Math.sin(-angle);
		path.moveTo(length / 2, 0);
		path.lineTo(x, y);
		return path;
	}

	/**
	 * Line and endArrow are drawn without a null check, so preCalculateGraphics must already have
	 * run. The stroke is restored at the end, but the colour and font set here stay set.
	 */
	public void draw(Graphics2D g2) {
		/* backup of old stroke style */
		Stroke s = g2.getStroke();

		/* first, draw relation line and arrows */
		g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER));
		g2.setColor(Color.BLACK);
		g2.draw(line);
		g2.draw(endArrow);
		if (startArrow != null)
			g2.draw(startArrow);
		
		/* start preparing relation label */
		if (label == null) {
			/* request display specs */
			g2.setFont(DEFAULT_FONT);
			FontRenderContext frc = g2.getFontRenderContext();
			LineMetrics lm = DEFAULT_FONT.getLineMetrics(name, frc);
			float ascent = lm.getAscent();
			float descent = lm.getDescent();
			float height = ascent + descent;

			/* calculate text width */
			textWidth = (float) DEFAULT_FONT.getStringBounds(name, frc).getWidth();
			
			// The label is at least 15 wide, so very short names still get a rounded box.
			int labelWidth = Math.max((int)textWidth, ROUND);
			
			/* create label shape */
			RoundRectangle2D.Double shape = new RoundRectangle2D.Double(
					hx - PADDING - labelWidth / 2, hy - (int) ascent - PADDING,
					labelWidth + 2 * PADDING, (int) height + 2 * PADDING, ROUND, ROUND);

			/* apply shape transformation */
			AffineTransform transform = AffineTransform.getRotateInstance(angle, hx, hy);
			// For text 40 wide with ascent 10 and descent 3, the box spans hx-24 to hx+24 and
			// hy-14 to hy+7. It is then turned about the label centre.
			label = transform.createTransformedShape(shape);
			textWidth /= 2.0f;
		}
		
		/* fill label shape */
		g2.setColor(LABEL_BG_COLOR);
		g2.fill(label);
		
		/* thin stroke for the text */
		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
		        BasicStroke.JOIN_MITER));
		
		/* draw relation name text */
		drawText(g2);

		/* restore old stroke style */
		g2.setStroke(s);
	}

	public void highlight(Graphics2D g2) {
		// Does nothing until draw has built the label; select behaves the same way.
		if (label == null)
			return;
		g2.setPaint(Color.BLACK);
		g2.draw(label);
		drawText(g2);
	}
	
	public void select(Graphics2D g2) {
		if (label == null)
			return;
		g2.setColor(LABEL_BG_SELECT_COLOR);
		g2.fill(label);
	}

	private void drawText(Graphics2D g2) {
		g2.setFont(DEFAULT_FONT);
		g2.setColor(Color.BLACK);
		
		// The text is drawn in the label's rotation about its centre, and the previous transform
		// is put back afterwards.
		float tx = hx - textWidth;
		
		AffineTransform previousTransform = g2.getTransform();
        g2.rotate(angle, hx, hy);
        g2.drawString(name, tx, hy);
        g2.setTransform(previousTransform);
	}
	
    public Shape getObjectShape() {	
		return label;
	}
	
	public boolean contains(int mx, int my, int eventType) {
		// Only the label counts as a hit, not the line; eventType is not used.
		if (label != null && label.contains(mx, my))
			return true;
		return false;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		// FieldState is given getName and _setName as accessors. _setName also clears the cached
		// label, so the next draw measures the new name.
		FieldState fs = new FieldState(this, "getName", "_setName");
		_setName(name);
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}
	
	public void _setName(String name) {
		this.name = name;
		label = null;
	}

	public boolean isBidirectional() {
		return bidi;
	}
	
	public void setBidirectional(boolean bidi) {
		// A change to bidi reaches the arrows only at the next preCalculateGraphics call.
		UnsafeFieldState fs = new UnsafeFieldState(this, Relation.class,
				"bidi");
		this.bidi = bidi;
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}

	// =================================================================================
	// get/set methods for linked entities
	// =================================================================================
	
	public String getTo() {
		return to;
	}

	public void setTo(String name) {
		UnsafeFieldState fs = new UnsafeFieldState(this, Relation.class, "to");
		to = name;
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String name) {
		UnsafeFieldState fs = new UnsafeFieldState(this, Relation.class, "from");
		from = name;
		fs.close().commit(DefaultUndoRedoProvider.instance);
	}

	public void swap() {
		// One field state covers both to and from and is committed once, after the exchange.
		UnsafeFieldState ufs = new UnsafeFieldState(this, Relation.class, "to", "from");
		String tmp = to;
		to = from;
		from = tmp;
		ufs.close().commit(DefaultUndoRedoProvider.instance);
	}
	
	// =================================================================================
	// set/get for unique relations feature
	// =================================================================================
	
	public void setUnique(boolean uni) {
		// Unlike from, to, name and bidi, unique and visible are set directly with no field state.
		unique = uni;
	}
	
	public boolean isUnique() {
		return unique;
	}

	// =================================================================================
	// set/get for visibility
	// =================================================================================
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	// =================================================================================
	// equals and to string for hashmap and comparators
	// =================================================================================
	
    public boolean equals(Object o) {
		if (!(o instanceof Relation))
			return false;
		// Relations are equal when from, name, to and direction all match; visible and unique play
		// no part.
		return o.toString().equals(toString());
	}

	public String toString() {
		if (!bidi) {
			// A one-way relation from a to b named r reads a->r->b, so the reversed relation
			// b->r->a is a different key.
			return String.format("%s->%s->%s", from, name, to);
		} else {
			return String.format("%s<->%s<->%s", from, name, to);
		}
	}

	public int hashCode() {
		return toString().hashCode();
	}

	// =================================================================================
	// serialization
	// =================================================================================

	public HashMap<String, Object> getRelationProperties() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("from", from);
		map.put("to", to);
		map.put("name", name);
		map.put("bidi", bidi);
		map.put("visible", visible);
		return map;
	}
	
	private void setRelationProperties(HashMap<String, Object> props) {
        name = (String)props.get("name");
        from = (String)props.get("from");
        to = (String)props.get("to");
        // bidi and visible are true unless stored as false, so a missing key means bidirectional
        // and visible. unique is not read here and keeps its default true.
        bidi = !Boolean.FALSE.equals(props.get("bidi"));
        visible = !Boolean.FALSE.equals(props.get("visible"));
	}
}
