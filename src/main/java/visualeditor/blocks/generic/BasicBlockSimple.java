package visualeditor.blocks.generic;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * One-row block: only blockPanel shows, filling the block, so it may grow in height. The header
 * button and targetsArea exist for the inherited methods but are never added.
 */
public abstract class BasicBlockSimple extends BasicBlock {

	private static final long serialVersionUID = -5340311917427416218L;

	public BasicBlockSimple(Element e) {
		super(e);
	}

	@Override
	protected void initComponents() {
		setBorder(new SemiBorder());
		targetsArea = new JPanel(false);
		blockPanel = new JPanel();
		blockPanel.setLayout(new BoxLayout(blockPanel, BoxLayout.LINE_AXIS));
		blockLabel = new JButton();
		setLayout(new BorderLayout());
		add(blockPanel, BorderLayout.CENTER);
	}
}
