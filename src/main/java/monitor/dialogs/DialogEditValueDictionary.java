/*
 * Modal dialog that edits a nested dictionary value in a DictionaryTable, whose MapModel receives
 * the same provider, base key and readonly flag. When a provider is given, the table observes it,
 * so unregisterObserver should be called once the dialog is done.
 */
package monitor.dialogs;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DialogEditValueDictionary extends JDialog 
{

	private static final long serialVersionUID = 1950615016973840846L;
  private JPanel jContentPane = null;
  
  private JScrollPane jScrollPane = null;

  private DictionaryTable ptable;

  public DialogEditValueDictionary(IPersistentStorageProvider p , String name, Frame frame, HashMap<String, Object> dict, String baseKey, boolean readonly) 
  {
    super(frame, "Dictionary Editor - " + name, true);
    // The dialog is never packed, so it stays at 409x290 and the content pane's 500x500 preferred
    // size does not resize it.
    setSize(409, 290);
    ptable = new DictionaryTable(baseKey, p, dict, new MapModel(p, baseKey, dict, readonly), readonly);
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
   * Forwards to the table, which detaches from the provider only if it was created with one.
   */
  public void unregisterObserver() {    
    ptable.unregisterObserver();
  }

  public void editDictionary() 
  {
    setVisible(true);
  }
}
