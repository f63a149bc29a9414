/*
 * Provides a block that builds a list literal from any number of element blocks held in one body
 * slot. getElement saves them as children of a function element named list, and generate prints
 * them in bracket notation.
 */
package visualeditor.blocks.lists;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class ListBlock extends BasicBlock {
	
	private ParameterBlock body;
	
	public ListBlock() {
		this(null);
	}
	
	public ListBlock(Element e) {
		super(e);
		
		setHeaderLabel("List");
		setOperationNameDimension(new Dimension(40, 20));
		
		body = addTargetArea("", false);
		body.setOptionalLabel("list elements [any type]");
		
		// A loaded element has its children turned into blocks by createChildsMultiple, rather
		// than through fixed indices as in the other blocks.
		if (e != null)
			createChildsMultiple();
		
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("function");
		
		e.setAttribute("name", "list");
		
		// Every element returned by the body slot becomes a child, in the order given.
		for (Element p : body.getElement(doc))
			e.appendChild(p);
		
		return e;
	}
	
	public static void generate(Element e) {
		NodeList nlist = e.getChildNodes();
		CodeGenerator.print("[");
		// All children but the last are each followed by " , ", and the last is printed after the
		// loop; for example, children a, b, c give "[a , b , c]" and a single child gives "[a]".
		for (int i=0; i<nlist.getLength()-1; i++) {
			Element n = ((Element)nlist.item(i));
				CodeGenerator.printCode(n);
			CodeGenerator.print(" , ");
		}
		Element n = ((Element)nlist.item(nlist.getLength()-1));
			CodeGenerator.printCode(n);
		CodeGenerator.print("]");
	}

}
