/*
 * Modal dialog that shows a ResourceBrowserModel built from the given directory and keeps the
 * column 1 value of the row picked with the Select button. Because the dialog is modal, the
 * constructor only returns once the dialog is closed, so the caller reads getSelected() right
 * after constructing it.
 */
package cheshire.panels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SelectResourceDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 6097831402432430542L;
	private JTable resourcesTable;
	private ResourceBrowserModel gameResourcesModel;
	private String selected = null;

	public SelectResourceDialog(JFrame owner, File resDir) {
		super(owner, "Select resource", true);
		setLayout(new BorderLayout());
		resourcesTable = new JTable();
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(resourcesTable);
		gameResourcesModel = new ResourceBrowserModel(resDir);
		resourcesTable.setModel(gameResourcesModel);
		getContentPane().add(sp);
		JPanel buttonPane = new JPanel();
		JButton button = new JButton("Select");
		buttonPane.add(button);
		button.addActionListener(this);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setSize(480, 480);
		// Blocks here until actionPerformed or the window's close button disposes the dialog.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = resourcesTable.getSelectedRow();
		// With no row selected the click does nothing and the dialog stays open.
		if (row < 0)
			return;
		selected = (String) gameResourcesModel.getValueAt(row, 1);
		setVisible(false);
		dispose();
	}

	/**
	 * Stays null when the dialog was closed without a selection.
	 */
	public String getSelected() {
		return selected;
	}

}
