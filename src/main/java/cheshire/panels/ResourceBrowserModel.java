package cheshire.panels;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Read-only table of the files under a resources folder: column 0 an image preview (null for files
 * that are no image), column 1 the name relative to the folder. Images are read straight from the
 * folder.
 */
public class ResourceBrowserModel extends FileBrowserModel {

	private static final long serialVersionUID = 6904871349560712958L;
	private List<ImageIcon> icons;

	public ResourceBrowserModel(File dir) {
		super(dir);
	}

	@Override
	protected List<String> list() {
		List<String> found = new ArrayList<String>();
		Path root = dir.toPath();
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(Files::isRegularFile)
				.forEach(p -> found.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
		} catch (IOException e) {
		}
		Collections.sort(found);
		icons = new ArrayList<ImageIcon>();
		for (String name : found) {
			ImageIcon icon = null;
			try {
				BufferedImage img = ImageIO.read(new File(dir, name));
				if (img != null)
					icon = new ImageIcon(img);
			} catch (IOException e) {
			}
			icons.add(icon);
		}
		return found;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return col == 0 ? ImageIcon.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return col == 0 ? icons.get(row) : names.get(row);
	}
}
