package plugins;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;

import java.util.List;

import javax.swing.JOptionPane;

public class ExtOperations extends BasicPlugin {

	public ExtOperations() {
		super("ext", "Alex Doe", "Ext Operations", "1.0", false);
		// Registers every public apply_ method; here that yields the tag "question".
		this.registerMethods();
	}
	
	/**
	 * Presents a question dialog to the user using the JOptionPane.
	 * 
	 * @param node calling node
	 * @param vm calling virtual machine
	 * @param args single element holding the question text
	 * @return 1 if the user clicked on Yes, false otherwise or when the argument count is not 1.
	 * @throws Exception
	 */
	public Object apply_question(ISystem node, IVM vm, List<Object> args) throws Exception {
		// A wrong argument count returns false without showing a dialog.
		if (args.size() != 1) return false;
		
		int value = JOptionPane.showConfirmDialog(null, args.get(0).toString(), "Question", JOptionPane.YES_NO_OPTION);
		// Yes returns Integer 1; No or closing the dialog returns Boolean false.
		return value == JOptionPane.YES_OPTION ? 1 : false;
	}
	
}
