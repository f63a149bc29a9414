/*
 * Editor block for "figure template X". X is either picked in an editable combo box listing the
 * files of the graphics directory under BlockFactory.GAMEDIR, or supplied by a block dropped into
 * the name target. Only one of the two inputs shows at a time, and showHideContents swaps them.
 * getElement saves whichever input is visible: a string child for the combo box, or the target's
 * element otherwise. generate wraps child 0.
 */
package visualeditor.blocks.graphics;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JComboBox;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

public class FigureTemplateBlock extends BasicBlock {
	private static final long serialVersionUID = 8518253316671693843L;

	private ParameterBlock name;

	/** Attribute representation of this block */
	private Element attr;

	/**
	 * Editable, so a template name not found on disk can still be typed.
	 */
	private JComboBox gt;

	public FigureTemplateBlock() {this(null);}
	public FigureTemplateBlock(Element e) {
		super(e);  // Constructing with the parent class
		setHeaderLabel("figure template");
		setOperationNameDimension(new Dimension(135, 20));
		
		File figTEmplDir = new File(BlockFactory.GAMEDIR, "graphics");
		gt = new JComboBox();
		gt.setEditable(true);
		gt.setMinimumSize(new Dimension(60, 20));
		// If the directory is missing, the list stays empty but the box still accepts typing.
		// Names starting with a dot or ending with a tilde are left out.
		if(figTEmplDir.exists()) 
			for(File f:figTEmplDir.listFiles()) {
				if(f.getName().startsWith(".") || f.getName().endsWith("~")) continue;
				gt.addItem(f.getName());
			}
		blockPanel.add(gt);
		gt.setVisible(true);

		name = addTargetArea("name", true);
		// The target starts hidden, so the combo box is the active input for a new block.
		targetsArea.setVisible(false);

		if (e != null) {
			String signature = e.getAttribute("signature");
			if(signature.equals("figure template (*)")) {
				// A saved string child restores the combo selection. Any other child means the
				// value came from a block, so that block is attached and the view switches to the
				// target.
				if (this.getChild(0).getTagName().equals("string")){
					gt.setSelectedItem(this.getChild(0).getAttribute("value"));
				} else {
					name.addToTarget(BlockFactory.getBlock(this.getChild(0)));
					gt.setVisible(false);
					targetsArea.setVisible(true);
				} 
			}
		}
		adjustBlock();
	}
	
	@Override
	protected void showHideContents() {
		// Toggling both keeps them in opposite states, as the constructor left them.
		gt.setVisible(!gt.isVisible());
		targetsArea.setVisible(!targetsArea.isVisible());
	}

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "figure template");
		e.setAttribute("signature", "figure template (*)");
		if (gt.isVisible()) {
			attr = doc.createElement("string");
			// When nothing is selected, an empty value is written instead of calling toString on
			// null.
			attr.setAttribute("value", gt.getSelectedItem() == null ? "" : gt.getSelectedItem().toString());			
			e.appendChild(attr);
		} else {
			e.appendChild((Node) name.getElement(doc).get(0));

		}
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(figure template ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(")");
	}
}
