/*
 * Block for the on rollback notify macro, with two string slots: an entity name and a message
 * label. The constructor builds both slots and, when given a saved element, fills them from its
 * first and second child. getElement writes the slots back in that same order under a macro
 * element. generate reads children 0 and 1 to print (on rollback notify X with Y).
 */
package visualeditor.blocks.transactions;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * Representing simplified macro on rollback notify
 * 
 */
public class OnRollbackNotifyBlock extends BasicBlock {

	private ParameterBlock entity;
	private ParameterBlock label;

	public OnRollbackNotifyBlock() {
		this(null);
	}

	public OnRollbackNotifyBlock(Element e) {
		super(e);
		setHeaderLabel("on rollback notify");
		setHeaderSize(new Dimension(200, 15));
		entity = addTargetArea("entity", true);
		label = addTargetArea("with", true);

		entity.setLabel("name [String]");
		label.setLabel("message label [String]");

		// The no-argument constructor passes null, so a fresh block leaves both slots empty.
		if (e != null) {
			entity.addToTarget(BlockFactory.getBlock(getChild(0)));
			label.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "on rollback notify");
		// The child order must match the indexes read by the constructor and generate: entity
		// first, then label. Only the first element returned by each slot is appended.
		e.appendChild((Node) entity.getElement(doc).get(0));
		e.appendChild((Node) label.getElement(doc).get(0));
		return e;
	}

	public static void generate(Element e) {
		// Example: children "door" and "msg" are printed through printCode as (on rollback notify
		// <door code> with <msg code>).
		CodeGenerator.print("(on rollback notify ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" with ");
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.print(")");
	}

}
