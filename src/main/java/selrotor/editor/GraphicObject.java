/*
 * Holds one editable graphic element of a layout: its size, position and rotation inside a parent,
 * an optional background colour and image, a line of text with a caret, and named event hooks.
 * Every position, size or angle setter rebuilds the global transform before the screen-space
 * outline, so hit tests, drawing and caret placement all use the same matrix. Text layout is
 * computed lazily during drawText and cached in charXs and textBounds, which any change to text,
 * font, alignment, bounds or angle clears. The whole state can be exported as a property map by
 * getGraphicProperties and read back by setObjectProperty, which accepts the same encodings.
 */
package selrotor.editor;

import display.BogoEventHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import logging.GlobalError;

import providers.ImageCacheProvider;

import selrotor.ext.TextObserver;
import selrotor.ext.Vector2D;

import util.Dolly;

/**
 * Geometry lives in three spaces: local (origin at the graphic's top-left corner), parent (offset
 * by x and y, then rotated by angle) and screen (after originX, originY and originAngle).
 * globalTransform maps local to screen and inverseGlobalTransform maps screen back to local.
 */
public class GraphicObject
{
	private static final long serialVersionUID = 8574918392217695039L;
	/**
	 * getGraphicProperties leaves out the font, text colour, background colour and alignment while
	 * they still equal these defaults.
	 */
	private static final Font DEFAULT_FONT = new Font("arial", Font.PLAIN, 12);
	private static final Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	private static final Color DEFAULT_TEXT_COLOR = Color.BLACK;
	private static final int DEFAULT_ALIGNMENT = SwingConstants.LEFT;

	public String name;
	public String group = "default";
	public Integer level;
	/**
	 * Keyed by event name such as "clicked" or "released"; a missing key means no handler for that
	 * event.
	 */
	public Hashtable<String, BogoEventHandler> hooks;

	private String owner;
	/**
	 * When true, the background image is rescaled to the current width and height and reloaded
	 * after each resize.
	 */
	private boolean stretch = false;
	private boolean visible = true;
	/**
	 * The constructor turns this on, so new graphics paint their background colour unless the flag
	 * is cleared.
	 */
	private boolean opaque = false;

	private Color backgroundColor = DEFAULT_BACKGROUND_COLOR;
	/**
	 * Pixels actually painted; when stretching is on this is a resized copy of the file named by
	 * imagepath.
	 */
	private BufferedImage image = null;
	/**
	 * Empty means no background image; resize and stretch setters reload the image only when this
	 * is non-empty.
	 */
	private String imagepath = "";

	private String text = "";
	private Color textColor = DEFAULT_TEXT_COLOR;
	/**
	 * Padding in pixels from the left edge for left alignment and from the right edge for right
	 * alignment.
	 */
	private int horizontalTextShift = 4;
	/**
	 * Negative values raise the text baseline above the vertical centre.
	 */
	private int verticalTextShift = -2;
	private Font font = DEFAULT_FONT;
	private int alignment = DEFAULT_ALIGNMENT;
	private boolean editable = false;
	/**
	 * Local-space rectangle around the drawn text, with a small margin on each side; null until
	 * drawText has run since the last invalidation.
	 */
	private Rectangle textBounds = null;
	private TextObserver observer;

	private boolean isPlaceholder = false;

	/**
	 * Left x of each caret slot in local space, one more entry than characters, so charXs[i] is
	 * the caret position before character i and the last entry is the end of the text.
	 */
	private int[] charXs = null;
	/**
	 * Caret index into charXs, kept between 0 and text.length().
	 */
	private int selectedChar = 0;

	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * Unrounded position and size; the int fields are rounded from these so that repeated scaling
	 * does not compound rounding. Scaling width 5 by 0.5 twice gives 1.25, rounded to 1, whereas
	 * rounding after each step would give 3 and then 2.
	 */
	private Double realX = new Double(0);
	private Double realY = new Double(0);
	private Double realWidth = new Double(0);
	private Double realHeight = new Double(0);

	private int originX = 0;    // Spatial offset of parent
	private int originY = 0;
	private double originAngle = 0;  // Spatial offset of parent

	private Rectangle bounds = new Rectangle();    // we record the simple bounds of the rectangle...

	// Transformed to screen position on draw
	private Shape transformedShape;
	// Same with angle applied (but in 'world' coordinates))
	// Local transform (object rotation)
	private double angle = 0;
	private AffineTransform globalTransform = new AffineTransform();    // Global transform (local + parent)
	private AffineTransform inverseGlobalTransform = new AffineTransform();    // The inverse global transform

	/**
	 * Width and height start at zero, so the first calculateBounds produces an empty outline until
	 * a size is set.
	 */
	public GraphicObject(String name)
	{
		// Set the default properties
		this.setOpaque(true);
		this.hooks = new Hashtable<String, BogoEventHandler>();
		this.level = 0;
		this.group = "default";
		this.name = name;

		calculateBounds();
	}

	/**
	 * Fills the outline in screen space, then clips to it and switches to local coordinates, so
	 * the image and text are drawn at local (0,0) and rotate with the graphic. Returns early while
	 * there is no outline.
	 */
	public void draw(Graphics2D g2)
	{
		if (this.transformedShape == null)
			return;

		// Saved so that the caller's transform is restored unchanged at the end.
		AffineTransform previousTransform = g2.getTransform();
		if (opaque) {
			g2.setColor(backgroundColor);
			g2.fill(transformedShape);
		}

		// The clip is set before the transform, so it stays fixed to the screen-space outline and
		// cuts off text or images wider than the graphic.
		g2.setClip(transformedShape);

		g2.transform(globalTransform);

		// paint the background image, if any
		if (image != null)
			g2.drawImage(image, 0, 0, null);

		if (text.length() > 0)
			drawText(g2);

		g2.setClip(null);
		g2.setTransform(previousTransform);
	}

	/**
	 * Draws the text in local coordinates, so it expects g2 to carry the global transform, as draw
	 * arranges. On the first call after an invalidation it also measures each character to fill
	 * charXs and textBounds, which the caret methods depend on.
	 */
	public void drawText(Graphics2D g2)
	{
		g2.setFont(font);
		g2.setColor(textColor);

		float tx = 0, ty = 0;
		// this is our x-location
		int tw = g2.getFontMetrics().stringWidth(text);
		// LEADING, TRAILING and unknown values take the left-aligned default. For width 100 and a
		// 40-pixel string, CENTER gives tx = 30 and RIGHT gives 100 - 40 - 4 = 56.
		switch (this.alignment) {
			case SwingConstants.CENTER:
				tx += (width - tw) / 2;
				break;

			case SwingConstants.RIGHT:
				tx += (width - tw - this.horizontalTextShift);
				break;

			case SwingConstants.LEFT:
			default:
				tx += this.horizontalTextShift;
				break;
		}

		// The baseline is half a font size below the centre, adjusted by the vertical shift:
		// height 30 and size 12 give (30 + 12) / 2 - 2 = 19.
		ty = (height + font.getSize()) / 2 + this.verticalTextShift;

		//
		// Associate an X coord with each character
		// also associate an editing area x bounds
		//
		if (this.charXs == null) {
			// Calculate the char X positions
			this.charXs = new int[text.length() + 1];

			// Each entry adds one character's width to the previous one, so with slots at 4, 10
			// and 16 a click between 10 and 16 lands on the second character.
			charXs[0] = (int) tx;
			for (int c = 0, i = 1; c < text.length(); c++, i++)
				charXs[i] = charXs[c] + g2.getFontMetrics().charWidth(text.charAt(c));

			// Update the text bounds
			this.textBounds = new Rectangle();
			textBounds.x = this.charXs[0] - 1;    // move left a bit (get the whole character)
			// Box starts two thirds of a font size above the shifted centre and is one and a half
			// font sizes tall: height 30 and size 12 give y = 15 - 2 - 8 = 5 and height 18.
			textBounds.y = this.height / 2 + this.verticalTextShift - (int) (font.getSize() / 1.5);
			textBounds.width = this.charXs[this.charXs.length - 1] - this.charXs[0] + 2;    // and right
			textBounds.height = (int) (font.getSize() * 1.5);        // get the ascenders and descenders
		}

		g2.drawString(text, tx, ty);
	}

	/**
	 * Paints a 2-pixel-wide bar at the caret slot in the current user space of g2, without
	 * applying globalTransform itself. Nothing is drawn until drawText has filled charXs.
	 */
	public void drawCaret(Graphics2D g2)
	{
		if (this.charXs == null)
			return;

		g2.setClip( 0, 0, width, height );

		// Two pixels below the text baseline computed in drawText, with the bar extending upward
		// by almost the font size.
		int cy = (height + font.getSize()) / 2 + this.verticalTextShift + 2;
		g2.setColor(textColor);
		g2.fillRect(this.charXs[selectedChar], cy - font.getSize() + 2, 2, font.getSize() - 2);

		g2.setClip(null);
	}

	/**
	 * Hit test against the screen-space outline. On a mouse press it also moves the caret to the
	 * clicked character before returning, as a side effect.
	 */
	public boolean contains(int mx, int my, int eventType)
	{
		// Selected the character of the object...
		if (eventType == MouseEvent.MOUSE_PRESSED)
			setCaretPosition(mx, my);

		return transformedShape.contains(mx, my);
	}

	/**
	 * Maps the screen point into local space with the inverse transform, then places the caret at
	 * the first slot at or to the right of the local x. Points past the text end at the last slot,
	 * which equals text.length(). Does nothing before the first drawText.
	 */
	public void setCaretPosition(int mx, int my)
	{
		if (this.charXs == null)
			return;

		// create a transform that translates from the non-rotated version of the shape
		// get the X coordinate
		double tm[] = {mx, my};
		this.inverseGlobalTransform.transform(tm, 0, tm, 0, 1);

		// Test all the letter bounds...
		for (selectedChar = 0; selectedChar < this.charXs.length - 1; selectedChar++)
			if (this.charXs[selectedChar] >= tm[0])
				break;
	}

	/**
	 * Also empties imagepath, so later resizes no longer reload an image.
	 */
	public void clearBackground()
	{
		this.image = null;
		this.imagepath = "";
	}

	// Text property
	public String getText()
	{
		return text;
	}

	/**
	 * Clears the cached layout so the next drawText measures the new string again. The caret
	 * resets to 0 only when it would otherwise point past the end.
	 */
	public void setText(String text)
	{
		this.text = text;
		this.charXs = null;
		this.textBounds = null;

		if (selectedChar > text.length())
			selectedChar = 0;
	}

	// Font property
	public Font getTextFont()
	{
		return font;
	}

	/**
	 * Font changes alter character widths, so the cached slots are discarded.
	 */
	public void setTextFont(Font font)
	{
		this.font = font;
		this.charXs = null;
		this.textBounds = null;
	}

	public boolean getTextEditable()
	{
		return editable;
	}

	public void setTextEditable(boolean editable)
	{
		this.editable = editable;
	}

	// Text color property
	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	// Text alignment property
	public int getTextAlignment()
	{
		return alignment;
	}

	/**
	 * Alignment shifts the starting x of every slot, so the cached layout is discarded.
	 */
	public void setTextAlignment(int alignment)
	{
		this.alignment = alignment;
		this.charXs = null;
		this.textBounds = null;
	}

	/**
	 * Parses the names written by getAlignmentAsString; null or any other name falls back to LEFT.
	 */
	public int getAlignmentAsInteger(String value)
	{
		if ("left".equals(value))
			return SwingConstants.LEFT;
		if ("right".equals(value))
			return SwingConstants.RIGHT;
		if ("center".equals(value))
			return SwingConstants.CENTER;
		if ("leading".equals(value))
			return SwingConstants.LEADING;
		if ("trailing".equals(value))
			return SwingConstants.TRAILING;

		return SwingConstants.LEFT;
	}

	/**
	 * Returns null for a value that is none of the five supported constants.
	 */
	public String getAlignmentAsString(int alignment)
	{
		switch (alignment) {
			case SwingConstants.RIGHT:
				return "right";
			case SwingConstants.LEFT:
				return "left";
			case SwingConstants.CENTER:
				return "center";
			case SwingConstants.TRAILING:
				return "trailing";
			case SwingConstants.LEADING:
				return "leading";
		}
		return null;
	}

	/**
	 * Applies one key press to the text at the caret. Backspace removes the character before the
	 * caret, Delete removes the one under it, arrow, Home and End keys only move the caret, and
	 * only ASCII letters, digits, space and underscore are inserted. Edits notify the observer
	 * with the new text; caret moves do not.
	 */
	public void updateText(int charCode, char character)
	{
		String newText = text;

		if (charCode == KeyEvent.VK_BACK_SPACE) {
			if (newText != null && newText.length() > 0 && selectedChar > 0) {
				// With text "abc" and caret 2, this gives "ac" and caret 1.
				newText = newText.substring(0, selectedChar - 1) + newText.substring(selectedChar);
				selectedChar--;
				if (selectedChar < 0)
					selectedChar = 0;
				setText(newText);

				// Notify the observer of the change to this graphic's text
				if (observer != null)
					observer.textUpdated(this, newText);
			}
		} else if (charCode == KeyEvent.VK_DELETE) {
			if (newText != null && newText.length() > 0 && selectedChar < newText.length()) {
				// The caret stays in place, so the following character moves under it: "abc" with
				// caret 1 becomes "ac" with caret still 1.
				newText = newText.substring(0, selectedChar) + newText.substring(selectedChar + 1);
				if (selectedChar < 0)
					selectedChar = 0;
				setText(newText);

				// Notify the observer of the change to this graphic's text
				if (observer != null)
					observer.textUpdated(this, newText);
			}
		} else if (charCode == KeyEvent.VK_LEFT) {
			selectedChar--;
			if (selectedChar < 0)
				selectedChar = 0;
		} else if (charCode == KeyEvent.VK_RIGHT) {
			selectedChar++;
			if (selectedChar > newText.length())
				selectedChar = newText.length();
		} else if (charCode == KeyEvent.VK_END) {
			selectedChar = newText.length();
		} else if (charCode == KeyEvent.VK_HOME) {
			selectedChar = 0;
		} else if (
				(character >= 'a' && character <= 'z') || (character >= 'A' && character <= 'Z') ||
				(character >= '0' && character <= '9') || character == ' ' || character == '_') {
			// Add this character at this position
			if (newText == null)
				newText = "" + character;
			else
				newText = newText.substring(0, selectedChar) + character + newText.substring(selectedChar);

			// Advanced before setText, whose bounds check then passes because the new text is one
			// character longer.
			selectedChar++;
			setText(newText);

			// Notify the observer of the change to this graphic's text
			if (observer != null)
				observer.textUpdated(this, newText);
		}

		// The edit changed the text, need to recalculate the character positions
		this.charXs = null;
		// Cleared for every key, including pure caret moves, so the next draw measures the layout
		// again.
		this.textBounds = null;
	}

	public Rectangle getTextBounds()
	{
		return this.textBounds;
	}

	public void setTextObserver(TextObserver observer)
	{
		this.observer = observer;
	}

	// Owner property
	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	// Are we visible property
	public boolean isVisible()
	{
		return this.visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isPlaceholder()
	{
		return this.isPlaceholder;
	}

	public void setIsPlaceholder(boolean value)
	{
		this.isPlaceholder = value;
	}

	// Opaque property
	public Boolean isOpaque()
	{
		return this.opaque;
	}

	public void setOpaque(Boolean opaque)
	{
		this.opaque = opaque;
	}

	// Level property
	public Integer getLevel()
	{
		return level;
	}

	public void setLevel(Integer level)
	{
		this.level = level;
	}

	// Stretch property
	public boolean isStretchable()
	{
		return this.stretch;
	}

	/**
	 * The image is reloaded whenever a path is set, so turning stretching off also brings the
	 * image back to its natural size.
	 */
	public void setIsStretchable(boolean value)
	{
		this.stretch = value;
		if (this.imagepath.length() > 0)
			setBackground(this.imagepath);
	}

	// Color property
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	// Group property
	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	// ______________________________________________________ Bounds
	public Point getLocation()
	{
		return new Point(x, y);
	}

	/**
	 * Each position setter resets the unrounded copy to the whole value, rebuilds the transform
	 * and then the outline, in that order, since the outline is built from the transform.
	 */
	public void setLocation(Point p)
	{
		this.realX = new Double(p.x);
		this.realY = new Double(p.y);
		this.x = p.x;
		this.y = p.y;

		calculateGlobalTransforms();
		calculateBounds();
	}

	public int getX()
	{
		return this.x;
	}

	public void setX(Integer x)
	{
		this.realX = new Double(x);
		this.x = x;
		calculateGlobalTransforms();
		calculateBounds();
	}

	public int getY()
	{
		return this.y;
	}

	public void setY(Integer y)
	{
		this.realY = new Double(y);
		this.y = y;
		calculateGlobalTransforms();
		calculateBounds();
	}

	/**
	 * Integer centre in parent space: x = 10 and width 5 give 12.
	 */
	public int getCx()
	{
		return this.x + this.width / 2;
	}

	public int getCy()
	{
		return this.y + this.height / 2;
	}

	public Dimension getSize()
	{
		return new Dimension(width, height);
	}

	/**
	 * Size is not part of the transform, so only the outline is rebuilt, plus a rescaled image
	 * when stretching is on.
	 */
	public void setSize(Dimension d)
	{
		this.realWidth = new Double(d.width);
		this.realHeight = new Double(d.height);
		this.width = d.width;
		this.height = d.height;

		// We don't change the transformation matrix as we do not record scale vectors
		calculateBounds();

		if (this.imagepath.length() > 0 && this.stretch)
			setBackground(this.imagepath);
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.realWidth = new Double(width);
		this.width = width;

		calculateBounds();

		if (this.imagepath.length() > 0 && this.stretch)
			setBackground(this.imagepath);
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.realHeight = new Double(height);
		this.height = height;

		calculateBounds();

		if (this.imagepath.length() > 0 && this.stretch)
			setBackground(this.imagepath);
	}

	public double getRealX()
	{
		return this.realX;
	}

	public double getRealY()
	{
		return this.realY;
	}

	public Vector2D getRealLocation()
	{
		return new Vector2D(realX, realY);
	}

	/**
	 * Rounds the unrounded position to the nearest pixel, so 10.5 becomes 11.
	 */
	public void setRealLocation(Vector2D v)
	{
		this.realX = v.v0;
		this.realY = v.v1;

		this.x = (int) Math.round(realX);
		this.y = (int) Math.round(realY);

		calculateGlobalTransforms();
		calculateBounds();
	}

	public double getRealHeight() {return realHeight;}

	public double getRealWidth() {return realWidth;}

	public Vector2D getRealSize() {return new Vector2D(realWidth, realHeight);}

	public void setRealSize(Vector2D v)
	{
		this.realWidth = v.v0;
		this.realHeight = v.v1;

		this.width = (int) Math.round(realWidth);
		this.height = (int) Math.round(realHeight);

		calculateGlobalTransforms();
		calculateBounds();

		if (this.imagepath.length() > 0 && this.stretch)
			setBackground(this.imagepath);
	}

	// ______________________________________________________ Simple data getters
	public Rectangle getBounds() { return this.bounds; }                // for finding images/objects in container with a point
	public Shape getObjectShape() { return this.transformedShape; }        // for use with mouse capture functionality

	// ______________________________________________________ Scaling
	public void scale(Double scale)
	{
		// Scales position and size together around the parent origin, keeping the unrounded values
		// for later scaling steps.
		this.realX = realX * scale;
		this.realY = realY * scale;
		this.realWidth = realWidth * scale;
		this.realHeight = realHeight * scale;

		this.x = (int) Math.round(realX);
		this.y = (int) Math.round(realY);
		this.width = (int) Math.round(realWidth);
		this.height = (int) Math.round(realHeight);

		calculateGlobalTransforms();
		calculateBounds();

		if (this.imagepath.length() > 0 && this.stretch)
			setBackground(this.imagepath);
	}

	/**
	 * Rounded to whole degrees, so 0.5 radians reads as 29.
	 */
	public Integer getAngleInDegrees()
	{
		return (int) Math.round(this.angle * 180 / Math.PI);
	}

	public void setAngleInDegrees(Integer angle)
	{
		setAngleInRadians(angle * Math.PI / 180);
	}

	public double getAngleInRadians()
	{
		return this.angle;
	}

	/**
	 * Rebuilds the outline directly from the new transform and drops the cached text layout.
	 */
	public void setAngleInRadians(double angle)
	{
		this.angle = angle;
		calculateGlobalTransforms();
		this.transformedShape = this.globalTransform.createTransformedShape(this.bounds);

		this.charXs = null;
		this.textBounds = null;
	}

	/**
	 * Keeps bounds in local space at (0,0) and projects it through globalTransform into the
	 * screen-space outline used by draw and contains.
	 */
	private void calculateBounds()
	{
		// the base shape is located at the origin of the graphic
		bounds = new Rectangle(0, 0, width, height);
		// create the transformed shape
		this.transformedShape = this.globalTransform.createTransformedShape(bounds);

		this.charXs = null;        // incase bounds changed
		this.textBounds = null;
	}

	// ______________________________________________________ Offset in parent properties
	public Point getOrigin()
	{
		return new Point(this.originX, this.originY);
	}

	/**
	 * Moving or rotating the parent offset changes every screen coordinate of this graphic, so the
	 * outline is rebuilt too.
	 */
	public void setOrigin(Point p)
	{
		this.originX = p.x;
		this.originY = p.y;

		calculateGlobalTransforms();
		calculateBounds();
	}

	public Integer getOriginAngleInDegrees()
	{
		return (int) Math.round(originAngle * 180 / Math.PI);
	}

	public void setOriginAngleInDegrees(Integer angle)
	{
		this.originAngle = angle * Math.PI / 180;
		calculateGlobalTransforms();
		calculateBounds();
	}

	// ______________________________________________________ Transformation matrix stuff
	private void calculateGlobalTransforms()
	{
		// The global matrix is parent translate, parent rotate, own translate, own rotate, so a
		// local point is rotated by the graphic's angle, moved to (x, y), then rotated and moved
		// by the parent offset. With origin (100, 0), no angles and x = 10, y = 20, local (0, 0)
		// lands at (110, 20).
		this.globalTransform = new AffineTransform();
		this.inverseGlobalTransform = new AffineTransform();

		this.globalTransform.translate(this.originX, this.originY);
		this.globalTransform.rotate(this.originAngle);
		this.globalTransform.translate(this.x, this.y);

		if (this.angle != 0) {
			this.globalTransform.rotate(this.angle);
			this.inverseGlobalTransform.rotate(-this.angle);
		}

		// The inverse undoes the same steps in reverse order with negated values, so applying both
		// matrices returns the starting point.
		this.inverseGlobalTransform.translate(-this.x, -this.y);
		this.inverseGlobalTransform.rotate(-originAngle);
		this.inverseGlobalTransform.translate(-this.originX, -this.originY);
	}

	public AffineTransform getTransform() {return this.globalTransform;}

	public AffineTransform getInverseTransform() {return this.inverseGlobalTransform;}

	// ______________________________________________________ Generic property setter
	public void setObjectProperties(HashMap<String, Object> properties)
	{
		// Keys are applied in the map's iteration order, one setObjectProperty call each.
		for (String key : properties.keySet())
			setObjectProperty(key, properties.get(key));
	}

	// ______________________________________________________ Detailed property management
	/**
	 * Creates and returns a hashmap of graphic properties.  Default values
	 * may not be returned!
	 */
	public HashMap<String, Object> getGraphicProperties()
	{
		// Position, size and the opaque flag are always written; the other entries appear only
		// when they differ from their defaults, so reading the map back into a fresh graphic
		// rebuilds the same state.
		HashMap<String, Object> graphProperties = new HashMap<String, Object>();
		HashMap<String, Object> eventsDict = getGraphicHooks();

		graphProperties.put("x", new Integer(getX()));
		graphProperties.put("y", new Integer(getY()));
		graphProperties.put("height", new Integer(getHeight()));
		graphProperties.put("width", new Integer(getWidth()));
		if (this.angle != 0)
			graphProperties.put("angle", new Integer(getAngleInDegrees()));
		if (this.getTextEditable())
			graphProperties.put("editable", this.getTextEditable() == true ? new Integer(1) : false);
		if (this.isPlaceholder())
			graphProperties.put("placeholder", new Boolean(isPlaceholder()));

		graphProperties.put("opaque", new Boolean(this.isOpaque()));
		if (this.isStretchable())
			graphProperties.put("stretchable", new Boolean(this.isStretchable()));
		if (!getText().trim().equals(""))
			graphProperties.put("text", getText() == null ? false : getText());
		if (getLevel() != 0)
			graphProperties.put("level", getLevel() == null ? 0 : getLevel());
		if (!getGroup().equals("default"))
			graphProperties.put("group", getGroup() == null ? "" : getGroup());
		if (eventsDict.keySet().size() > 0)
			graphProperties.put("events", eventsDict);

		// Packaged as [name, style code, size], where the style code is "", "b", "i" or "bi", the
		// format setObjectProperty parses.
		if (!this.font.equals(GraphicObject.DEFAULT_FONT)) {
			ArrayList<Object> fontList = new ArrayList<Object>();

			// Go the effort of packaging this information
			fontList.add(font.getName());
			if (font.isBold() && font.isItalic())
				fontList.add("bi");
			else if (font.isItalic())
				fontList.add("i");
			else if (font.isBold())
				fontList.add("b");
			else
				fontList.add("");
			fontList.add(new Integer(font.getSize()));

			graphProperties.put("text-font", fontList);
		}

		if (!this.textColor.equals(GraphicObject.DEFAULT_TEXT_COLOR)) {
			ArrayList<Integer> fColor = new ArrayList<Integer>();
			fColor.add(textColor.getRed());
			fColor.add(textColor.getGreen());
			fColor.add(textColor.getBlue());
			fColor.add(textColor.getAlpha());
			graphProperties.put("text-color", fColor);
		}

		if (!this.backgroundColor.equals(GraphicObject.DEFAULT_BACKGROUND_COLOR)) {
			ArrayList<Integer> bgColor = new ArrayList<Integer>();
			bgColor.add(backgroundColor.getRed());
			bgColor.add(backgroundColor.getGreen());
			bgColor.add(backgroundColor.getBlue());
			bgColor.add(backgroundColor.getAlpha());
			graphProperties.put("color", bgColor);
		}

		if (this.alignment != GraphicObject.DEFAULT_ALIGNMENT)
			graphProperties.put("align", getAlignmentAsString(this.alignment));

		// Included whenever the path is non-null, which covers the empty path left by
		// clearBackground.
		if (this.getBackgroundImagePath() != null)
			graphProperties.put("image",
					this.getBackgroundImagePath() == null ? false : this.getBackgroundImagePath());

		return graphProperties;
	}

	/**
	 * Sets the property for this graphic as specified in properties.  A key is used to
	 * determine the type of property that is to be changed.  The value can be of any
	 * type including maps and strings.
	 *
	 * @param key   - type of property
	 * @param value - amount/state of the property
	 */
	public void setObjectProperty(String key, Object value)
	{
		// Any exception, such as a wrong value type or a short list, is swallowed, so a bad entry
		// is skipped without error. Steps already taken before the failure stay applied.
		try {
			// General bounds changes
			if (key.equals("width"))
				this.setWidth((Integer) value);
			else if (key.equals("height"))
				this.setHeight((Integer) value);
			else if (key.equals("x"))
				this.setX((Integer) value);
			else if (key.equals("y"))
				this.setY((Integer) value);
			else if (key.equals("angle"))
				this.setAngleInDegrees((Integer) value);
			else if (key.equals("position")) {
				// Expects a list of [x, y]; x is applied before y is read.
				@SuppressWarnings("unchecked")
				List<Integer> coord = (List<Integer>) value;
				setX(coord.get(0));
				setY(coord.get(1));
			} else if (key.equals("editable"))
				this.setTextEditable(value.equals(false) ? false : true);
			else if (key.equals("placeholder"))
				this.setIsPlaceholder(value.equals(false) ? false : true);

			// General visual effect changes
			else if (key.equals("opaque"))
				this.setOpaque(value.equals(false) ? false : true);
			else if (key.equals("stretchable"))
				this.setIsStretchable(value.equals(false) ? false : true);

			// Text attributes
			else if (key.equals("text")) {
				// Puts the caret after the last character of the newly set text.
				this.setText((String) value);
				this.selectedChar = this.text.length();
			} else if (key.equals("level"))
				this.setLevel((Integer) value);
			else if (key.equals("group"))
				this.setGroup((String) value);
			else if (key.equals("events")) {
				// Each event maps to either a notify message (map) or a signal [name, payload] list
				@SuppressWarnings("unchecked")
				Map<String, Object> evs = (Map<String, Object>) value;
				// A map value becomes a notify hook and a list becomes a signal hook from its
				// first two entries. Any other value, such as the false written by getGraphicHooks
				// for an unset event, is ignored.
				for (String t : evs.keySet()) {
					Object hook = evs.get(t);

					if (hook instanceof Map<?, ?>)
						hookNotify(t, (Map<String, Object>) hook);
					else if (hook instanceof List<?>) {
						List<?> hooklist = (List<?>) hook;
						hookSignal(t, (String) hooklist.get(0), hooklist.get(1));
					}
				}
			} else if (key.equals("text-font")) {
				// Reads the [name, style, size] list written by getGraphicProperties; "ib" is
				// accepted as well as "bi".
				ArrayList<Object> fontList = (ArrayList<Object>) value;
				String fontName = (String) fontList.get(0);
				String fontStyle = (String) fontList.get(1);
				Integer fontSize = (Integer) fontList.get(2);

				Integer weight = null;
				if (fontStyle.equals("b"))
					weight = Font.BOLD;
				else if (fontStyle.equals("i"))
					weight = Font.ITALIC;
				else if (fontStyle.equals("bi") | fontStyle.equals("ib"))
					weight = Font.BOLD + Font.ITALIC;
				else
					weight = Font.PLAIN;

				this.setTextFont(new Font(fontName, weight, fontSize));
			} else if (key.equals("text-color")) {
				@SuppressWarnings("unchecked")
				List<Integer> rgb = (List<Integer>) value;
				// Four entries include alpha; three give an opaque colour. Other lengths fail and
				// are swallowed by the catch.
				Color c = (rgb.size() == 4) ?
						new Color(rgb.get(0), rgb.get(1), rgb.get(2), rgb.get(3)) :
						new Color(rgb.get(0), rgb.get(1), rgb.get(2));

				this.setTextColor(c);
			} else if (key.equals("color")) {
				@SuppressWarnings("unchecked")
				List<Integer> rgb = (List<Integer>) value;
				Color c = (rgb.size() == 4) ?
						new Color(rgb.get(0), rgb.get(1), rgb.get(2), rgb.get(3)) :
						new Color(rgb.get(0), rgb.get(1), rgb.get(2));

				this.setBackgroundColor(c);
			} else if (key.equals("align")) {
				int align = getAlignmentAsInteger((String) value);
				this.setTextAlignment(align);
			} else if (key.equals("image")) {
				String imagepath = (String) value;
				this.setBackground(imagepath);
			} else
				System.out.format("Unknown key attribute %s := %s for %s\n", key, value.toString(), getName());
		} catch (Exception e) {
			// Bad property
		}
	}

	/**
	 * Returns an associative array of the graphic hooks for the standard
	 * event types.
	 */
	public HashMap<String, Object> getGraphicHooks()
	{
		// Always lists all six event names: false for an unset hook, [signal name, payload or
		// false] for a signal hook, or the message map for a notify hook.
		HashMap<String, Object> graphHooks = new HashMap<String, Object>();
		String[] events = {"clicked", "pressed", "entered", "exited", "dragged", "released"};

		for (String event : events) {
			BogoEventHandler eh = getHook(event);

			if (eh == null)
				graphHooks.put(event, false);
			else if (eh.signal == true) {
				List<Object> sigdetails = new ArrayList<Object>();
				sigdetails.add(eh.sigName);

				if (eh.payload != null)
					sigdetails.add(eh.payload);
				else
					sigdetails.add(Boolean.FALSE);

				graphHooks.put(event, sigdetails);
			} else
				graphHooks.put(event, eh.message);
		}
		return graphHooks;
	}

	// ______________________________________________________ Graphic hooks
	public BogoEventHandler getHook(String event) {return this.hooks.get(event);}

	public Hashtable<String, BogoEventHandler> getHooks() {return this.hooks;}

	public void hookNotify(String event, Map<String, Object> msg)
	{
		// Stores the result of Dolly.deepClone of the message. If that call fails, the error is
		// printed and the handler is still stored with its message unset.
		BogoEventHandler e = new BogoEventHandler();
		try {e.message = (Map<String, Object>) Dolly.deepClone(msg);}
		catch (Exception e1) {GlobalError.printStackTrace(e1);}

		hooks.put(event, e);
	}

	public void hookSignal(String event, String signame, Object tag)
	{
		// A failure in Dolly.deepClone is ignored here, leaving the payload unset while the signal
		// name and flag are still recorded.
		BogoEventHandler e = new BogoEventHandler();
		try {e.payload = (Serializable) Dolly.deepClone(tag);} catch (Exception e1) {}
		e.sigName = new String(signame);
		e.signal = true;
		hooks.put(event, e);
	}

	public void setHook(String event, BogoEventHandler handler) {this.hooks.put(event, handler);}

	public void removeHook(String event) {this.hooks.remove(event);}

	// ______________________________________________________ Background property
	public String getBackgroundImagePath()
	{
		return this.imagepath;
	}

	/**
	 * Loads the image through the shared ImageCacheProvider. If no icon is returned, the
	 * background is cleared and null is returned; otherwise the icon is returned after the image
	 * is installed.
	 */
	public ImageIcon setBackground(String imagePath)
	{
		ImageIcon icon = ImageCacheProvider.instance().getImageIcon(imagePath);

		if (icon == null)
			clearBackground();
		else {
			// Releases resources held by the previous image before it is replaced.
			if (this.image != null)
				this.image.flush();

			// Put the image into the given background
			BufferedImage btmp = toBufferedImage(icon.getImage());

			// Consider stretching the image to fit within our graphic window
			if (this.stretch && this.width > 0 && this.height > 0) {
				// The scaled copy is made only while both dimensions are positive; a zero size
				// keeps the image at its natural size.
				this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = this.image.createGraphics();
				g2.drawImage(btmp, 0, 0, this.width, this.height, null);
				g2.dispose();
			} else
				this.image = btmp;

			// Recorded last, so the path names only an image that has been loaded.
			this.imagepath = imagePath;
		}

		return icon;
	}

	/**
	 * This method returns a buffered image with the contents of an image
	 */
	protected BufferedImage toBufferedImage(Image image)
	{
		// An image that is already buffered is returned as-is, with no copy.
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}

		// Wrapping the image in an ImageIcon waits for it to load, so its width and height are
		// known before the buffer is sized.
		image = new ImageIcon(image).getImage(); // load image
		BufferedImage bimage = null;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		try {

			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			// A screen-compatible image with on/off transparency is preferred, since it can be
			// drawn quickly on the default screen.
			bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.BITMASK);

		} catch (Exception e) {
			// Returns null when the screen configuration cannot be read, for example in a headless
			// environment.
			return null;
		}

		// Falls back to a plain ARGB buffer of the same size when no compatible image was created.
		if (bimage == null) {
			bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		}

		Graphics g = bimage.createGraphics(); // paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bimage;
	}
}
