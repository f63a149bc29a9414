/*
 * A foreach loop block. A text field holds the loop variable's name, and two slots hold the list
 * and the body. It is saved as a function element named foreach with four children in a fixed
 * order: a var carrying the variable name, a var named "in" as a marker, the list, then the body.
 * Both the loading constructor and generate rely on that order: they read children 0, 2 and 3 and
 * skip the marker.
 */
package visualeditor.blocks.controlStructures;

import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class ForeachBlock extends BasicBlock {

	private static final long serialVersionUID = 4587917663905026551L;
	
	private JTextField var;
   private ParameterBlock list;
   private ParameterBlock body;
   
   /**
    * Both fields are rebuilt on each getElement call and only keep the elements made by the last
    * call.
    */
   private Element in;
   private Element varElement;
   
   public ForeachBlock() { 
      this(null);
   }

   public ForeachBlock(Element e) {
      super(e);
      setHeaderLabel("foreach");

      var = new JTextField("var");
      list = addTargetArea("in", true);
      list.setLabel("list [List]");
      body = addTargetArea("do", true);
      body.setLabel("do [any type]");

      blockPanel.add(var);
      if (e != null) {
         // set var name from the first child element
         var.setText(getChild(0).getAttribute("name"));
         // Child 1 is the "in" marker, so the list is child 2 and the body is child 3.
         list.addToTarget(BlockFactory.getBlock(getChild(2)));
         body.addToTarget(BlockFactory.getBlock(getChild(3)));
      }
      adjustBlock();
   }

   @Override
   public Element getElement(Document doc) {
      e = doc.createElement("function");
      e.setAttribute("name", "foreach");
      varElement = doc.createElement("var");
      varElement.setAttribute("name", var.getText());
      e.appendChild(varElement);
      in = doc.createElement("var");
      in.setAttribute("name", "in");
      e.appendChild(in);
      // Only the first element of each slot's list is written, so the children stay at positions 2
      // and 3.
      e.appendChild((Element) list.getElement(doc).get(0));
      e.appendChild((Element) body.getElement(doc).get(0));
      return e;
   }
   

	/**
	 * For variable x, list L and body B, this prints "(foreach x in L", a new line, B indented,
	 * then ")".
	 */
	public static void generate(Element e) {
		CodeGenerator.print("(foreach ");
		CodeGenerator.print(getChild(e, 0).getAttribute("name"));
		CodeGenerator.print(" in ");
		CodeGenerator.printCode(getChild(e, 2));
		CodeGenerator.println("");		
		CodeGenerator.indent();
		CodeGenerator.printCode(getChild(e, 3));
		CodeGenerator.unindent();
		CodeGenerator.print(")");
	}

}
