/*
 * Modal dialog that edits a list value in a ListTable backed by a ListModel. Both receive the same
 * provider, base key and readonly flag, so edits touch the base key on the provider.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogEditValueList extends JDialog 
{

	private static final long serialVersionUID = 1950615016973840846L;
  private JPanel jContentPane = null;
  
  private JScrollPane jScrollPane = null;

  private ListTable ptable;

  public DialogEditValueList(IPersistentStorageProvider p , String name, Frame frame, List<Object> list, String baseKey, boolean readonly) 
  {
    super(frame, "List Editor - " + name, true);
    setSize(409, 290);
    // The same list object is handed to the table and the model, so the table and the model act on
    // one list, not on copies.
    ptable = new ListTable(baseKey, p, list, new ListModel(p, baseKey, list, readonly), readonly);
    jScrollPane = new JScrollPane();
    jScrollPane.setViewportView(ptable);
    jContentPane = new JPanel();
    jContentPane.setLayout(new BorderLayout());
    jContentPane.setSize(new Dimension(500, 500));
    jContentPane.setPreferredSize(new Dimension(500, 500));
    jContentPane.add(jScrollPane);
    setContentPane(jContentPane);
  }
  
  /**
   * Forwards to the table so it can stop observing the provider once the dialog is finished.
   */
  public void unregisterObserver() {        
    ptable.unregisterObserver();
  }

  public void editList() 
  {
    setVisible(true);
  }
}
