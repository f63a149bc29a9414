/*
 * An if block with condition, then and optional else slots. It is saved as a function element
 * named if with the test as child 0 and the then body as child 1. When the else slot is set, a var
 * named else is added as a marker before the else body. The constructor and generate both use the
 * element's child node count to decide where the else body sits and whether to print it.
 */
package visualeditor.blocks.controlStructures;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class IfElseBlock extends BasicBlock {

  private static final long serialVersionUID = 4587917663905026551L;
  private ParameterBlock test;
  private ParameterBlock doblock;
  private ParameterBlock elseblock;

  private Element elseEl;
  
  public IfElseBlock() {
     this(null);
  }

  public IfElseBlock(Element e) {
     super(e);
     setHeaderLabel("if ... else");
     setHeaderSize(new Dimension(85, 20));
     test = addTargetArea("test", true);
     test.setLabel("condition [boolean]");
     doblock = addTargetArea("then", true);
     doblock.setLabel("do [any type]");
     elseblock = addTargetArea("else", true);
     elseblock.setOptionalLabel("else do [any type]");

     if (e != null) {
        // Counts child nodes, not only elements, so the saved if must have no other nodes between
        // its children. Without the "else" marker, (if t a b), the else body is child 2.
        if (e.getChildNodes().getLength() == 4) {
           // With the marker, the four children are test, then body, marker and else body, so the
           // else body is child 3.
           elseblock.addToTarget(BlockFactory.getBlock(getChild(3)));
        } else if (e.getChildNodes().getLength() == 3) {
           elseblock.addToTarget(BlockFactory.getBlock(getChild(2)));
        }
        // The test and then body are always children 0 and 1, whether or not there is an else.
        test.addToTarget(BlockFactory.getBlock(getChild(0)));
        doblock.addToTarget(BlockFactory.getBlock(getChild(1)));
     }
     adjustBlock();
  }

  @Override
  public Element getElement(Document doc) {
     e = doc.createElement("function");
     e.setAttribute("name", "if");
     e.appendChild((Element) test.getElement(doc).get(0));
     e.appendChild((Element) doblock.getElement(doc).get(0));
     // The marker is only written when the else slot is set, and it is what makes four children.
     if (elseblock.isSet()) {
    	 elseEl = doc.createElement("var");
    	 elseEl.setAttribute("name", "else");
    	 e.appendChild(elseEl);
     }
     // The else slot's element is added whether or not the slot is set, so an if without an else
     // still gets a third child.
     e.appendChild((Element) elseblock.getElement(doc).get(0));
     return e;
  }
  
  
  public static void generate(Element e)
  {
     CodeGenerator.print("(if ");
     CodeGenerator.printCode(getChild(e, 0)); //test
     CodeGenerator.println("");
     CodeGenerator.indent();
     CodeGenerator.printCode(getChild(e, 1)); //true block
     CodeGenerator.unindent();
     
     // Only four children, meaning the marker is present, print an else. For (if t a else b) the
     // output is "(if t", a new line, a indented, a new line, "else", a new line, b indented, then
     // ")".
     if (e.getChildNodes().getLength() == 4) {
        CodeGenerator.println("");
        CodeGenerator.println("else");
        CodeGenerator.indent();
        CodeGenerator.printCode(getChild(e, 3)); //false block
        CodeGenerator.unindent();
     }
     CodeGenerator.print(")"); 
  }
}
