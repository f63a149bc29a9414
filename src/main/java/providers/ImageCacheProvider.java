/*
 * Lazily created singleton that loads images by name from the data provider's resources directory
 * and keeps each successfully loaded icon in a cache keyed by that name.
 */
package providers;

import java.awt.Image;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import logging.GlobalError;

public class ImageCacheProvider {
    
	private static ImageCacheProvider instance;

    protected Hashtable<String,ImageIcon> iconCache = new Hashtable<String,ImageIcon>();
 
    public static ImageCacheProvider instance(){
        if (instance == null){
            instance = new ImageCacheProvider();
        }
        
        return instance;
    }
      
    public ImageIcon getImageIcon(String name) {
    	// Null, empty or blank names return null without touching the cache.
    	if (name == null || "".equals(name.trim())) return null;
        if (iconCache.containsKey(name)) {
            return iconCache.get(name);
        } else {
        	ImageIcon img = null;
        	
			// Any failure, including data ImageIO cannot decode, is logged and null is returned.
			// Nothing is cached in that case, so the next request tries again.
			try (InputStream istream = DefaultDataProvider.instance().getResourcesInputStream(name)) {
				Image image = ImageIO.read(istream);
				img = new ImageIcon(image);
				
                iconCache.put(name, img);

			} catch (Exception e) {
				GlobalError.printStackTrace(e);
			}

            return img;
        }
    }

}
