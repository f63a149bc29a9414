package visualeditor.blocks.properties;

import org.w3c.dom.Element;

/**
 * "(property p [of e])" in a model, the form used outside law and side-effect mode.
 */
public class PropertyBlock extends PropertyOfBlock {
	private static final long serialVersionUID = 1490520542871496396L;

	public PropertyBlock() {
		this(null);
	}

	public PropertyBlock(Element e) {
		super(e);
	}
}
