/*
 * Declares an object whose text can be read, replaced or edited one key at a time, whose caret can
 * be drawn and placed from a point, and whose shape and text bounds can be queried.
 */
package selrotor.ext;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface EditableText {
	public abstract String getText();

	public abstract void setText(String text);

	public abstract void updateText(int keyCode, char keyChar);

	public abstract void draw(Graphics2D g2);

	public abstract void drawText(Graphics2D g2);

	public abstract void drawCaret(Graphics2D g2);

	public abstract void setCaretPosition(int x, int y);

	public abstract boolean isVisible();

	public abstract Shape getObjectShape();

	public abstract Rectangle getTextBounds();
}
