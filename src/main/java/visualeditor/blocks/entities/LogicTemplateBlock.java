/*
 * Builds a "logic template" block whose editable combo lists the files in the logic folder under
 * BlockFactory.GAMEDIR. The chosen name is saved as the value of a string child under the
 * signature "logic template (*)" and printed as (logic template "<name>").
 */
package visualeditor.blocks.entities;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JComboBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class LogicTemplateBlock extends BasicBlock {

	private static final long serialVersionUID = -3772617779085214416L;

	private ParameterBlock name;
	
	private Element attr;
	private JComboBox gt;
	
	public LogicTemplateBlock(){
		this(null);
	}
	
	public LogicTemplateBlock(Element e){
		super(e);
		
		setHeaderLabel("logic template");
		
		File logicTemplateDir = new File(BlockFactory.GAMEDIR, "logic");
		
		gt = new JComboBox();
		gt.setEditable(true);
		gt.setMinimumSize(new Dimension(60,20));
		
		// listFiles yields null when the folder is missing or unreadable, which leaves the combo
		// empty; names starting with "." or ending in "~" are skipped.
		File[] templFiles = logicTemplateDir.listFiles();
		if (templFiles != null)
		for (File f : templFiles)
			if(!f.getName().startsWith("."))
				if(!f.getName().endsWith("~"))
					gt.addItem(f.getName());
				
		blockPanel.add(gt);
		
		if (e != null){
			String signature = e.getAttribute("signature");
			// The selection is restored only for this exact signature, which getElement always
			// writes.
			if(signature.equals("logic template (*)")){
				
				gt.setSelectedItem(this.getChild(0).getAttribute("value"));
	
			}
		}
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc){
		e = doc.createElement("macro");
		e.setAttribute("name", "logic template");
		e.setAttribute("signature", "logic template (*)");
		attr = doc.createElement("string");
		// An empty combo saves an empty value instead of failing on a null selection.
		attr.setAttribute("value", gt.getSelectedItem() == null ? "" : gt.getSelectedItem().toString());
		e.appendChild(attr);
		return e;
	}
	
	public static void generate(Element e){
		CodeGenerator.print("(logic template ");
		CodeGenerator.print("\"" + getChild(e, 0).getAttribute("value") + "\"");
		CodeGenerator.print(")");
	}
}
