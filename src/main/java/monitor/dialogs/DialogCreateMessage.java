/*
 * Modal dialog for composing a message and sending it to an entity. The sender and recipient
 * combos both list the sorted keys of the code provider's mappings, and a DictionaryTable edits
 * the message body. On Send, a deep copy of the body gains label, sender and origin entries. That
 * copy is recorded in MessageHistory and then executed through ExecutionProxy for the recipient.
 * After a send that does not throw, static fields remember the sender, recipient, label and a deep
 * copy of the body, and the next dialog created starts from them.
 */
package monitor.dialogs;

import exe.ExecutionProxy;

import interfaces.providers.ICodeProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;

import logging.GlobalError;

import monitor.MessageHistory;

import util.Dolly;

/**
 * The last* fields are static, so the remembered values are shared by every instance in the
 * process, not per dialog.
 */
@SuppressWarnings("rawtypes")
public class DialogCreateMessage extends JDialog 
{
	private static final long serialVersionUID = 1950615016973840846L;
	/**
	 * The body as edited in the table; label, sender and origin are added only to the copy that is
	 * sent, so they never appear here.
	 */
	private Map<String, Object> contents;
	private JButton sendButton;
	private JButton closeButton;
	private JComboBox fromComboBox;
	private JComboBox recipientComboBox;
	private JPanel jContentPane = null;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	private JTextField labelField;
	private DictionaryTable ptable;
	private ICodeProvider ecp;
	private static String lastSender = "";
	private static String lastRecipient = "";
	private static String lastLabel = "";
	/**
	 * Stays null until the first successful send, so the first dialog opens with an empty body.
	 */
	private static Map<String, Object> lastContents = null;
	

	public DialogCreateMessage(Frame frame, ICodeProvider ecp) 
	{
		super(frame, "Message Editor", true);

		this.ecp = ecp;
		contents = new HashMap<String, Object>();
		// No provider is given, so the table registers no observer and its list and dictionary
		// editors receive a null provider.
		ptable = new DictionaryTable("New message", null, contents, new MapModel(null, null, contents, false), false);
		jContentPane = new JPanel();
		jContentPane.setLayout(new BorderLayout());
		jContentPane.setSize(new Dimension(500, 400));
		jContentPane.setPreferredSize(new Dimension(500, 400));
		// Must run before the scroll pane is used below, because it creates jScrollPane1; it also
		// reads ecp, which is assigned above.
		initComponents();
		jScrollPane1.setViewportView(ptable);
		setContentPane(jContentPane);
		setSize(jContentPane.getSize());
		// The combos are editable, so a remembered name is shown even if it is no longer among the
		// mappings; on the first dialog all three are empty strings.
		fromComboBox.setSelectedItem(lastSender);
		recipientComboBox.setSelectedItem(lastRecipient);
		labelField.setText(lastLabel);
		// Each remembered value is deep-cloned so edits here cannot alter lastContents. A cloning
		// failure is swallowed, which can leave the body partly filled, and the change event that
		// would refresh the table is then skipped.
		if (lastContents != null) {
			try {
				contents.clear();
				for (String key: lastContents.keySet()) {
					contents.put(key, Dolly.deepClone(lastContents.get(key)));
				}
				((AbstractTableModel) ptable.getModel()).fireTableDataChanged();
			}  catch (Exception e) {
			}
		}
	}

	/**
	 * Because the dialog is modal, this call blocks until the dialog is closed or disposed.
	 */
	public void editDictionary() 
	{
		setVisible(true);
	}
  
	private void initComponents() 
	{
		fromComboBox = new JComboBox();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		recipientComboBox = new JComboBox();
		labelField = new JTextField();
		jLabel3 = new JLabel();
		jScrollPane1 = new JScrollPane();
		sendButton = new JButton();
		closeButton = new JButton();
		// Both combos get the same names, sorted alphabetically, so a new mapping appears only in
		// dialogs created after it exists.
		Set<String> entityNamesSet = ecp.getMappings().keySet(); 
		String[] entityNames = new String[entityNamesSet.size()];
		entityNames = entityNamesSet.toArray(entityNames);
		Arrays.sort(entityNames);
		fromComboBox.setEditable(true);
		fromComboBox.setModel(new DefaultComboBoxModel<String>(entityNames));

		jLabel1.setText("From:");

		jLabel2.setText("To:");

		recipientComboBox.setEditable(true);
		recipientComboBox.setModel(new DefaultComboBoxModel<String>(entityNames));

		labelField.setText("Put label here");

		jLabel3.setText("Label:");

		sendButton.setText("Send");
		sendButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				sendButtonActionPerformed(evt);
			}
		});

		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				closeButtonActionPerformed(evt);
			}
		});

		// Labels sit in one column and the fields stretch from a 319 preferred width. The table
		// takes the remaining height, and Close comes before Send at the trailing edge.
		GroupLayout layout = new GroupLayout(jContentPane);
		jContentPane.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1)
												.addComponent(jLabel2).addComponent(jLabel3))
												.addGap(19, 19, 19)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(recipientComboBox, 0, 319, Short.MAX_VALUE)
														.addComponent(fromComboBox, 0, 319, Short.MAX_VALUE)
														.addComponent(labelField, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)))
														.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
																.addComponent(closeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(sendButton)))
																.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(fromComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel1))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel2)
										.addComponent(recipientComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(labelField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel3))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
												.addGap(18, 18, 18)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(sendButton)
														.addComponent(closeButton))
														.addContainerGap()));
	}

	/**
	 * Clones the message again so the history entry and the executed map are separate objects.
	 * History is written before execution, so a message is recorded even when execution throws.
	 * The execution result is returned but the caller ignores it.
	 */
	private Object sendMessage(String from, String recipient, Map<String, Object> message) throws Throwable {
		Map<String, Object> msg = (Map<String, Object>) Dolly.deepClone(message);
		MessageHistory.instance().pushMessageOut(from, recipient, msg);
		return ExecutionProxy.instance().execute(recipient, msg);
	}

	/**
	 * Works on a clone so the added label, sender and origin keys do not leak into the table. The
	 * remembered fields are updated only after sendMessage returns, so a failed send keeps the
	 * previous values. Any Throwable is logged through GlobalError and the dialog stays open for
	 * another try.
	 */
	private void sendButtonActionPerformed(ActionEvent evt) {
		try {
			Map<String, Object> msg = (Map<String, Object>) Dolly.deepClone(contents);
			msg.put("label", labelField.getText());
			String from = (String) fromComboBox.getSelectedItem();
			msg.put("sender", from);
			msg.put("origin", from);
			String recipient = (String) recipientComboBox.getSelectedItem();
			sendMessage(from, recipient, msg);

			lastContents = (Map<String, Object>) Dolly.deepClone(contents);
			lastRecipient = new String(recipient);
			lastSender = new String(from);
			lastLabel = new String(labelField.getText());
		} catch (Throwable e) {
			GlobalError.printStackTrace(e);
		}
	}

	/**
	 * Closing discards the current edits; only values remembered from a successful send carry over
	 * to the next dialog.
	 */
	private void closeButtonActionPerformed(ActionEvent evt) {
		dispose();
	}
}
