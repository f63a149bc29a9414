/*
 * A skip block with no parameters. It can start empty or be rebuilt from a saved element, and it
 * passes code generation to GenericFunctionBlock.generate under the name skip.
 */
package visualeditor.blocks.controlStructures;

import java.awt.Dimension;

import org.w3c.dom.Element;

import visualeditor.blocks.generic.GenericFunctionBlock;

public class SkipBlock extends GenericFunctionBlock {
   
   private static final long serialVersionUID = -3772617779085214416L;

   public SkipBlock() {
      super("skip", 0);
      setOperationNameDimension(new Dimension(50,20));
   }
   
   /**
    * Rebuilds from a saved element, with the same zero parameters and label size as the empty
    * constructor.
    */
   public SkipBlock(Element e) {
  	   super("skip", 0, e);
  	   setOperationNameDimension(new Dimension(50,20));
   }
   
   public static void generate(Element e) {
	   GenericFunctionBlock.generate("skip", e);
   }
}
