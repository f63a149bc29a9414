/*
 * A text pane that shows a GDLDocument in a monospaced font with a number gutter on the left.
 * paintComponent draws the text first, then a divider at x=25 and, for each document line, a
 * number and a pale rule across the pane. The caret helpers turn the caret offset into a line
 * number and column by asking the document.
 */
package mitavio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JTextPane;

public class CodePane extends JTextPane {
    private GDLDocument doc;

    /**
     * The left margin of 30 keeps the text clear of the gutter, which is drawn between x=0 and
     * x=25.
     */
    CodePane(GDLDocument gDLDocument) {
        super(gDLDocument);
        this.setFont(new Font("monospaced", Font.PLAIN, super.getFont()
                .getSize()));
        this.doc = gDLDocument;
        this.setBackground(Color.WHITE);
        setMargin(new Insets(0, 30, 15, 0));
    }

    @Override
    public void setSize(Dimension d) {
        // The pane does not track the viewport width, so widening it to the parent's width keeps
        // it filling the viewport when the text is narrower. A parent must already exist when this
        // is called.
        if (d.width < this.getParent().getSize().width)
            d.width = this.getParent().getSize().width;
        super.setSize(d);
        repaint();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g);
        g2d.setColor(Color.BLACK);
        g2d.drawLine(25, 0, 25, this.getHeight());
        g2d.setColor(Color.RED);

        Color lineColor = new Color(220, 220, 220);
        int pos = 0;

        // Example: with a line height of 15 and a descent of 3, number n gets its baseline at
        // 15n-3. That puts n=0 above the top edge, so the first visible label, 1, sits beside the
        // first line.
        float lineheight = this.getFontMetrics(getFont()).getHeight();
        float offset = this.getFontMetrics(getFont()).getDescent();
        for (int n = 0; n <= doc.getLineCount(); n++) {
            pos = (int) (n * lineheight - offset);
            g2d.setColor(Color.BLACK);
            g2d.drawString(String.format("%d", n), 2, pos);
            g2d.setColor(lineColor);
            g2d.drawLine(0, pos + 2, this.getWidth(), pos + 2);
        }
    }

    public int getCaretLine() {
        return doc.getLine(this.getCaretPosition());
    }

    public int getCaretPos() {
        return doc.getPosition(this.getCaretPosition());
    }

}
