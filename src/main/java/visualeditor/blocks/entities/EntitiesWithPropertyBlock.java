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
 * on the operation chosen in the value slot, and " in <list>" when that slot is set.
 */
public class EntitiesWithPropertyBlock extends BasicBlock {
	
	private ParameterBlock name;
	private ParameterBlock value;
	private ParameterBlock in;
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
			
			in = addTargetArea("in", true);
			in.setOptionalLabel("entities [List]");
			
			if (e != null){
				String signature = e.getAttribute("signature");
				name.addToTarget(BlockFactory.getBlock(getChild(0)));
				
				// The "=" signatures, with or without "in", restore as "="; any other as "not =".
				if(signature.startsWith("entities with property (*) = (*)"))
					value.setSelectedParameter("=");
				else
					value.setSelectedParameter("not =");
				value.addToTarget(BlockFactory.getBlock(getChild(1)));
				if(signature.endsWith(" in (*)"))
					in.addToTarget(BlockFactory.getBlock(getChild(2)));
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
			
			e.setAttribute("signature", "entities with property (*) " + value.getSelectedParameter() + " (*)"
					+ (in.isSet() ? " in (*)" : ""));
			
			e.appendChild((Node) value.getElement(doc).get(0));
			if(in.isSet())
				e.appendChild((Node) in.getElement(doc).get(0));
			return e;
		}
		
		
		public static void generate(Element e){
			String signature = e.getAttribute("signature");
			CodeGenerator.print("(entities with property ");
			CodeGenerator.printCode(getChild(e, 0));
			// Same rule as the constructor: any signature but the "=" ones prints " not = ".
			if(signature.startsWith("entities with property (*) = (*)")){
				CodeGenerator.print(" = ");
				CodeGenerator.printCode(getChild(e, 1));
			}
			else {
				CodeGenerator.print(" not = ");
				CodeGenerator.printCode(getChild(e, 1));
			}
			if(signature.endsWith(" in (*)")){
				CodeGenerator.print(" in ");
				CodeGenerator.printCode(getChild(e, 2));
			}
			CodeGenerator.print(")");
		}
}
