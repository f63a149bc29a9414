/*
 * Paints a vertical line down the left edge with 5-pixel ticks at top and bottom, in dark gray
 * unless another color is given; BasicBlock sets it on every block.
 */
package visualeditor.blocks.generic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border that draws only a bracket along the left edge.
 */

public class SemiBorder extends AbstractBorder {

	private static final long serialVersionUID = -6121458360045315469L;
	private Color color = Color.DARK_GRAY;

    public SemiBorder(Color color)
    {
    	this.color = color;
    }

    public SemiBorder()
    {
    }

    
    /**
     * The vertical line runs to y+h, one pixel past the bottom tick drawn at y+h-1.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        g.setColor(color);
        
        // bottom
        g.drawLine(x, y+h-1, x+5, y+h-1);
        
        // left
        g.drawLine(x, y, x, y+h);
        
        // top
        g.drawLine(x, y, x+5, y);
    }
    
    /**
     * The two overloads return different insets (2, 2, 2, 0 here and 1, 1, 1, 0 below), so the
     * result depends on which one the caller uses.
     */
    public Insets getBorderInsets(Component c)       
    {
        return new Insets(2, 2, 2, 0);
    }
    
    public Insets getBorderInsets(Component c, Insets i) {
    	i.top = 1;
    	i.bottom = 1;
    	i.left = 1;
    	i.right = 0;
    	return i;
    }

    public boolean isBorderOpaque() { return true; }

}
