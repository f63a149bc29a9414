/*
 * Window listing the message history in a scrollable table, with a button that opens a dialog for
 * creating a new message through the code provider. init stores a new window in the static
 * instance, and update revalidates it when one exists. In debug mode the window is shown at
 * construction and ignores the close button. Otherwise it starts hidden and closing only hides it,
 * so the same instance can be shown again later.
 */
package monitor;

import interfaces.providers.ICodeProvider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import monitor.dialogs.DialogCreateMessage;
import monitor.dialogs.MessageHistoryModel;
import monitor.dialogs.MessageTable;

import util.FileUtils;

public class MessageMonitor extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private MessageTable ptable;
	private JButton newButton = null;
	private ICodeProvider ecp;

	private static MessageMonitor instance;

	public MessageMonitor(ICodeProvider ecp) {
		super();
		this.ecp = ecp;
		this.setSize(409, 290);
		this.setTitle("Message Monitor");
		// The model is built with no arguments, so its rows come from MessageHistoryModel's own
		// code.
		ptable = new MessageTable(new MessageHistoryModel());
		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(ptable);

		jContentPane = new JPanel();
		jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.PAGE_AXIS));
		jContentPane.setSize(new Dimension(500, 500));
		jContentPane.setPreferredSize(new Dimension(500, 500));
		jContentPane.add(jScrollPane);

		setContentPane(jContentPane);

		newButton = new JButton("New message...");
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onNewPressed();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		buttonPanel.add(newButton);

		jContentPane.add(Box.createRigidArea(new Dimension(0, 5)));
		jContentPane.add(buttonPanel);

		if(FileUtils.debugMode)
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		else
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		this.setVisible(FileUtils.debugMode);
	}
	
	private void onNewPressed() {
		// Each press opens a fresh dialog owned by this window and bound to the same provider.
		DialogCreateMessage dialog = new DialogCreateMessage(this, ecp);
		dialog.setVisible(true);
	}

	/**
	 * Revalidate the monitor.
	 */
	public void revalidate() {
		// Only the table is revalidated, so new history rows get laid out.
		ptable.revalidate();
	}

	/**
	 * Static hook for callers without a reference; it does nothing before init.
	 */
	public static void update() {
		if (instance != null)
			instance.revalidate();
	}

	/**
	 * Returns null until init has run.
	 */
	public static MessageMonitor instance() {
		return instance;
	}

	public static void init(ICodeProvider ecp) {
		instance = new MessageMonitor(ecp);
		// Enlarges the frame from the 409 by 290 size the constructor sets.
		instance.setSize(500,500);
	}

}
