/*
 * Puts an "entities of type" block in the visual editor: a bold label button followed by an
 * editable combo of model names. The block is saved as a macro element with one string child and
 * printed as (entities of type "<model>"). The constructor either starts empty or restores the
 * chosen model from a saved element. The restoring constructor, getElement and generate must agree
 * that the model name lives in the value attribute of child 0.
 */
package visualeditor.blocks.entities;

import cheshire.panels.ModelBrowserModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;

public class EntitiesOfTypeBlock extends BasicBlockSimple {

	private static final long serialVersionUID = -3772617779085214416L;
	private JComboBox gt;
	
	public EntitiesOfTypeBlock(){
	    this(null);
	}

	public EntitiesOfTypeBlock(Element e){
		super(e);
	
		blockLabel = new JButton();
		blockLabel.setPreferredSize(new Dimension(130,20));
		blockLabel.setMaximumSize(new Dimension(130, 20));
	    blockLabel.setText(String.format("<html><b>%s</b></html>", "entities of type"));
	    blockLabel.setBorderPainted(false);
		blockPanel.add(blockLabel);	
		
	    blockPanel.add(Box.createRigidArea(new Dimension(20,20)));
		gt = new JComboBox();
		gt.setEditable(true);
		gt.setMinimumSize(new Dimension(60,20));
		
		// Offers every model that ModelBrowserModel reports except "init"; because the combo is
		// editable, other names can still be typed in.
		for (String model :  ModelBrowserModel.instance().getDefinedModels())
			if (!model.equals("init")) //init is not allowed as choice
				gt.addItem(model);
		
		blockPanel.add(gt);
		
		if(e != null)
			if(!this.getChild(0).getAttribute("value").equals(null))
				gt.setSelectedItem(this.getChild(0).getAttribute("value"));
		// Clicking the label hides or shows the combo without changing its selection.
		blockLabel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				gt.setVisible(!gt.isVisible());	
			}
		});
		
		adjustBlock();
	}
	
	@Override
	public Element getElement(Document doc){
		
		Element e = doc.createElement("macro");
		e.setAttribute("name", "entities of type");
		Element f = doc.createElement("string");
		f.setAttribute("value", gt.getSelectedItem() == null ? "" : gt.getSelectedItem().toString());
		e.appendChild(f);
		return e;
	}
	
	
	public static void generate(Element e){
			CodeGenerator.format("(entities of type \"%s\")", getChild(e, 0).getAttribute("value"));
	}
}
