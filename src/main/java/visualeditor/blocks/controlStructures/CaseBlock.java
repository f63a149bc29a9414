/*
 * A case block with two slots, a case key and a then value, both placed on the block panel. It is
 * rebuilt either from a saved function element, whose first two children fill the slots, or from
 * separate key and value elements, which is how SwitchBlock makes each of its cases. getElement
 * writes a function element named case holding the two slots' elements in key-then-value order.
 * generate prints them inside "(case ...)", each on its own line, in that same order.
 */
package visualeditor.blocks.controlStructures;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;
import visualeditor.blocks.generic.ParameterBlock;

public class CaseBlock extends BasicBlockSimple {

	private static final long serialVersionUID = 306735271441794928L;

	private ParameterBlock caseParam;
  private ParameterBlock thenBlock;
  
	/**
	 * Both arguments are null, so this calls the two-element constructor and the block starts with
	 * both slots empty.
	 */
	public CaseBlock() { 
      this(null, null);
   }

   /**
    * Supply block argument
    * 
    * @param fblock
    */
   public CaseBlock(Element fblock) {
      super(fblock);
      
      blockPanel.setMaximumSize(new Dimension(-1, Short.MAX_VALUE));

      caseParam = new ParameterBlock("case", true, 50, 50, 50);
      caseParam.setLabel("case [any type]");
      thenBlock = new ParameterBlock("then", true);
      thenBlock.setLabel("then [any type]");
      blockPanel.add(caseParam);
      blockPanel.add(thenBlock);
      
      Dimension d = new Dimension(250,-1);
      caseParam.setPreferredSize(d);
      Dimension d2 = new Dimension(250, Short.MAX_VALUE);
      caseParam.setMaximumSize(d2);
      
      // The key and value come from the first two children of the element given to super. If
      // either child is missing, that slot stays empty.
      Element kel = getChild(0);
      Element vel = getChild(1);
      if (kel != null)
    	  caseParam.addToTarget(BlockFactory.getBlock(kel));
      if (vel != null)
    	  thenBlock.addToTarget(BlockFactory.getBlock(vel));
      adjustBlock();
   }
   
   /**
    * Unlike the single-element constructor, this one gives super null and sets no slot labels.
    * SwitchBlock calls it with each case's key and value elements.
    */
   public CaseBlock(Element keyel, Element valel) {
       super(null);
       
       blockPanel.setMaximumSize(new Dimension(-1, Short.MAX_VALUE));

       caseParam = new ParameterBlock("case", true, 50, 50, 50);
       thenBlock = new ParameterBlock("then", true);
       blockPanel.add(caseParam);
       blockPanel.add(thenBlock);
       
       Dimension d = new Dimension(250,-1);
       caseParam.setPreferredSize(d);
       Dimension d2 = new Dimension(250, Short.MAX_VALUE);
       caseParam.setMaximumSize(d2);
       
       if (keyel != null)
     	  caseParam.addToTarget(BlockFactory.getBlock(keyel));
       if (valel != null)
     	  thenBlock.addToTarget(BlockFactory.getBlock(valel));
       adjustBlock();
   }
   
	@Override
	public Element getElement(Document doc) {
		// Each slot adds only the first element of its getElement list, so each list must hold at
		// least one element.
		e = doc.createElement("function");
		e.setAttribute("name", "case");
		e.appendChild(caseParam.getElement(doc).get(0));
		e.appendChild(thenBlock.getElement(doc).get(0));
		return e;
	}
	

	public static void generate(Element e)
	{
		// A case with key k and value v prints an empty line, then "(case k", a new line, "v)" and
		// a final new line.
		CodeGenerator.println("");
		CodeGenerator.print("(case ");
		CodeGenerator.printCode(getChild(e, 0));  //key
		CodeGenerator.println("");
		CodeGenerator.printCode(getChild(e, 1));  //value
		CodeGenerator.print(")");
		CodeGenerator.println("");
	}
}
