package visualeditor.blocks.entities;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * Block that emits (entities with property <name> = <value>) or the same with "not =", depending
 * on the operation chosen in the value slot.
 */
public class EntitiesWithPropertyBlock extends BasicBlock {
	
	private ParameterBlock name;
	private ParameterBlock value;
	private String[] operations = {"=", "not ="};
	public EntitiesWithPropertyBlock(){
		this(null);
	}
		
		public EntitiesWithPropertyBlock(Element e){
			super(e);
					
			setHeaderLabel("entities with property");
			setHeaderSize(new Dimension(180, 15));
			
			name = addTargetArea("name", true);
			name.setLabel("name [String]");
			
			value = addTargetArea(operations,"operation", true);
			value.setLabel("value [any type]");
			
			if (e != null){
				String signature = e.getAttribute("signature");
				name.addToTarget(BlockFactory.getBlock(getChild(0)));
				
				// This must match, character for character, the "=" signature written by
				// getElement. Any other signature restores as "not =".
				if(signature.equals("entities with roperty (*) = (*)"))
					value.setSelectedParameter("=");
				else
					value.setSelectedParameter("not =");
				value.addToTarget(BlockFactory.getBlock(getChild(1)));
			}

		adjustBlock();
		}
		
		
		@Override
		public Element getElement(Document doc){

			e = doc.createElement("macro");
			e.setAttribute("name", "entities with property");
			
			// Child order is fixed: name is child 0 and value is child 1. The constructor and
			// generate both read them by these indexes.
			e.appendChild((Node) name.getElement(doc).get(0));
			
			if(value.getSelectedParameter().equals("="))
				e.setAttribute("signature", "entities with roperty (*) = (*)");
			else
				e.setAttribute("signature", "entities with roperty (*) not = (*)");
			
			e.appendChild((Node) value.getElement(doc).get(0));
			return e;
		}
		
		
		public static void generate(Element e){
			String signature = e.getAttribute("signature");
			CodeGenerator.print("(entities with property ");
			CodeGenerator.printCode(getChild(e, 0));
			// Same exact-match rule as the constructor: any other signature prints " not = ".
			if(signature.equals("entities with roperty (*) = (*)")){
				CodeGenerator.print(" = ");
				CodeGenerator.printCode(getChild(e, 1));
			}
			else {
				CodeGenerator.print(" not = ");
				CodeGenerator.printCode(getChild(e, 1));
			}
			CodeGenerator.print(")");
		}
}
