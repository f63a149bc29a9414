package cheshire.panels;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.TableModelEvent;

/**
 * The game's mappings file ("entity model" per line) as a table model. The file is loaded on
 * construction, created with "init init" when missing, and saved after every change. The last one
 * built is kept for the visual editor's blocks.
 */
public class MappingModel extends monitor.dialogs.MappingModel {

	private static final long serialVersionUID = 2840069338562342117L;
	private static MappingModel instance;
	private File file;

	public MappingModel(File gameDir) {
		super(new TreeMap<String, String>());
		file = new File(gameDir, "mappings");
		try {
			if (!file.exists())
				Files.writeString(file.toPath(), "init init\n");
			for (String line : Files.readAllLines(file.toPath())) {
				String[] sl = line.split(" ");
				if (sl.length == 2)
					storage.put(sl[0], sl[1]);
			}
		} catch (IOException e) {
			ProjectPanel.error("Error reading mappings: %s\n", e.getMessage());
		}
		instance = this;
	}

	public static MappingModel instance() {
		return instance;
	}

	Map<String, String> getMap() {
		return storage;
	}

	/**
	 * The models the mappings name, each once, sorted.
	 */
	public List<String> getDefinedModels() {
		List<String> models = new ArrayList<String>();
		for (String model : storage.values()) {
			if (!models.contains(model))
				models.add(model);
		}
		Collections.sort(models);
		return models;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);
		fireTableDataChanged();
	}

	/**
	 * Every change reaches the table through an event, so the file is written here.
	 */
	@Override
	public void fireTableChanged(TableModelEvent e) {
		super.fireTableChanged(e);
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> m : storage.entrySet())
			out.append(m.getKey()).append(' ').append(m.getValue()).append('\n');
		try {
			Files.writeString(file.toPath(), out);
		} catch (IOException ex) {
			ProjectPanel.error("Error writing mappings: %s\n", ex.getMessage());
		}
	}
}
