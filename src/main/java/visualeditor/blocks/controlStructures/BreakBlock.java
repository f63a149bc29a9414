/*
 * A break block with no parameters. It can start empty or be rebuilt from a saved element, and it
 * passes code generation to GenericFunctionBlock.generate under the name break.
 */
package visualeditor.blocks.controlStructures;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class BreakBlock extends GenericFunctionBlock {
	
   private static final long serialVersionUID = -3772617779085214416L;

   public BreakBlock() {
      super("break", 0);
      setOperationNameDimension(new Dimension(60,20));
   }
   
   /**
    * Rebuilds the block from a saved element, again with zero parameters and the same label size
    * as the empty constructor.
    */
   public BreakBlock(Element e) {
    	   super("break", 0, e);
    	   setOperationNameDimension(new Dimension(60,20));
   }
   
   public static void generate(Element e) {
	   GenericFunctionBlock.generate("break", e);
   }
}
