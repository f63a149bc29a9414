/*
 * Exercises the model editor on a temporary .dpp file and on a bare GDLDocument: form
 * highlighting, the caret's status line, insertion and saving. The first test reaches the CodePane
 * through the editor's second child and disposes the editor's window at the end.
 */
package mitavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class MitaVioTest {

    /** Opens a model, checks a form's style from GDLDefs and the status line, edits and saves. */
    @Test
    public void opensHighlightsEditsAndSaves() throws Exception {
        File f = File.createTempFile("model", ".dpp");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "#state \"default\"\n(defvar x 1)\n");
        MitaVio editor = new MitaVio(f.getPath());
        try {
            CodePane cp = (CodePane) ((JScrollPane) editor.getComponent(1)).getViewport().getView();
            GDLDocument doc = (GDLDocument) cp.getDocument();

            // Offset 18 is the "d" of defvar, one past the opening parenthesis.
            AttributeSet defvar = doc.getCharacterElement(18).getAttributes();
            assertEquals(new Color(0, 0, 160), StyleConstants.getForeground(defvar));
            assertTrue(StyleConstants.isBold(defvar));

            cp.setCaretPosition(20);
            assertTrue(editor.positionLabel.getText(),
                    editor.positionLabel.getText().endsWith("Line:2, Position:3"));

            // Appending then saving writes the whole document back to the same file.
            doc.insertString(doc.getLength(), "(set! x 2)\n", null);
            editor.saveToFile();
            assertEquals("#state \"default\"\n(defvar x 1)\n(set! x 2)\n",
                    Files.readString(f.toPath()));
        } finally {
            SwingUtilities.getWindowAncestor(editor).dispose();
        }
    }

    /** A "#" or a slash-star inside a string is text: it neither unmatches "(" nor opens a comment. */
    @Test
    public void hashAndSlashStarInAStringAreText() throws Exception {
        GDLDocument doc = new GDLDocument();
        doc.insertString(0, "(print \"#/*\")\n(x)\n", null);
        // Offset 0 is the "(" of the first line and offset 14 the "(" of (x); both staying black
        // shows the string's characters did not change the styling.
        assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
        assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(14).getAttributes()));
    }
}
