/*
 * Builds the "new entity with repr" block, laid out like the plain new-entity block but with a
 * wider 180-pixel header: a String name slot plus an "as" row whose editable combo lists
 * MappingModel's models. The saved macro keeps the name block's element as child 0 and a string
 * child carrying the model as child 1. The restoring constructor and generate both read the
 * children by those positions, printing (new entity with repr <name> as <model>).
 */
package visualeditor.blocks.entities;

import cheshire.panels.MappingModel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class NewEnitityWithReprBlock extends BasicBlock {
	
	private ParameterBlock name;
	private ParameterBlock as;
	private JComboBox gt;
	
	public NewEnitityWithReprBlock(){
		this(null);
	}
	
	public NewEnitityWithReprBlock(Element e){
		super(e);
		
		setHeaderLabel("new entity with repr");
		setHeaderSize(new Dimension(180, 15));

		name = addTargetArea("name", true);
		name.setLabel("name [String]");
		
		gt = new JComboBox();
		gt.setEditable(true);
		gt.setMinimumSize(new Dimension(60, 20));
		
		// If MappingModel has no instance, the list stays empty and a model can only be typed in.
		if(MappingModel.instance() != null){
			for(String model : MappingModel.instance().getDefinedModels())
			gt.addItem(model);
		}
		
		JPanel asPanel = new JPanel();
		asPanel.setLayout(new BoxLayout(asPanel, BoxLayout.X_AXIS));
		asPanel.add(Box.createRigidArea(new Dimension(3,20)));
		asPanel.add(new JLabel("as"));
		asPanel.add(Box.createRigidArea(new Dimension(60,20)));
		asPanel.add(gt);
		
		JPanel fake = new JPanel();
		fake.setLayout(new BorderLayout());
		asPanel.add(fake);
		targetsArea.add(asPanel);
		

		
		// Restoring rebuilds the name slot through BlockFactory from child 0 and selects child 1's
		// value in the combo.
		if (e != null) {
			name.addToTarget(BlockFactory.getBlock(getChild(0)));
			gt.setSelectedItem(this.getChild(1).getAttribute("value"));
		}

		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc){
		e = doc.createElement("macro");
		e.setAttribute("name", "new entity with repr");
		e.appendChild((Node) name.getElement(doc).get(0));
	
		Element f = doc.createElement("string");
		f.setAttribute("value", gt.getSelectedItem() == null ? "" : gt.getSelectedItem().toString());
		e.appendChild(f);
		
		return e;
	}
	
	public static void generate(Element e){
		CodeGenerator.print("(new entity with repr  ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" as ");
		CodeGenerator.printCode(getChild(e,1));
		CodeGenerator.print(")");
	}
}
