package visualeditor.editorPanels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred height, each as wide as the
 * container allows but never narrower than its preferred width, with gap pixels between them.
 */
public class BlockLayout implements LayoutManager {

	private int gap;

	public BlockLayout() {
		this(0);
	}

	public BlockLayout(int gap) {
		this.gap = gap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) { }

	@Override
	public void removeLayoutComponent(Component comp) { }

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0, n = 0;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			h += d.height;
			n++;
		}
		if (n > 1) h += gap * (n - 1);
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int y = in.top;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			c.setBounds(in.left, y, Math.max(width, d.width), d.height);
			y += d.height + gap;
		}
	}
}
