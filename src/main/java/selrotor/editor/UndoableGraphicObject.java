/*
 * Wraps the graphic object's setters so that each change is recorded for undo and redo. A
 * recording setter opens a state record, applies the change through a matching underscored method
 * that only calls the superclass, then closes the record and commits it to the shared
 * DefaultUndoRedoProvider.instance. Plain properties use FieldState, given a getter name and the
 * underscored setter name; hooks and background use UnsafeFieldState, given GraphicObject.class
 * and field names. Scaling groups its records into one compound step.
 */
package selrotor.editor;

import display.BogoEventHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Map;

import javax.swing.ImageIcon;

import selrotor.ext.Vector2D;

import undoredo.DefaultUndoRedoProvider;
import undoredo.FieldState;
import undoredo.UnsafeFieldState;

/**
 * An undoable graphic object delivering undoable to most important
 * methods of basic graphic object.
 */
public class UndoableGraphicObject extends GraphicObject {
  private static final long serialVersionUID = -1299977140857580175L;

  
  public UndoableGraphicObject(String name) {
    super(name);
  }
  
  @Override
  public void hookNotify(String event, Map<String, Object> msg) {
    // Hook changes are recorded by snapshotting the "hooks" field declared in GraphicObject rather
    // than through a getter and setter pair; the record is opened before the superclass call and
    // closed after it.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "hooks");
    super.hookNotify(event, msg);
    ufs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  @Override
  public void hookSignal(String event, String type, Object payload) {
    // Recorded like hookNotify: a signal also alters the "hooks" field, and each call commits its
    // own entry.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "hooks");
    super.hookSignal(event, type, payload);
    ufs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  @Override
  public void setHook(String type, BogoEventHandler handler) {
    // One entry covers the whole "hooks" field, not just the hook of this type.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "hooks");
    super.setHook(type, handler);
    ufs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  @Override
  public void removeHook(String type) {
    // The commit is unconditional, so removing a type that has no hook still adds an entry.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "hooks");
    super.removeHook(type);
    ufs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  @Override
  public ImageIcon setBackground(String background) {
    // One record covers both "backgroundColor" and "imagepath"; the superclass result is held in
    // retVal so it is returned only after the commit.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "backgroundColor", "imagepath");
    ImageIcon retVal = super.setBackground(background);
    ufs.close().commit(DefaultUndoRedoProvider.instance);
    return retVal;
  }
  
  @Override
  public void clearBackground() {
    // Records the same two fields as setBackground, and commits even when there was no background
    // to clear.
    UnsafeFieldState ufs = new UnsafeFieldState(this, GraphicObject.class, "backgroundColor", "imagepath");
    super.clearBackground();
    ufs.close().commit(DefaultUndoRedoProvider.instance);
  }

  @Override
  public void setOrigin(Point origin) {
    // FieldState is given the getter and the underscored setter by name. The change itself goes
    // through _setOrigin, which creates no record, unlike setOrigin.
    FieldState fs = new FieldState(this, "getOrigin", "_setOrigin");
    _setOrigin(origin);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  /**
   * Public so its name can be handed to FieldState; callers wanting a change without an undo entry
   * can call it directly, as Editor.newObject does with _setOpaque on a fresh object.
   */
  public void _setOrigin(Point origin) {
    super.setOrigin(origin);
  }
  
  @Override
  public void setOriginAngleInDegrees(Integer angle) {
    FieldState fs = new FieldState(this, "getOriginAngleInDegrees", "_setOriginAngleInDegrees");
    _setOriginAngleInDegrees(angle);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setOriginAngleInDegrees(Integer angle) {
    super.setOriginAngleInDegrees(angle);
  }
  
  @Override
  public void setIsPlaceholder(boolean value) {
    FieldState fs = new FieldState(this, "isPlaceholder", "_setIsPlaceholder");
    _setIsPlaceholder(value);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setIsPlaceholder(boolean value) {
    super.setIsPlaceholder(value);
  }
  
  @Override
  public void setIsStretchable(boolean value) {
    FieldState fs = new FieldState(this, "isStretchable", "_setIsStretchable");
    _setIsStretchable(value);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setIsStretchable(boolean value) {
    super.setIsStretchable(value);
  }
  
  public void setOpaque(boolean value) {
    FieldState fs = new FieldState(this, "isOpaque", "_setOpaque");
    _setOpaque(value);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setOpaque(boolean value) {
    super.setOpaque(value);
  }
  
  @Override
  public void setGroup(String group) {
    // Changes the group through the recorded path, whereas Editor.setGroup assigns the group field
    // directly and so records nothing.
    FieldState fs = new FieldState(this, "getGroup", "_setGroup");
    _setGroup(group);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setGroup(String group) {
    super.setGroup(group);
  }
  
  @Override
  public void setLevel(Integer level) {
    FieldState fs = new FieldState(this, "getLevel", "_setLevel");
    _setLevel(level);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setLevel(Integer level) {
    super.setLevel(level);
  }
  
  @Override
  public void setTextAlignment(int value) {
    FieldState fs = new FieldState(this, "getTextAlignment", "_setTextAlignment");
    _setTextAlignment(value);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setTextAlignment(int value) {
    super.setTextAlignment(value);
  }
  
  @Override
  public void setText(String text) {
    FieldState fs = new FieldState(this, "getText", "_setText");
    _setText(text);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setText(String text) {
    super.setText(text);
  }
  
  @Override
  public void setTextFont(Font font) {
    FieldState fs = new FieldState(this, "getTextFont", "_setTextFont");
    _setTextFont(font);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setTextFont(Font font) {
    super.setTextFont(font);
  }
  
  @Override
  public void setTextColor(Color color) {
    FieldState fs = new FieldState(this, "getTextColor", "_setTextColor");
    _setTextColor(color);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setTextColor(Color color) {
    super.setTextColor(color);
  }
  
  @Override
  public void setTextEditable(boolean value) {
    FieldState fs = new FieldState(this, "getTextEditable", "_setTextEditable");
    _setTextEditable(value);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setTextEditable(boolean value) {
    super.setTextEditable(value);
  }
  
  
  
  @Override
  public void setHeight(int height) {
    // Width and height commit separate entries, so setting both yields two undo steps unless the
    // caller brackets them with openCompound and closeCompound.
    FieldState fs = new FieldState(this, "getHeight", "_setHeight");
    _setHeight(height);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setHeight(int height) {
    super.setHeight(height);
  }
  
  @Override
  public void setWidth(int width) {
    FieldState fs = new FieldState(this, "getWidth", "_setWidth");
    _setWidth(width);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setWidth(int width) {
    super.setWidth(width);
  }
  
  @Override
  public void setX(Integer x) {
    // x and y likewise commit one entry each; setLocation records the pair together as a Point.
    FieldState fs = new FieldState(this, "getX", "_setX");
    _setX(x);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setX(Integer x) {
    super.setX(x);
  }
  
  @Override
  public void setY(Integer y) {
    FieldState fs = new FieldState(this, "getY", "_setY");
    _setY(y);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setY(Integer y) {
    super.setY(y);
  }
  
  @Override
  public void setRealSize(Vector2D realSize) {
    FieldState fs = new FieldState(this, "getRealSize", "_setRealSize");
    _setRealSize(realSize);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setRealSize(Vector2D realSize) {
    super.setRealSize(realSize);
  }
  
  @Override
  public void setRealLocation(Vector2D realLocation) {
    FieldState fs = new FieldState(this, "getRealLocation", "_setRealLocation");
    _setRealLocation(realLocation);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setRealLocation(Vector2D realLocation) {
    super.setRealLocation(realLocation);
  }
  
  
  @Override
  public void setSize(Dimension d) {
    FieldState fs = new FieldState(this, "getSize", "_setSize");
    _setSize(d);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setSize(Dimension d) {
    super.setSize(d);
  }
    
  @Override
  public void setLocation(Point p) {
    FieldState fs = new FieldState(this, "getLocation", "_setLocation");
    _setLocation(p);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setLocation(Point p) {
    super.setLocation(p);
  }
    
  @Override
  public void scale(Double scale) {
    // openCompound and closeCompound bracket the location record, the size record and the scaling
    // so they are grouped as one step; Editor.deleteAllGraphics uses the same bracketing around
    // many deletions.
    DefaultUndoRedoProvider.instance.openCompound();
    FieldState fs = new FieldState(this, "getLocation", "_setLocation");
    fs.close().commit(DefaultUndoRedoProvider.instance);
    
    fs = new FieldState(this, "getSize", "_setSize");
    fs.close().commit(DefaultUndoRedoProvider.instance);
    
    // The scaling runs through _scale, which calls the superclass without creating a record of its
    // own.
    _scale(scale);
    DefaultUndoRedoProvider.instance.closeCompound();
  }
  
  public void _scale(Double scale) {
    super.scale(scale);
  }
  
  @Override
  public void setBackgroundColor(Color color) {
    // Records only the colour through its getter and setter pair, whereas setBackground and
    // clearBackground record "backgroundColor" together with "imagepath".
    FieldState fs = new FieldState(this, "getBackgroundColor", "_setBackgroundColor");
    _setBackgroundColor(color);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setBackgroundColor(Color color) {
    super.setBackgroundColor(color);
  }
  
  @Override
  public void setAngleInDegrees(Integer angle) {
    // The object's own angle, recorded apart from the origin angle set by setOriginAngleInDegrees.
    FieldState fs = new FieldState(this, "getAngleInDegrees", "_setAngleInDegrees");
    _setAngleInDegrees(angle);
    fs.close().commit(DefaultUndoRedoProvider.instance);
  }
  
  public void _setAngleInDegrees(Integer angle) {
    super.setAngleInDegrees(angle);
  }

}
