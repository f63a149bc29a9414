package cheshire.panels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The models of a game: the .dpp files directly in the game folder, listed without ".dpp". The
 * last one built is kept for the visual editor's blocks.
 */
public class ModelBrowserModel extends FileBrowserModel {

	private static final long serialVersionUID = -1404128794437616035L;
	private static ModelBrowserModel instance;

	public ModelBrowserModel(File gameDir) {
		super(gameDir);
		instance = this;
	}

	public static ModelBrowserModel instance() {
		return instance;
	}

	@Override
	protected List<String> list() {
		List<String> models = new ArrayList<String>();
		for (String name : super.list()) {
			if (name.endsWith(".dpp"))
				models.add(name.substring(0, name.length() - 4));
		}
		return models;
	}

	public List<String> getDefinedModels() {
		return new ArrayList<String>(names);
	}
}
