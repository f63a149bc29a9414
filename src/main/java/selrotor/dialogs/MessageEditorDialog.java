/*
 * Modal dialog for editing a message held as a string-keyed map: a text field edits the "label"
 * entry, and a DictionaryTable built over the same map shows its entries. Edits are written into
 * the map passed in, so the caller sees changes directly without any return value. The label is
 * written back on Enter and on focus loss. editDictionary shows the dialog, and because it is
 * modal the call blocks until Close disposes it.
 */
package selrotor.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import monitor.dialogs.DictionaryTable;
import monitor.dialogs.MapModel;

public class MessageEditorDialog extends JDialog {
    private static final long serialVersionUID = 3592317690627774962L;

    // used to store changes to contents        
    public  Map<String, Object> contents;
    public  Map<String, Object> displayContents;
    private JButton             closeButton;
    private JPanel jContentPane = null;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JTextField labelField;
    private DictionaryTable ptable;

    /**
     * Constructs the message editor dialog.
     */
    public MessageEditorDialog(Frame frame, Map<String, Object> msg) {
        // The true argument makes the dialog modal, so setVisible(true) in editDictionary blocks
        // its caller.
        super(frame, "Message Editor", true);
        // The map is kept by reference, not copied; it must be set before initComponents, which
        // reads its "label" entry.
        contents = msg;
        ptable = new DictionaryTable("Message", null, contents, new MapModel(
                null, null, contents, false), false);

        jContentPane = new JPanel();
        jContentPane.setLayout(new BorderLayout());
        jContentPane.setSize(new Dimension(500, 400));
        jContentPane.setPreferredSize(new Dimension(500, 400));
        initComponents();

        // jScrollPane1 is created in initComponents, so this has to follow that call.
        jScrollPane1.setViewportView(ptable);
        setContentPane(jContentPane);

        // The dialog takes the panel's fixed 500 by 400 size.
        setSize(jContentPane.getSize());
    }

    public void editDictionary() {
        this.setVisible(true);
    }

    private void initComponents() {

        labelField = new JTextField();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        closeButton = new JButton();

        // A map without a "label" entry makes get return null and toString throw, so construction
        // fails. Any value is shown through toString, but writing back always stores a String.
        labelField.setText(contents.get("label").toString());
        labelField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                labelFieldKeyPressed(evt);
            }
        });
        labelField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                labelFieldFocusLost(evt);
            }

        });

        jLabel3.setText("Label:");

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Layout: the label and text field share the top row, the table's scroll pane takes the
        // remaining space as the window grows, and Close sits at the trailing edge of the bottom
        // row.
        GroupLayout layout = new GroupLayout
                (jContentPane);


        jContentPane.setLayout(layout);

        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
                            layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel3))
                            .addGap(19, 19, 19)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labelField,
                                        GroupLayout.DEFAULT_SIZE,
                                        319, Short.MAX_VALUE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, 
                            layout.createSequentialGroup()
                            .addComponent(closeButton)
                            .addPreferredGap(
                                    LayoutStyle.ComponentPlacement.RELATED)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelField,
                            GroupLayout.PREFERRED_SIZE,
                            GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)))
        );
    }

    private void labelFieldKeyPressed(KeyEvent evt) {
        // Only Enter commits from the keyboard; the focus listener below covers leaving the field
        // without pressing Enter.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            contents.put("label", labelField.getText());
        }
    }

    private void labelFieldFocusLost(FocusEvent evt) {
        contents.put("label", labelField.getText());
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        // Closing reverts nothing; any label already stored in the map stays there.
        dispose();
    }
}
