/*
 * Editor block for the observe property macro with two slots. The constructor reads children 0 and
 * 1, getElement writes them in that order, and generate prints them by the same indices. The three
 * places must therefore agree on slot order.
 */
package visualeditor.blocks.observerssignalsnotifications;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * "(observe property p notify l)": child 0 is the property, child 1 the message label.
 */
public class ObservePropertyBlock extends BasicBlock {
	private static final long serialVersionUID = 4712958307640183531L;

	private ParameterBlock property;
	private ParameterBlock notify;

	public ObservePropertyBlock() {
		this(null);
	}

	public ObservePropertyBlock(Element e) {
		super(e);
		setHeaderLabel("observe property");
		setHeaderSize(new Dimension(200, 15));
		property = addTargetArea("property", true);
		property.setLabel("property [String]");
		notify = addTargetArea("notify", true);
		notify.setLabel("message label [String]");

		if (e != null) {
			// Fills the property slot first and the label second, the same order getElement saves.
			property.addToTarget(BlockFactory.getBlock(getChild(0)));
			notify.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element el = doc.createElement("macro");
		// The constructor never reads this name back; only the child order matters here.
		el.setAttribute("name", "observe property");
		el.appendChild(property.getElement(doc).get(0));
		el.appendChild(notify.getElement(doc).get(0));
		return el;
	}

	public static void generate(Element e) {
		CodeGenerator.print("(observe property ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" notify ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}
}
