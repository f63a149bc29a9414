/*
 * Modal dialog for choosing a font family, bold and italic styles, and a size, with a read-only
 * sample field showing the current choice. The constructor lays out the controls in a
 * GridBagLayout, then copies the initial font into them. Changes to the family list or the style
 * checkboxes call updateFont, which rebuilds the font through getSelectedFont and applies it to
 * the sample. Callers read the result with getSelectedFont.
 */
package selrotor.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontDialog extends JDialog implements ActionListener, ListSelectionListener
{  
    private static final long serialVersionUID = 3810096595413067589L;
    
    private JList family;
    private JCheckBox bold;
    private JCheckBox italic;
    private JSpinner size;
    private JTextField sample;

    /**
        Constructs a font dialog for choosing a font.
        @param parent the parent frame
        @param f the initial font
    */
    public FontDialog(JFrame parent, Font f)
    {
        super(parent, "FontDialog", true);
        setSize(500, 200);
        Container contentPane = getContentPane();
        GridBagLayout gbl = new GridBagLayout();
        contentPane.setLayout (gbl);

        GraphicsEnvironment env =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = env.getAvailableFontFamilyNames();
        family = new JList (fontNames);
        JScrollPane familyScroller = new JScrollPane();
        familyScroller.setViewportView (family);
        familyScroller.setMinimumSize (new Dimension (180, 100));
        // If the initial family is not installed, nothing is selected, and getSelectedFont then
        // passes a null family name.
        family.setSelectedValue (f.getFamily(), true);

        bold = new JCheckBox("Bold");
        italic = new JCheckBox("Italic");

        JLabel label1 = new JLabel("Size: ");
        size = new JSpinner();
        // The default spinner model holds Integer values, which getSelectedFont casts; this value
        // is replaced by the initial font's size further down.
        size.setValue(Integer.valueOf(12));

        sample = new JTextField();
        sample.setEditable(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0;
        gbc.weighty = 100;
        // Grid: the family list fills column 0, rows 0 to 2; bold and italic span columns 1 and 2
        // on rows 0 and 1; the size label and spinner share row 2; the sample spans row 3. A
        // weighty of 100 gives extra height to the upper rows, and 0 keeps the sample row fixed.
        add (familyScroller, gbc, 0, 0, 1, 3);

        gbc.weightx = 100;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        add (bold, gbc, 1, 0, 2, 1);
        add (italic, gbc, 1, 1, 2, 1);
        add (label1, gbc, 1, 2, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add (size, gbc, 2, 2, 1, 1);

        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.weighty = 0;
        add (sample, gbc, 0, 3, 4, 1);
        sample.setText ("Sample text 1 2 3");

        bold.addActionListener (this);
        italic.addActionListener (this);
        family.addListSelectionListener(this);
        
        // setSelected and setValue fire no action events here, so updateFont is called explicitly
        // to show the initial font in the sample.
        size.setValue (f.getSize());
        bold.setSelected (f.isBold());
        italic.setSelected (f.isItalic());
        updateFont();
    }

    /**
     * Places c at cell (x, y) spanning w by h cells. It mutates the shared constraints object, so
     * fill, anchor and weights set by the caller carry over.
     */
    private void add(Component c, GridBagConstraints gbc, int x, int y, int w, int h)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        getContentPane().add(c, gbc);
    }

    public void valueChanged(ListSelectionEvent evt) {
        updateFont();
    }

    public void actionPerformed(ActionEvent evt) {
        updateFont();
    }

    private void updateFont() {
        Font font = getSelectedFont();
        sample.setFont (font);
        repaint();
    }

    /**
        Gets the selected font.
        @return the font selected in the dialog
    */
    public Font getSelectedFont()
    {
        // The style is the sum of the flags: bold and italic gives Font.BOLD + Font.ITALIC, that
        // is 1 + 2 = 3, and neither gives 0 (plain).
        return new Font((String)family.getSelectedValue(),
            (bold.isSelected() ? Font.BOLD : 0)
            + (italic.isSelected() ? Font.ITALIC : 0), 
            ((Integer)size.getValue()).intValue());
    }
}
