/*
 * A stand-alone editor window for one GDL file named on the command line. The constructor reads
 * the file into a string and builds a frame around this panel. It then loads the text into a
 * CodePane backed by a new GDLDocument, which highlights the text as it is inserted. A caret
 * listener keeps the status label showing the file, line and column. Both the Save button and
 * Ctrl-S ask for confirmation before saveToFile overwrites the file with the whole document text.
 * Closing the window exits the process.
 */
package mitavio;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import logging.GlobalError;

public class MitaVio extends javax.swing.JPanel implements CaretListener {
    private static final long serialVersionUID = -3456766496389625810L;

    private javax.swing.JScrollPane codeEditorScroll;

    private javax.swing.JPanel menuPanel;

    private javax.swing.JButton saveButton;

    private CodePane cp;

    /**
     * Set once in the constructor; both reading and saving use this path.
     */
    String codePath = null;

    String theCode = "";

    JLabel positionLabel;

    public MitaVio(String codepath) {
        codePath = codepath;
        try {
            // getLines reports read errors itself and returns an empty string, so a missing file
            // opens an empty editor.
            this.theCode = this.getLines(codepath);
        } catch (Exception e) {
            GlobalError.printStackTrace(e);
        }

        JFrame frame = new JFrame("MitaVio");
        initComponents();
        // Replaces the GroupLayout set in initComponents, so the Save button and the position
        // label sit in a single row.
        menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.LINE_AXIS));
        positionLabel = new JLabel();
        menuPanel.add(positionLabel);
        frame.add(this);
        frame.setSize(new Dimension(800, 600));
        frame.setPreferredSize(new Dimension(800, 600));
        cp = new CodePane(new GDLDocument());
        try {
            // Inserting through the document triggers its highlighting and parenthesis checks on
            // the loaded text.
            cp.getDocument().insertString(0, this.theCode, null);
        } catch (BadLocationException e) {
            GlobalError.printStackTrace(e);
        }
        cp.setVisible(true);
        codeEditorScroll.setViewportView(cp);
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Ends the process when the window closes, without saving.
                System.exit(0);
            }
        });
        cp.addCaretListener(this);
        cp.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Ctrl-S save
                if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_S) {
                    JOptionPane dialog = new JOptionPane();
                    // With OK_CANCEL_OPTION the dialog returns OK_OPTION on confirm, which has the
                    // same value as YES_OPTION, so this test accepts OK.
                    int choice = dialog.showConfirmDialog(null,
                            "Do you want to overwrite " + codePath + " ?",
                            "Save file", JOptionPane.OK_CANCEL_OPTION);
                    if (choice == JOptionPane.YES_OPTION) {
                        saveToFile();
                    }
                }
            }
        });

        // Called by hand so the label shows the start position before the caret first moves; the
        // null event is never read.
        caretUpdate(null);
    }

    /**
     * Any failure, including a missing file, is logged as a warning and gives an empty string
     * instead of an exception.
     */
    private String getLines(String filename) throws Exception {
        try {
            try (InputStream fstream = new FileInputStream(filename)) {
                return this.getLines(fstream);
            }
        } catch (Exception e) {
            GlobalError
                    .warning(String.format("Error reading file %s", filename));
            return "";
        }
    }

    /**
     * readLine drops every line terminator and a '\n' is appended to each line. CRLF text
     * therefore comes back with plain newlines, and nonempty text always ends in one. A later save
     * writes it that way.
     */
    private String getLines(InputStream stream) throws Exception {
        DataInputStream in = new DataInputStream(stream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder data = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                data.append(new StringBuilder().append(line).append("\n")
                        .toString());
            }
        } catch (IOException e) {
            throw new Exception("Error reading file");
        }
        return data.toString();
    }

    /**
     * Builds a panel with the Save button above a scroll pane that fills the rest of this panel.
     * The constructor fills the scroll pane's viewport later.
     */
    private void initComponents() {

        menuPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        codeEditorScroll = new javax.swing.JScrollPane();

        saveButton.setText("Save");
        saveButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                saveButtonMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout menuPanelLayout = new javax.swing.GroupLayout(
                menuPanel);
        menuPanel.setLayout(menuPanelLayout);
        menuPanelLayout.setHorizontalGroup(menuPanelLayout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        menuPanelLayout.createSequentialGroup().addComponent(
                                saveButton).addContainerGap(356, Short.MAX_VALUE)));
        menuPanelLayout
                .setVerticalGroup(menuPanelLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(saveButton));

        codeEditorScroll.setAutoscrolls(true);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(menuPanel, javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(codeEditorScroll,
                        javax.swing.GroupLayout.DEFAULT_SIZE, 400,
                        Short.MAX_VALUE));
        layout
                .setVerticalGroup(layout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                layout
                                        .createSequentialGroup()
                                        .addComponent(
                                                menuPanel,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(
                                                codeEditorScroll,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                253, Short.MAX_VALUE)));
    }

    /**
     * Asks the same confirmation as the Ctrl-S handler. It is fired by a mouse click rather than
     * through the button's action.
     */
    private void saveButtonMouseClicked(java.awt.event.MouseEvent evt) {
        JOptionPane dialog = new JOptionPane();
        int choice = dialog.showConfirmDialog(null, "Do you want to overwrite "
                + codePath + " ?", "Save file", JOptionPane.OK_CANCEL_OPTION);
        if (choice == JOptionPane.YES_OPTION) {
            saveToFile();
        }
    }

    /**
     * Writes the full document text over the file (append false) in the platform's default
     * charset. Errors are only logged.
     */
    public void saveToFile() {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(codePath,
                    false));
            out.write(cp.getDocument().getText(0,
                    cp.getDocument().getLength()));
            out.close();
        } catch (Exception e) {
            GlobalError.printStackTrace(e);
        }
    }

    /**
     * Expects the file path as the first argument. If setting the system look and feel fails, the
     * failure is ignored and the default is kept.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {

        }
        new MitaVio(args[0]);
    }

    public void caretUpdate(CaretEvent e) {
        // Line is getCaretLine's value, which is the element index plus 1.
        positionLabel.setText(String.format(
                "      File: %s, Line:%d, Position:%d", codePath, cp
                        .getCaretLine(), cp.getCaretPos()));
    }
}
