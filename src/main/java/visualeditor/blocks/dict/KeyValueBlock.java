package visualeditor.blocks.dict;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.blocks.generic.BasicBlockSimple;
import visualeditor.blocks.generic.ParameterBlock;

/**
 * The type Key value block.
 */
public class KeyValueBlock extends BasicBlockSimple {

	
	private static final long serialVersionUID = 306735271441794928L;
	/**
	 * Each side holds one block; DictionaryBlock collects the two sides separately through
	 * getKeyElement and getValueElement.
	 */
	private ParameterBlock key;
	private ParameterBlock value;
	private JButton colon = new JButton(":");


	/**
	 * Instantiates a new Key value block.
	 */
	public KeyValueBlock() {
		this(null,null);
    }


	/**
	 * Instantiates a new Key value block.
	 *
	 * @param fblock the fblock
	 */
	public KeyValueBlock(Element fblock) {
        super(fblock);
        // Only the height is capped, at Short.MAX_VALUE, so the row can grow as nested blocks get
        // taller.
        blockPanel.setMaximumSize(new Dimension(-1, Short.MAX_VALUE));
        key = new ParameterBlock("", true);
    
        key.setLabel("key [String]");
        
        value = new ParameterBlock("", true);
        
        value.setLabel("value [any type]");
        
        blockPanel.add(key);
        blockPanel.add(colon);
        blockPanel.add(value);
        
        
        // Clicking the colon toggles the visibility of key and value
        colon.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				key.setVisible(!key.isVisible());
				value.setVisible(!value.isVisible());
				// The parent must be laid out again, or the row keeps its old size after the slots
				// are hidden or shown.
				getParent().doLayout();
				
			}
        	
        });
        
        colon.setBorderPainted(false);
        
        // Reads children of the element passed to super; an absent child leaves that slot empty.
        Element kel = getChild(0);
        Element vel = getChild(1);
        
        if(kel != null){
        	key.addToTarget(BlockFactory.getBlock(kel));
        }
        
        if(vel != null){
        	value.addToTarget(BlockFactory.getBlock(vel));
        }
        

        adjustBlock();
	}
	
	/**
	 * Instantiates a new Key value block.
	 *
	 * @param keyel the keyel
	 * @param valel the valel
	 */
	public KeyValueBlock(Element keyel, Element valel) {
        // No element is passed up because key and value come from two parallel lists in the
        // dictionary element.
        super(null);
        blockPanel.setMaximumSize(new Dimension(-1, Short.MAX_VALUE));
        key = new ParameterBlock("", true);
        
        value = new ParameterBlock("", true);
        
        
        blockPanel.add(key);
        
        blockPanel.add(colon);
        blockPanel.add(value);
        
        
        colon.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				key.setVisible(!key.isVisible());
				value.setVisible(!value.isVisible());
				getParent().doLayout();
				
			}
        	
        });
        
        colon.setBorderPainted(false);
        
        if(keyel != null){
        	key.addToTarget(BlockFactory.getBlock(keyel));
        }
        
        if(valel != null){
        	value.addToTarget(BlockFactory.getBlock(valel));
        }
        

        adjustBlock();
	}
	
    @Override
    public Element getElement(Document doc) {
    	
    	return null;
    	
    }
    
    /**
     * Gets key element.
     *
     * @param doc the doc
     * @return the key element
     */
    public Element getKeyElement(Document doc){
    	// Only the first block in the key slot is used.
    	return (Element) key.getElement(doc).get(0);
    }
    
    
    /**
     * Gets value element.
     *
     * @param doc the doc
     * @return the value element
     */
    public Element getValueElement(Document doc){
    	// Only the first block in the value slot is used.
    	return (Element) value.getElement(doc).get(0);
    }
    
    
    /**
     * Generate.
     *
     * @param e the e
     */
    public static void generate(Element e){
    	// Takes the key as child node 0 and the value as child node 1, printing e.g. "(keyvalue k
    	// v)".
    	Element k = (Element)e.getChildNodes().item(0);
    	Element v = (Element)e.getChildNodes().item(1);
    	CodeGenerator.print("(keyvalue ");
    	CodeGenerator.printCode(k);
    	CodeGenerator.print(" ");
    	CodeGenerator.printCode(v);
    	CodeGenerator.print(")");
    }
    
    /**
     * Generate.
     *
     * @param ke the ke
     * @param ve the ve
     */
    public static void generate(Element ke, Element ve){
    	// Called by DictionaryBlock.generate; prints "k : v" only, with the braces and commas
    	// added by the caller.
    	CodeGenerator.printCode(ke);
    	CodeGenerator.print(" : ");
    	CodeGenerator.printCode(ve);
    }
    
}
