/*
 * Block for the rollback macro, which has an optional reason slot. The signature attribute records
 * whether a reason is present. getElement sets it only when the slot is filled, and both the
 * constructor and generate test it before reading child 0.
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

public class RollbackBlock extends BasicBlock {
	private static final long serialVersionUID = -3772617779085214416L;
	private ParameterBlock reason;

	public RollbackBlock() {
		this(null);
	}

	public RollbackBlock(Element e) {
		super(e);
		setHeaderLabel("rollback");
		reason = addTargetArea("reason", true);
		reason.setOptionalLabel("reason [String]");
		setOperationNameDimension(new Dimension(70, 20));
		
		// The check is needed because a rollback without a reason was saved with no signature and
		// no children, so reading child 0 must be skipped.
		if (e != null) {
			String signature = e.getAttribute("signature");
			// The literal has to equal the one getElement writes; any other value leaves the slot
			// empty.
			if (signature.equals("rollback reason (*)")) {
				reason.addToTarget(BlockFactory.getBlock(getChild(0)));
			} 
		} 

		adjustBlock();
		
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "rollback");
		
		// With no reason set, the macro gets neither signature nor child.
		if (reason.isSet()) {
			e.setAttribute("signature", "rollback reason (*)");
			e.appendChild((Node) reason.getElement(doc).get(0));
		} 
		return e;
	}

	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		
		CodeGenerator.print("(rollback ");

		// Example: with a reason the output is (rollback reason <code>); without one it is
		// "(rollback )".
		if (signature.equals("rollback reason (*)")) {
			CodeGenerator.print("reason ");
			CodeGenerator.printCode(getChild(e, 0));
		} 
		
		CodeGenerator.print(")");
	}

}
