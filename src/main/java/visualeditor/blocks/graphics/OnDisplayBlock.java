/*
 * Editor block for "on display name do body". The first target holds the display name and the
 * second holds any block to run. Children are saved in that order with no signature, read back as
 * index 0 and 1 on load, and printed by generate with the body on an indented line after "do".
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class OnDisplayBlock extends BasicBlock {
	private static final long serialVersionUID = 4587917663905026551L;
	
	private ParameterBlock display, body;
	
	public OnDisplayBlock() {this(null);}
	public OnDisplayBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("on display");
		// This block sizes its header with setHeaderSize, 100 by 20, instead of
		// setOperationNameDimension.
		setHeaderSize(new Dimension(100, 20));
		
		display = addTargetArea("name", true);
		display.setLabel("Display Name [String]");
		
		body = addTargetArea("do", true);
		body.setLabel("do [any type]");
		
		if (e != null) {
			display.addToTarget(BlockFactory.getBlock(this.getChild(0)));
			body.addToTarget(BlockFactory.getBlock(this.getChild(1)));
		}
		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "on display");
		e.appendChild((Node) display.getElement(doc).get(0));
		e.appendChild((Node) body.getElement(doc).get(0));
		
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(on display ");
		CodeGenerator.printCode(getChild(e, 0));
		// println ends the line after "do", so the body starts on its own line at the raised
		// indent. That indent is removed before the closing parenthesis.
		CodeGenerator.println(" do ");
		CodeGenerator.indent();
		CodeGenerator.printCode(getChild(e, 1));
		CodeGenerator.unindent();
		CodeGenerator.print(")");
	}

}
