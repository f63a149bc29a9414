/*
 * A file chooser accessory that shows a thumbnail of the chosen file. It reacts only to selection
 * changes, rereads the new file and repaints. Any failure leaves the panel blank.
 */
package cheshire.panels;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory showing a thumbnail of the selected file, empty when it is no image.
 */
public class ImagePreviewPanel extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 3405387036431406186L;
	/**
	 * This is both the panel's preferred width and height and the longest side a thumbnail may
	 * have, in pixels.
	 */
	private static final int SIZE = 120;
	private Image thumbnail;

	public ImagePreviewPanel() {
		setPreferredSize(new Dimension(SIZE, SIZE));
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName()))
			return;
		// The thumbnail is cleared first, so an unreadable or non-image file blanks the panel
		// instead of keeping the last preview.
		thumbnail = null;
		File file = (File) evt.getNewValue();
		try {
			BufferedImage img = file == null ? null : ImageIO.read(file);
			if (img != null) {
				// The scale is never above 1, so small images keep their size. For example,
				// 480x240 gives min(1, 120/480) = 0.25, which makes 120x60. The Math.max(1, ...)
				// below keeps a very thin side, such as 1000x2 to 120x0.24, at 1 pixel.
				double scale = Math.min(1.0, (double) SIZE / Math.max(img.getWidth(), img.getHeight()));
				thumbnail = img.getScaledInstance((int) Math.max(1, img.getWidth() * scale),
						(int) Math.max(1, img.getHeight() * scale), Image.SCALE_SMOOTH);
			}
		} catch (Exception e) {
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (thumbnail != null)
			g.drawImage(thumbnail, 0, 0, this);
	}
}
