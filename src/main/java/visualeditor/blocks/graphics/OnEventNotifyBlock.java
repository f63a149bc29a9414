package visualeditor.blocks.graphics;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * Block "on figure name event notify message". The event comes from a combo box and is saved as a
 * plain string child between the two targets, so the children are name, event and message, in that
 * order. Loaded code holds the event as a symbol, read by its name.
 */
public class OnEventNotifyBlock extends BasicBlock {
	
    private JComboBox event;
    private ParameterBlock figure;
    private ParameterBlock notify;
	/**
	 * The only event offered is "clicked". Because the box is not editable, a loaded value outside
	 * this list leaves the selection unchanged.
	 */
	private String[] attributes = {"clicked"};
	private Element attr;


    public OnEventNotifyBlock() {this(null);}
    public OnEventNotifyBlock(Element e) {
            super(e);  // Constructing with the parent class
            setHeaderLabel("on figure");
            setOperationNameDimension(new Dimension(120, 20));
            event = new JComboBox(attributes);
            event.setMaximumSize(new Dimension(100, -1));
            figure = addTargetArea("name", true);
            figure.setLabel("name [String]");
            JPanel attrPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            attrPanel.add(event);
            // Added between the name and notify targets so the event appears between them on
            // screen, matching the saved order.
            targetsArea.add(attrPanel);
            notify = addTargetArea("notify", true);
            notify.setLabel("message [Dictionary]");
            
            if (e != null) {
            	 figure.addToTarget(BlockFactory.getBlock(this.getChild(0)));
     		     event.setSelectedItem(this.getChild(1).getAttribute("name"));
     		     notify.addToTarget(BlockFactory.getBlock(this.getChild(2)));
             }
            adjustBlock();
    }

	@Override
	public Element getElement(Document doc) {
		e = doc.createElement("macro");
		e.setAttribute("name", "on figure");
		e.appendChild((Node) figure.getElement(doc).get(0));
		attr = doc.createElement("string");
		attr.setAttribute("value", event.getSelectedItem().toString());
		e.appendChild(attr);
		e.appendChild((Node) notify.getElement(doc).get(0));
		return e;
	}

	/** Print this block as S-Expression */
	public static void generate(Element e) {
		CodeGenerator.print("(on ");
		CodeGenerator.printCode(getChild(e, 0));
		CodeGenerator.print(" ");
		// The event value is printed verbatim rather than through printCode.
		CodeGenerator.print(getChild(e, 1).getAttribute("value"));
		CodeGenerator.print(" notify ");
		CodeGenerator.printCode(getChild(e, 2));
		CodeGenerator.print(")");
	}
}
