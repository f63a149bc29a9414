/*
 * A switch block with one slot for the value being tested and an area that holds case blocks. It
 * is saved as a macro element named switch: child 0 is the value and each later child is a case
 * element. Loading rebuilds each case as a CaseBlock from that case's first two child nodes.
 * generate prints each later child through CodeGenerator.printCode.
 */
package visualeditor.blocks.controlStructures;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class SwitchBlock extends BasicBlock {

	private static final long serialVersionUID = 4587917663905026551L;

	private ParameterBlock test;
	private ParameterBlock body;

	public SwitchBlock() { 
		this(null);
	}

	public SwitchBlock(Element e) {
		super(e);
		setHeaderLabel("switch");
		
		test = addTargetArea("", true);
		test.setLabel("value [any type]");
		body = addTargetArea("", false);
		body.setLabel("cases [case block]");

		if (e != null) {
			test.addToTarget(BlockFactory.getBlock(getChild(0)));
			Element caseEl = getChild(1);
			
			// If there is no child 1, no cases are loaded. Otherwise every child node from index 1
			// on is cast to Element, so only elements may follow the value.
			if (caseEl != null) {
				for( int i=1; i < e.getChildNodes().getLength(); i++) {
					caseEl = (Element)e.getChildNodes().item(i);
					// Item 0 of a case is its key and item 1 is its value, matching the order
					// CaseBlock.getElement writes.
					Element k = (Element)caseEl.getChildNodes().item(0);
					Element v = (Element)caseEl.getChildNodes().item(1);
					CaseBlock kvb = new CaseBlock(k,v);
					body.addToTarget(kvb);
				}
			}
			
		}


		adjustBlock();
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "switch");
		e.appendChild( test.getElement(doc).get(0) );
		// Every element from the cases area is added, not just the first, so each case becomes its
		// own child after the value.
		for ( Element p : body.getElement(doc) ) 
			e.appendChild(p);
		return e;
	}

	public static void generate(Element e)
	{
		NodeList nlist = e.getChildNodes();
		CodeGenerator.print("(switch ");
		CodeGenerator.printCode(getChild(e, 0)); //test
		CodeGenerator.println("");
		CodeGenerator.indent();
		// Starts at 1 to skip the value at child 0. With two cases, children 1 and 2 each print as
		// their own case.
		for (int i = 1; i < nlist.getLength(); i++) {
			Element m = (Element)nlist.item(i);
			CodeGenerator.printCode(m);	
		}
		CodeGenerator.unindent();
		CodeGenerator.println(")");
	}
}
