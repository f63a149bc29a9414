/*
 * Window that shows a code provider's mappings in a scrollable table, with buttons to load
 * mappings from a file or save them to a file the user picks. A static field holds the current
 * window: init builds it from a code provider, instance(Map) builds one from a plain map, and
 * update revalidates whichever is set. Visibility and closing follow FileUtils.debugMode. In debug
 * mode the window is shown at construction and cannot be closed; otherwise it starts hidden and
 * closing only hides it.
 */
package monitor;

import interfaces.providers.ICodeProvider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import logging.GlobalError;

import monitor.dialogs.MappingModel;
import monitor.dialogs.MappingTable;

import util.FileUtils;

public class MappingsEditor extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private MappingTable ptable;
	private JButton loadButton = null;
	private JButton saveButton = null;
	/**
	 * Provider whose mappings the table shows and which performs the file load and save.
	 */
	private ICodeProvider ecp;

	/**
	 * Latest window created by init or instance(Map); each call replaces the previous reference.
	 */
	private static MappingsEditor instance;

	/**
	 * Lays out the table above a row of load and save buttons.
	 */
	public MappingsEditor(ICodeProvider ecp) {
		super();
		this.ecp = ecp;
		this.setSize(409, 290);
		this.setTitle("Mapping Editor");
		ptable = new MappingTable(ecp, ecp.getMappings(), new MappingModel(ecp.getMappings()));
		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(ptable); 

		jContentPane = new JPanel();
		jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.PAGE_AXIS));
		jContentPane.setSize(new Dimension(500, 500));
		jContentPane.setPreferredSize(new Dimension(500, 500));
		jContentPane.add(jScrollPane);

		setContentPane(jContentPane);

		loadButton = new JButton("Load from file..");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onLoadPressed();
			}
		});
		saveButton = new JButton("Save to file..");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSavePressed();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		// Glue pushes both buttons to the right edge, with a 10 pixel gap between them.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(loadButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(saveButton);

		jContentPane.add(Box.createRigidArea(new Dimension(0, 5)));
		jContentPane.add(buttonPanel);

		// In debug mode the close button does nothing, so the window stays up. Otherwise closing
		// only hides it, and the same instance can be shown again.
		if(FileUtils.debugMode)
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		else
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// The window appears at once only in debug mode; otherwise a caller must show it.
		this.setVisible(FileUtils.debugMode);
	}

	/**
	 * Builds the same layout over a plain map, with no code provider assigned.
	 */
	public MappingsEditor(Map<String,String> mapping) {
		super();
		this.setSize(409, 290);
		this.setTitle("BogoMappingEditor");
		ptable = new MappingTable(mapping, new MappingModel(mapping));
		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(ptable); 

		jContentPane = new JPanel();
		jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.PAGE_AXIS));
		jContentPane.setSize(new Dimension(500, 500));
		jContentPane.setPreferredSize(new Dimension(500, 500));
		jContentPane.add(jScrollPane);
		setContentPane(jContentPane);

		loadButton = new JButton("Load from file..");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onLoadPressed();
			}
		});
		saveButton = new JButton("Save to file..");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSavePressed();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(loadButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(saveButton);

		jContentPane.add(Box.createRigidArea(new Dimension(0, 5)));
		jContentPane.add(buttonPanel);

		if(FileUtils.debugMode)
			this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		else
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		this.setVisible(FileUtils.debugMode);
	}
	
	/**
	 * Asks for a file and hands its absolute path to the provider. Cancelling does nothing, and
	 * any exception ends in a warning dialog rather than propagating.
	 */
	private void onLoadPressed() {
		try {
			String filename = null;
			JFileChooser fc = new JFileChooser();

			int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            filename = fc.getSelectedFile().getAbsolutePath();
			ecp.loadMappingsFromFile(filename);
        }
		} catch (Exception e){
			GlobalError.warning("Failed to load mappings");
		}
	}

	/**
	 * Save counterpart of onLoadPressed, using a save dialog and the same warning on any
	 * exception.
	 */
	private void onSavePressed() {
		try {
			String filename = null;
			JFileChooser fc = new JFileChooser();
	
			int returnVal = fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            filename = fc.getSelectedFile().getAbsolutePath();
			ecp.saveMappingsToFile(filename);
        }
		} catch (Exception e){
			GlobalError.warning("Failed to save mappings");
		}
	}

	/**
	 * Revalidate the mappings.
	 */
	public void revalidate() {
		// Only the table is revalidated, so it lays itself out again after the mappings change.
		ptable.revalidate();
	}

	/**
	 * Static hook for callers without a reference; it does nothing until a window has been
	 * created.
	 */
	public static void update() {
		if (instance != null)
			instance.revalidate();
	}

	/**
	 * Replaces the shared instance with a new editor over the given map and returns it.
	 */
	public static MappingsEditor instance(Map<String, String> mapping) {
		instance = new MappingsEditor(mapping);
		return instance;
	}

	/**
	 * May return null before init or instance(Map) has run.
	 */
	public static MappingsEditor instance() {
		return instance;
	}

	public static void init(ICodeProvider ecp) {
		instance = new MappingsEditor(ecp);
		// Overrides the 409 by 290 size that the constructor sets.
		instance.setSize(500,500);
	}

}
