/*
 * Holds one highlighting rule from the language definitions: its name, the regex text and its
 * compiled pattern, and a style. The style attributes are built once in the constructor, and
 * getAttributes returns that same set for every match.
 */
package mitavio;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Tag {
    public Color color;

    public String tag;

    public String regex;

    public Pattern pattern;

    public boolean bold;

    public boolean italic;

    public boolean underline;

    public SimpleAttributeSet attrs;

    public Tag(String tag, String regex, Color color, boolean bold,
            boolean italic, boolean underline) {
        this.tag = tag;
        // Compiling here means a bad regex in the definitions fails as soon as the rule is
        // created.
        this.pattern = Pattern.compile(regex);
        this.regex = regex;
        this.color = color;
        this.bold = bold;
        this.underline = underline;
        this.italic = italic;
        attrs = new SimpleAttributeSet();
        StyleConstants.setBold(attrs, bold);
        StyleConstants.setItalic(attrs, italic);
        StyleConstants.setForeground(attrs, color);
        StyleConstants.setUnderline(attrs, underline);
    }

    public AttributeSet getAttributes() {
        return attrs;
    }
}
