package cheshire.panels;

import java.io.File;

/**
 * The project's mappings table: the monitor's mappings table over the mappings file, with the
 * add and remove actions of the project panel's buttons.
 */
public class MappingTable extends monitor.dialogs.MappingTable {

	private static final long serialVersionUID = -7305722417416001446L;

	public MappingTable(MappingModel model, File gameDir) {
		super(model.getMap(), model);
	}

	/**
	 * Removes the selected row's mapping; nothing without a selection.
	 */
	public void removeMapping() {
		int row = getSelectedRow();
		if (row >= 0)
			removeMapping(row);
	}
}
