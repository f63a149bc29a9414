/*
 * Defines the drag-and-drop data flavor that marks a transfer as an editor block, with one shared
 * static instance that transfers are tagged and checked against.
 */
package visualeditor.dndpanels;

import java.awt.datatransfer.DataFlavor;

public class ComponentFlavor extends DataFlavor {
	private static final long serialVersionUID = 3093667136047373911L;
	public static final ComponentFlavor flavor = new ComponentFlavor(ComponentFlavor.class,"whiterabbit/block");
	
	/**
	 * @param representedClass The class to represent.
	 * @param humanPresentableName The human presentable name.
	 */
	public ComponentFlavor(Class<ComponentFlavor> representedClass, String humanPresentableName) {
		super(representedClass, humanPresentableName);
	}
	
	/**
	 * Any ComponentFlavor object counts as equal under this method, whatever its class argument or
	 * name, so the ComponentDataFlavor instance matches too.
	 */
	@Override
    public boolean equals(Object o)
    {
        return (o instanceof ComponentFlavor);
    }
}
