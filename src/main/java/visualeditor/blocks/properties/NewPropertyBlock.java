/*
 * Editor block for the new property macro: a name slot plus two optional slots. It is saved in one
 * of three shapes, told apart by a signature attribute. getElement picks the shape from which
 * optional slots are set. The constructor and generate both read children by that signature, so
 * indices shift: with OF the entity is child 1 and the value child 2, with AS the value is child
 * 1.
 */
package visualeditor.blocks.properties;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * "(new property p [of e as v])" or "(new property p as v)": the language has no form with an
 * entity and no value, so a set entity always saves the value slot too.
 */
public class NewPropertyBlock extends BasicBlock {
	private static final long serialVersionUID = -1924019306893418575L;

	/**
	 * Save, load and generate all compare against these exact strings; any other signature
	 * restores or prints only the name.
	 */
	private static final String OF = "new property (*) of (*) as (*)";
	private static final String AS = "new property (*) as (*)";

	private ParameterBlock property;
	private ParameterBlock of;
	private ParameterBlock as;

	public NewPropertyBlock() {
		this(null);
	}

	public NewPropertyBlock(Element e) {
		super(e);
		setHeaderLabel("new property");
		setOperationNameDimension(new Dimension(200, 20));

		property = addTargetArea("name", true);
		property.setLabel("property [String]");
		of = addTargetArea("of", true);
		of.setOptionalLabel("entity [String]");
		as = addTargetArea("as", true);
		as.setOptionalLabel("value [any type]");

		if (e != null) {
			String signature = e.getAttribute("signature");
			property.addToTarget(BlockFactory.getBlock(getChild(0)));
			// With the bare signature only child 0 exists, so only the name slot is refilled.
			if (signature.equals(OF)) {
				of.addToTarget(BlockFactory.getBlock(getChild(1)));
				as.addToTarget(BlockFactory.getBlock(getChild(2)));
			} else if (signature.equals(AS))
				as.addToTarget(BlockFactory.getBlock(getChild(1)));
		}

		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		Element el = doc.createElement("macro");
		el.setAttribute("name", "new property");
		el.appendChild(property.getElement(doc).get(0));
		// The entity slot takes priority: once it is set, the value slot is written too, whether
		// or not it is set.
		if (of.isSet()) {
			el.setAttribute("signature", OF);
			el.appendChild(of.getElement(doc).get(0));
			el.appendChild(as.getElement(doc).get(0));
		} else if (as.isSet()) {
			el.setAttribute("signature", AS);
			el.appendChild(as.getElement(doc).get(0));
		} else
			el.setAttribute("signature", "new property (*)");
		return el;
	}

	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		CodeGenerator.print("(new property ");
		CodeGenerator.printCode(getChild(e, 0));
		// With the bare signature nothing follows, e.g. name p prints "(new property p)".
		if (signature.equals(OF)) {
			CodeGenerator.print(" of ");
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.print(" as ");
			CodeGenerator.printCode(getChild(e, 2));
		} else if (signature.equals(AS)) {
			CodeGenerator.print(" as ");
			CodeGenerator.printCode(getChild(e, 1));
		}
		CodeGenerator.print(")");
	}
}
