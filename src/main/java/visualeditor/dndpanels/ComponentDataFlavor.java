/*
 * Holds a second shared ComponentFlavor instance, built with the same arguments as
 * ComponentFlavor.flavor.
 */
package visualeditor.dndpanels;

public class ComponentDataFlavor {
	public static ComponentFlavor flavor = new ComponentFlavor(ComponentFlavor.class,"whiterabbit/block");
}
