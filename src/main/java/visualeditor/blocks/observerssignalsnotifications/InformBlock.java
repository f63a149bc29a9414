/*
 * Editor block for the inform macro with three slots: entity, property and message label. The
 * constructor refills the slots from the saved children 0, 1 and 2. getElement writes them back in
 * that same order. generate prints from the same indices. Reordering the slots in any one of these
 * three places would mismatch the others.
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
 * "(inform e on update property p with l)": children entity, property and message label.
 */
public class InformBlock extends BasicBlock {
	private static final long serialVersionUID = -3180473598712239404L;

	private ParameterBlock entity;
	private ParameterBlock property;
	private ParameterBlock with;

	public InformBlock() {
		this(null);
	}

	public InformBlock(Element e) {
		super(e);
		setHeaderLabel("inform");
		setHeaderSize(new Dimension(200, 15));
		entity = addTargetArea("entity", true);
		entity.setLabel("entity [String]");
		property = addTargetArea("on update property", true, 50, 120, 120);
		property.setLabel("property [String]");
		with = addTargetArea("with", true);
		with.setLabel("message label [String]");

		if (e != null) {
			// Slot i is filled from child i, matching the order getElement writes.
			entity.addToTarget(BlockFactory.getBlock(getChild(0)));
			property.addToTarget(BlockFactory.getBlock(getChild(1)));
			with.addToTarget(BlockFactory.getBlock(getChild(2)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element el = doc.createElement("macro");
		el.setAttribute("name", "inform");
		// Only the first element a slot returns is kept.
		el.appendChild(entity.getElement(doc).get(0));
		el.appendChild(property.getElement(doc).get(0));
		el.appendChild(with.getElement(doc).get(0));
		return el;
	}

	/**
	 * Static, so it works from the saved element alone, without building a block.
	 */
	public static void generate(Element e) {
		CodeGenerator.print("(inform ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" on update property ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(" with ");
		CodeGenerator.printCode(getChild(e, 2));
		CodeGenerator.print(")");
	}
}
