/*
 * A styled document that colours GDL source as it is edited. Every insert or remove runs two
 * passes in order. First, syntaxhighlight restyles the edited lines using keyword rules read from
 * a bundled definitions resource. Then check walks the whole text to colour strings and block
 * comments and to mark unmatched parentheses in bold red. The second pass must follow the first
 * because syntaxhighlight replaces every attribute in its range. Line and column lookups for the
 * caret come from the root element's line elements.
 */
package mitavio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import logging.GlobalError;

public class GDLDocument extends DefaultStyledDocument {

    /**
     * Points at this document itself, and every styling call goes through it.
     */
    private StyledDocument doc;

    private AttributeSet unMatchingParenthesisColor;

    private AttributeSet unMatchingParenthesisColorBold;

    private AttributeSet stringColor;

    private AttributeSet blockCommentColor;

    private String filepath;

    /**
     * Keyword rules, sorted by ascending pattern length. syntaxhighlight applies longer patterns
     * last, so they win where matches overlap.
     */
    private List<Tag> highlighters;

    /**
     * Field initialisers run after the superclass constructor has built the content, so this holds
     * the line root that every line lookup uses.
     */
    private Element root = getDefaultRootElement();

    public GDLDocument() {
        highlighters = loadLanguageDefs(getClass().getClassLoader()
                .getResourceAsStream("mitavio/GDLDefs"));

        StyleContext sc = StyleContext.getDefaultStyleContext();

        unMatchingParenthesisColor = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground, Color.RED);
        unMatchingParenthesisColorBold = sc.addAttribute(
                SimpleAttributeSet.EMPTY, StyleConstants.Bold, true);
        stringColor = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground, new Color(0xFF00FF));
        blockCommentColor = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground, new Color(0x0000FF));
        this.doc = this;

    }

    /**
     * Lines starting with ';' and blank lines are skipped. The rest are split on commas, so the
     * regex field cannot itself contain a comma. Each space in the regex becomes \p{Space}*. The
     * regex is then wrapped so that a match needs a '(', whitespace or the start of the scanned
     * text before it, and whitespace, ')' or '"' after it; group 2 holds the keyword alone.
     * Example: 'let loop' becomes let\p{Space}*loop, which matches in '(let  loop ' and highlights
     * only 'let  loop'.
     */
    @SuppressWarnings("deprecation")
    private List<Tag> loadLanguageDefs(InputStream istream) {
        List<Tag> data = new ArrayList<Tag>();
        DataInputStream in = new DataInputStream(istream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        try {
            // Each definition line: tag,r,g,b,bold,italic,underline,regex
            while ((line = br.readLine()) != null) {
                if (!(line.startsWith(";") || line.trim().equals(""))) {
                    String[] t = line.split(",");
                    String tag = t[0];
                    int r = Integer.parseInt(t[1]);
                    int g = Integer.parseInt(t[2]);
                    int b = Integer.parseInt(t[3]);
                    boolean bold = Boolean.parseBoolean(t[4]);
                    boolean italic = Boolean.parseBoolean(t[5]);
                    boolean underline = Boolean.parseBoolean(t[6]);
                    String regex = t[7].replace(" ", "\\p{Space}*");
                    regex = String.format("(\\(|\\p{Space}+|^)(%s)(\\p{Space}+|\\)|\")", regex);
                    Tag tobj = new Tag(tag, regex, new Color(r, g, b),
                            bold, italic, underline);
                    data.add(tobj);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                br.close();
                in.close();
                istream.close();
            } catch (IOException ex) {
                GlobalError.printStackTrace(ex);
            }
        }
        // syntaxhighlight applies matches tag by tag with replace, so with this ascending order
        // the longer pattern's style ends up on top.
        Collections.sort(data, new Comparator<Tag>() {
            public int compare(Tag o1, Tag o2) {
                return new Integer(o1.regex.length())
                        .compareTo(new Integer(o2.regex.length()));
            }
        });
        return data;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attributes)
            throws BadLocationException {
        // Comparing the line count before and after the edit tells updateHighlighting whether a
        // line break was added or removed.
        int linecount = getLineCount();
        super.insertString(offset, str, attributes);
        updateHighlighting(offset, str.length(), getLineCount() - linecount);
        // check runs after highlighting so that syntaxhighlight's reset does not wipe out its
        // string, comment and parenthesis marks.
        check();
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        int linecount = getLineCount();
        super.remove(offset, length);
        updateHighlighting(offset, length, getLineCount() - linecount);
        check();
    }

    private void updateHighlighting(int offset, int length, int lineoffset) {
        try {
            // When the line count has changed, the whole document is restyled rather than only the
            // touched lines.
            if (lineoffset != 0) {
                offset = 0;
                length = getLength();
            }

            // Extends the range to whole lines. Example: typing one character at offset 10 of a
            // line spanning offsets 0 to 21 restyles 0 to 21.
            int firstLine = root.getElementIndex(offset);
            int lineStart = root.getElement(firstLine).getStartOffset();
            int lastLine = root.getElementIndex(offset + length);
            int lineEnd = root.getElement(lastLine).getEndOffset();
            syntaxhighlight(lineStart, lineEnd);
        } catch (BadLocationException e) {
        }
    }

    /**
     * A single-pass state machine over the full text. Outside strings and block comments, ';'
     * starts a line comment that ends at the next newline, and check styles nothing inside it. '#'
     * marks every still-open '(' as unmatched and empties the stack. A '(' is pushed onto the
     * stack. A ')' pops its partner and resets that '(' to plain attributes, or is itself marked
     * when the stack is empty. A quote toggles inString, and every character from one quote to the
     * next, both quotes included, turns magenta.
     */
    public void check() {
        String text = "";
        int len = doc.getLength();

        try {
            text = doc.getText(0, len);
        } catch (BadLocationException ble) {
            GlobalError.printStackTrace(ble);
        }

        int start = 0;
        int end = text.length();

        boolean inString = false;
        boolean inComment = false;
        boolean inBlockComment = false;
        Stack<Integer> openParenthesis = new Stack<Integer>();

        for (int j = start; j < end; j++) {
            char ch = text.charAt(j);
            if (ch == '\n' && inComment) {
                inComment = false;
            } else if ((ch == ';') && (!inString && !inBlockComment)) {
                inComment = true;
            } else if (!inComment) {
                if (ch == '#' && !inString && !inBlockComment) {
                    for (Integer z : openParenthesis) {
                        // Red replaces the character's attributes. Bold is then merged in without
                        // replace, so the red stays.
                        doc.setCharacterAttributes(z, 1,
                                unMatchingParenthesisColor, true);
                        doc.setCharacterAttributes(z, 1,
                                unMatchingParenthesisColorBold, false);
                    }
                    openParenthesis.clear();
                } else if (!inString && ch == '/' && j < end - 1 && text.charAt(j + 1) == '*') {
                    doc.setCharacterAttributes(j, 1, blockCommentColor, true);
                    doc.setCharacterAttributes(j + 1, 1, blockCommentColor, true);
                    inBlockComment = true;
                } else if (inBlockComment && ch == '*' && j < end - 1 && text.charAt(j + 1) == '/') {
                    doc.setCharacterAttributes(j, 1, blockCommentColor, true);
                    doc.setCharacterAttributes(j + 1, 1, blockCommentColor, true);
                    inBlockComment = false;
                } else if (!inBlockComment) {
                    if (ch != '"' && !inString) {
                        if (ch == '(') {
                            openParenthesis.push(j);
                        } else if (ch == ')') {
                            if (!openParenthesis.isEmpty()) {
                                doc.setCharacterAttributes(openParenthesis.pop(), 1,
                                        new SimpleAttributeSet(), true);
                            } else {
                                doc.setCharacterAttributes(j, 1,
                                        unMatchingParenthesisColor, true);
                                doc.setCharacterAttributes(j, 1,
                                        unMatchingParenthesisColorBold, false);
                            }
                        }
                    } else {
                        doc.setCharacterAttributes(j, 1, stringColor, true);
                        if (ch == '"') {
                            inString = !inString;
                        }
                    }
                } else {
                    doc.setCharacterAttributes(j, 1, blockCommentColor, true);
                }
            }
        }
        // Any '(' still on the stack at the end of the text has no partner, so it is marked bold
        // red.
        for (Integer j : openParenthesis) {
            doc.setCharacterAttributes(j, 1, unMatchingParenthesisColor, true);
            doc.setCharacterAttributes(j, 1, unMatchingParenthesisColorBold,
                    false);
        }
    }

    /**
     * A keyword match in the scanned substring. start and end are relative to that substring, not
     * to the document.
     */
    private class HighlightBlock implements Comparable {
        public Integer start;

        public Integer end;

        public Integer length;

        public Tag tag;

        public HighlightBlock(int start, int end, Tag tag) {
            this.start = start;
            this.end = end;
            this.tag = tag;
            length = end - start;
        }

        public int compareTo(Object o) {
            return start.compareTo(((HighlightBlock) o).start);
        }
    }

    /**
     * Clears the range to plain attributes, then collects the group 2 match of every rule. It
     * applies each rule's style with replace, so where matches overlap, the rule applied last
     * wins. Offsets are shifted by start because matching ran on the extracted substring.
     */
    protected void syntaxhighlight(int start, int end)
            throws BadLocationException {
        String text = doc.getText(start, end - start);

        List<HighlightBlock> blocks = new ArrayList<HighlightBlock>();

        doc.setCharacterAttributes(start, end - start, new SimpleAttributeSet(),
                true);

        for (Tag tag : highlighters) {
            Matcher m = tag.pattern.matcher(text);
            while (m.find()) {
                HighlightBlock b = new HighlightBlock(m.start(2), m.end(2), tag);
                blocks.add(b);
            }
        }

        for (HighlightBlock block : blocks) {
            doc.setCharacterAttributes(start + block.start, block.length,
                    block.tag.getAttributes(), true);
        }
    }

    public int getLineCount() {
        return root.getElementCount();
    }

    public int getLine(int offset) {
        if (root == null)
            return 0;
        // Returns the element index plus 1, the number CodePane draws beside the line;
        // getPosition subtracts the same 1 to get the element back.
        return root.getElementIndex(offset) + 1;
    }

    /**
     * Column within the line: the offset minus that line's start offset. Example: a line starting
     * at 40 with an offset of 47 gives 7.
     */
    public int getPosition(int offset) {
        if (root == null)
            return 0;
        int line = getLine(offset) - 1;
        Element el = root.getElement(line);
        if (el == null)
            return 0;
        return offset - el.getStartOffset();
    }

}
