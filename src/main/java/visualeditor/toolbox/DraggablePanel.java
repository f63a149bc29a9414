/*
 * Builds a SourceJPanel subclass that stacks its children vertically and shows one fixed text
 * label on a light red panel with a raised bevel border.
 */
package visualeditor.toolbox;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import visualeditor.dndpanels.SourceJPanel;

public class DraggablePanel extends SourceJPanel {

	private static final long serialVersionUID = -1010164922611304324L;

	private JLabel uidLabel;

	public DraggablePanel() {
		// BoxLayout must be given this same panel as its target, or Swing rejects it at layout
		// time.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		uidLabel = new JLabel("Only draggable");

		add(uidLabel);

		setBackground(new Color(255, 204, 204));

		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

	}

}
