/*
 * Editor block for "draw figure [at position] [as name]", where the figure is required and the
 * other two targets are optional. A "signature" attribute records which targets are filled.
 * getElement chooses the signature, the constructor reads it back to match each saved child to its
 * target, and generate reads it to decide which keywords to print. Children are always stored in
 * the order figure, at, as, with empty ones skipped.
 */
package visualeditor.blocks.graphics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class DrawBlock extends BasicBlock {
	
	private ParameterBlock template, at, as;

	public DrawBlock() {this(null);}
	public DrawBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("draw");
		template = addTargetArea("figure", true);
		template.setLabel("figure [Figure]");
		at = addTargetArea("at", true);
		at.setOptionalLabel("position [Placeholder, List]");
		as = addTargetArea("as", true);
		as.setOptionalLabel("name [String]");

		// A new block (null element) keeps all targets empty, and so does a signature that matches
		// none of the four forms.
		if (e != null) {
			String signature = e.getAttribute("signature");
			if(signature.equals("draw (*) at (*) as (*)")) {
				template.addToTarget(BlockFactory.getBlock(this.getChild(0)));
				at.addToTarget(BlockFactory.getBlock(this.getChild(1)));
				as.addToTarget(BlockFactory.getBlock(this.getChild(2)));
			} else if(signature.equals("draw (*) at (*)")) {
				template.addToTarget(BlockFactory.getBlock(this.getChild(0)));
				at.addToTarget(BlockFactory.getBlock(this.getChild(1)));
			} else if(signature.equals("draw (*) as (*)")) {
				// Without "at", the name is the second saved child, so index 1 goes to "as".
				template.addToTarget(BlockFactory.getBlock(this.getChild(0)));
				as.addToTarget(BlockFactory.getBlock(this.getChild(1)));
			} else if(signature.equals("draw (*)")) {
				template.addToTarget(BlockFactory.getBlock(this.getChild(0)));
			}
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "draw");
		// With both optional targets set there are three children. If only "as" is set, the
		// signature is "draw (*) as (*)" and there are two children: the figure, then the name.
		if(at.isSet() && as.isSet()) {
			e.setAttribute("signature", "draw (*) at (*) as (*)");
			e.appendChild((Node) template.getElement(doc).get(0));
			e.appendChild((Node) at.getElement(doc).get(0));
			e.appendChild((Node) as.getElement(doc).get(0));
		} else if(at.isSet()) {
			e.setAttribute("signature", "draw (*) at (*)");			
			e.appendChild((Node) template.getElement(doc).get(0));
			e.appendChild((Node) at.getElement(doc).get(0));
		} else if(as.isSet()) {
			e.setAttribute("signature", "draw (*) as (*)");			
			e.appendChild((Node) template.getElement(doc).get(0));
			e.appendChild((Node) as.getElement(doc).get(0));
		} else {
			e.setAttribute("signature", "draw (*)");		
			e.appendChild((Node) template.getElement(doc).get(0));
		}
		
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		String signature = e.getAttribute("signature");
		CodeGenerator.print("(draw ");
		// The figure is child 0 in every form. For "draw (*)", or any other signature, only the
		// figure is printed.
		CodeGenerator.printCode(getChild(e, 0));
		if(signature.equals("draw (*) at (*) as (*)")) {
			CodeGenerator.println("");
			// Each optional clause goes on a new indented line, and the indent is removed before
			// the closing parenthesis.
			CodeGenerator.indent();
			CodeGenerator.print(" at ");
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.println("");
			CodeGenerator.print(" as ");
			CodeGenerator.printCode(getChild(e, 2));
			CodeGenerator.unindent();
		} else if(signature.equals("draw (*) at (*)")) {
			CodeGenerator.println("");
			CodeGenerator.indent();
			CodeGenerator.print(" at ");
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.unindent();
		} else if(signature.equals("draw (*) as (*)")) {
			CodeGenerator.println("");
			CodeGenerator.indent();
			CodeGenerator.print(" as ");
			CodeGenerator.printCode(getChild(e, 1));
			CodeGenerator.unindent();
		}
		CodeGenerator.print(")");
	}

}
