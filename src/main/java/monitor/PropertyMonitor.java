/*
 * Window showing a persistent storage provider's contents in a table that fills the frame. init
 * keeps the created window in the static instance, and update revalidates its table, so callers
 * can refresh it after storage changes without holding a reference. In debug mode it is shown at
 * construction and cannot be closed; otherwise it starts hidden and closing only hides it.
 */
package monitor;

import interfaces.providers.IPersistentStorageProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import util.FileUtils;

public class PropertyMonitor extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private PropertyTable ptable;
	private JButton refreshButton = null;

	private static PropertyMonitor instance;

	public PropertyMonitor(IPersistentStorageProvider storage) {
		super();
		this.setSize(409, 290);
		this.setTitle("Property Monitor");
		// Table and model are both built over the same storage provider.
		ptable = new PropertyTable(storage, new StorageModel(storage));
		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(ptable); 

		jContentPane = new JPanel();
		jContentPane.setLayout(new BorderLayout());
		jContentPane.setSize(new Dimension(500, 500));
		jContentPane.setPreferredSize(new Dimension(500, 500));
		jContentPane.add(jScrollPane, BorderLayout.CENTER);
		setContentPane(jContentPane);

		if(FileUtils.debugMode)
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		else
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		this.setVisible(FileUtils.debugMode);
	}
	
	private void onButtonPressed() {
		ptable.revalidate();
	}

	/**
	 * Revalidate the monitor.
	 */
	public void revalidate() {
		ptable.revalidate();
	}

	public static void update() {
		if (instance != null)
			instance.revalidate();
	}

	/**
	 * Returns null until init has run.
	 */
	public static PropertyMonitor instance() {
		return instance;
	}

	public static void init(IPersistentStorageProvider storage) {
		instance = new PropertyMonitor(storage);
		// Replaces the 409 by 290 size set in the constructor.
		instance.setSize(500,500);
	}

}
