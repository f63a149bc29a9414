/*
 * Builds the block palette: a tabbed strip where each tab is a panel of JDragButton entries, each
 * pairing a visible label with a block class. The constructor calls initComponents, which runs one
 * init method per tab in a fixed order; each method fills its own pre-created panel and then
 * appends it to the shared JTabbedPane, so call order decides tab order. Which buttons, and
 * whether the Figures tab exists, depend on the static BlockFactory flags ININIT, INREPR, INLAW
 * and INSE, read only while the palette is built. After all tabs exist, every tab panel is
 * switched to a single-row grid.
 */
package visualeditor.editorPanels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import visualeditor.BlockFactory;
import visualeditor.blocks.builtin.ArithmeticLogicOperatorBlock;
import visualeditor.blocks.builtin.CommentBlock;
import visualeditor.blocks.builtin.ConcatBlock;
import visualeditor.blocks.builtin.DebugBlock;
import visualeditor.blocks.builtin.DoBlock;
import visualeditor.blocks.builtin.EqualBlock;
import visualeditor.blocks.builtin.FloorBlock;
import visualeditor.blocks.builtin.NotBlock;
import visualeditor.blocks.builtin.PlayBlock;
import visualeditor.blocks.builtin.RandomBlock;
import visualeditor.blocks.builtin.RangeBlock;
import visualeditor.blocks.builtin.SetDebugBlock;
import visualeditor.blocks.builtin.SleepBlock;
import visualeditor.blocks.builtin.StringToIntBlock;
import visualeditor.blocks.controlStructures.BreakBlock;
import visualeditor.blocks.controlStructures.CaseBlock;
import visualeditor.blocks.controlStructures.ForeachBlock;
import visualeditor.blocks.controlStructures.IfElseBlock;
import visualeditor.blocks.controlStructures.SkipBlock;
import visualeditor.blocks.controlStructures.SwitchBlock;
import visualeditor.blocks.controlStructures.WhileBlock;
import visualeditor.blocks.datatype.NilBlock;
import visualeditor.blocks.datatype.NumberBlock;
import visualeditor.blocks.datatype.StringBlock;
import visualeditor.blocks.dict.DictionaryBlock;
import visualeditor.blocks.dict.HasKeyBlock;
import visualeditor.blocks.dict.KeyValueBlock;
import visualeditor.blocks.dict.KeysBlock;
import visualeditor.blocks.dict.LinkBlock;
import visualeditor.blocks.dict.MatchBlock;
import visualeditor.blocks.dict.RemoveKeyBlock;
import visualeditor.blocks.entities.EntitiesOfTypeBlock;
import visualeditor.blocks.entities.EntitiesWithPropertyBlock;
import visualeditor.blocks.entities.InitAllFromTemplateBlock;
import visualeditor.blocks.entities.InitFromTemplateBlock;
import visualeditor.blocks.entities.LogicTemplateBlock;
import visualeditor.blocks.entities.NewEnitityBlock;
import visualeditor.blocks.entities.NewEnitityWithReprBlock;
import visualeditor.blocks.entities.SelfBlock;
import visualeditor.blocks.entities.eNameBlock;
import visualeditor.blocks.entities.rNameBlock;
import visualeditor.blocks.graphics.ClearBlock;
import visualeditor.blocks.graphics.DisableAutomaticUpdateDisplayBlock;
import visualeditor.blocks.graphics.DrawBlock;
import visualeditor.blocks.graphics.EnableAutomaticUpdateDisplayBlock;
import visualeditor.blocks.graphics.FigureBlock;
import visualeditor.blocks.graphics.FigureGroupBlock;
import visualeditor.blocks.graphics.FigureTemplateBlock;
import visualeditor.blocks.graphics.InitDisplayAsInBlock;
import visualeditor.blocks.graphics.InitDisplayBlock;
import visualeditor.blocks.graphics.NewDisplayBlock;
import visualeditor.blocks.graphics.OnDisplayBlock;
import visualeditor.blocks.graphics.OnEventNotifyBlock;
import visualeditor.blocks.graphics.PlaceholderBlock;
import visualeditor.blocks.graphics.UpdateDisplayBlock;
import visualeditor.blocks.graphics.UpdateDisplayNowBlock;
import visualeditor.blocks.graphics.UpdateFigureBlock;
import visualeditor.blocks.lists.AppendElementBlock;
import visualeditor.blocks.lists.ChooseBlock;
import visualeditor.blocks.lists.CompareBlock;
import visualeditor.blocks.lists.ContainsBlock;
import visualeditor.blocks.lists.ElementAtBlock;
import visualeditor.blocks.lists.FirstBlock;
import visualeditor.blocks.lists.InsertBlock;
import visualeditor.blocks.lists.LastBlock;
import visualeditor.blocks.lists.LenBlock;
import visualeditor.blocks.lists.ListBlock;
import visualeditor.blocks.lists.RemoveElementAtBlock;
import visualeditor.blocks.lists.RemoveElementBlock;
import visualeditor.blocks.lists.RotateListBlock;
import visualeditor.blocks.lists.ShuffleBlock;
import visualeditor.blocks.lists.SortBlock;
import visualeditor.blocks.messages.ForwardMessageBlock;
import visualeditor.blocks.messages.MessageAttributeAsBlock;
import visualeditor.blocks.messages.MessageAttributeBlock;
import visualeditor.blocks.messages.NewMessageBlock;
import visualeditor.blocks.messages.ReturnBlock;
import visualeditor.blocks.messages.SendNewDelayedMessageBlock;
import visualeditor.blocks.messages.SendNewMessageBlock;
import visualeditor.blocks.messages.SendNewNonBlockingMessageBlock;
import visualeditor.blocks.messages.UpdateMessageAttributeBlock;
import visualeditor.blocks.observerssignalsnotifications.InformBlock;
import visualeditor.blocks.observerssignalsnotifications.NewvalueBlock;
import visualeditor.blocks.observerssignalsnotifications.ObservePropertyBlock;
import visualeditor.blocks.observerssignalsnotifications.WaitSignalBlock;
import visualeditor.blocks.properties.ChangeStateToBlock;
import visualeditor.blocks.properties.IsRuleEnabledBlock;
import visualeditor.blocks.properties.LogicPropertyBlock;
import visualeditor.blocks.properties.NewPropertyBlock;
import visualeditor.blocks.properties.PropertyBlock;
import visualeditor.blocks.properties.PropertyOfBlock;
import visualeditor.blocks.properties.RevertStateBlock;
import visualeditor.blocks.properties.UpdatePropertyBlock;
import visualeditor.blocks.transactions.CloseCheckpointBlock;
import visualeditor.blocks.transactions.InitUndoBlock;
import visualeditor.blocks.transactions.LoadGameBlock;
import visualeditor.blocks.transactions.MaximumUndoStepsBlock;
import visualeditor.blocks.transactions.OnRollbackNotifyBlock;
import visualeditor.blocks.transactions.OpenCheckpointBlock;
import visualeditor.blocks.transactions.RedoBlock;
import visualeditor.blocks.transactions.RollbackBlock;
import visualeditor.blocks.transactions.SaveGameBlock;
import visualeditor.blocks.transactions.UndoBlock;
import visualeditor.blocks.transactions.UndoPointBlock;
import visualeditor.blocks.varAndConst.ConstBlock;
import visualeditor.blocks.varAndConst.NewConstBlock;
import visualeditor.blocks.varAndConst.NewVarBlock;
import visualeditor.blocks.varAndConst.SetVarBlock;
import visualeditor.blocks.varAndConst.VarBlock;
import visualeditor.dndpanels.JDragButton;

/**
 * Palette component. Its contents are fixed at construction, so flag changes made afterwards are
 * not reflected without building a new instance.
 */
public class FunctionsPanel extends JPanel{
    
	private static final long serialVersionUID = -7425829533640562588L;
	/**
	 * Shared tab container. It is created in initComponents, and every init method appends its
	 * panel to it, so it must exist before any of them runs.
	 */
	private JTabbedPane tab;
	/**
	 * One panel per tab, created at field initialisation so the init methods can add buttons to
	 * them directly. They begin with the default layout and get their grid layout only after all
	 * tabs are added.
	 */
	private JPanel BuiltInPanel = new JPanel();
    private JPanel DataTypePanel = new JPanel();
    private JPanel VarConstPanel = new JPanel();
    private JPanel ControlStructures = new JPanel();
    private JPanel DictPanel = new JPanel();
    private JPanel ListPanel = new JPanel();
    private JPanel GraphicsPanel = new JPanel();
    private JPanel EntitiesPanel = new JPanel();
    private JPanel MessagePanel = new JPanel();
    private JPanel ObserversPanel = new JPanel();
    /**
     * Nothing is ever added to this panel, so its tab shows empty.
     */
    private JPanel TemplatesPanel = new JPanel();
    private JPanel TransactionsPanel = new JPanel();
    private JPanel PropertiesPanel = new JPanel();

	/**
	 * Builds the tabs first, then installs this panel's own layout and adds the finished tab
	 * container.
	 */
	public FunctionsPanel(){
        initComponents();
        setLayout(new BorderLayout());
        // These hints cap the height at 120 pixels while letting the width grow to
        // Short.MAX_VALUE, so a parent honouring size hints keeps the palette a short strip.
        setMaximumSize(new Dimension(Short.MAX_VALUE, 120));
        setMaximumSize(new Dimension(Short.MAX_VALUE, 120));
        setPreferredSize(new Dimension(Short.MAX_VALUE, 120));
        
        // With BorderLayout, the single-argument add places the tab container in the centre, where
        // it fills the whole panel.
        add(tab);
        
		doLayout();
		
		// Index 1 is the second tab added, which is always Data Type because initBuiltInPanel and
		// initDataTypePanel run first and unconditionally. Highlighting it depends on that call
		// order.
		tab.setBackgroundAt(1, Color.orange);
		tab.repaint();
        // Keeps the current font family but makes the tab titles bold at 10 points, so the many
        // tab titles take less room.
        tab.setFont(tab.getFont().deriveFont(Font.BOLD, 10f));
    }

    /**
     * Order matters: tabs appear in the order these methods call tab.add, giving Built-In (0),
     * Data Type (1), Var & Const, Entities, Properties, Control Structures, Messages, Dictionary,
     * List, Observers & Signal, Transaction Management, Templates Management and, optionally,
     * Figures last.
     */
    private void initComponents(){
    	tab = new JTabbedPane();
    	tab.setVisible(true);
    	
    	initBuiltInPanel();
    	initDataTypePanel();
    	initVarConstPanel();
    	initEntitesPanel();
    	initPropertiesPanel();
    	initControlStructuresPanel();
    	initMessagePanel();
    	initDictPanel();
    	initListPanel();
    	initObserversPanel();
    	initTransactionsPanel();
    	initTemplatesPanel();
    	
    	// The Figures tab is created only when at least one flag is set. With no flag set, the
    	// palette has twelve tabs instead of thirteen, and because Figures comes last no other tab
    	// index shifts.
    	if(BlockFactory.ININIT || BlockFactory.INREPR || BlockFactory.INLAW || BlockFactory.INSE )
    		initGraphicsPanel();
    	
    	// The tab container's components are exactly the tab panels added above, so the cast
    	// holds. GridLayout(1,0) means one row and as many columns as buttons; for example, the 14
    	// Built-In buttons become 14 equal-width columns.
    	for(int i=0; i<tab.getComponentCount(); i++){
        	((JPanel)tab.getComponent(i)).setLayout(new GridLayout(1,0));
        }
    }
    
    private void initPropertiesPanel(){
    	PropertiesPanel.add(new JDragButton("New Property", NewPropertyBlock.class));
    	PropertiesPanel.add(new JDragButton("Update Property", UpdatePropertyBlock.class));
    	
    	// Without INLAW or INSE the "Property" label maps to PropertyBlock. With either flag set,
    	// the same label maps to PropertyOfBlock, and an IsRuleEnabled button is added before it.
    	if(!BlockFactory.INLAW && !BlockFactory.INSE )
    		PropertiesPanel.add(new JDragButton("Property", PropertyBlock.class));
    	else{
    		PropertiesPanel.add(new JDragButton("IsRuleEnabled", IsRuleEnabledBlock.class));
    		PropertiesPanel.add(new JDragButton("Property", PropertyOfBlock.class));
    	}
    	
    	// This button is independent of the branch above, so with INREPR and INLAW both set the
    	// tab holds New, Update, IsRuleEnabled, Property and Logic Property.
    	if(BlockFactory.INREPR){
    		PropertiesPanel.add(new JDragButton("Logic Property", LogicPropertyBlock.class));
    	}
    	
    	tab.add("Properties", PropertiesPanel);
    }
    
    private void initVarConstPanel(){
    	VarConstPanel.add(new JDragButton("var", VarBlock.class));
    	VarConstPanel.add(new JDragButton("new var", NewVarBlock.class));
    	VarConstPanel.add(new JDragButton("set var", SetVarBlock.class));
    	
    	// Only "new const" depends on ININIT. The "const" button is always present, so the tab has
    	// 4 buttons normally and 5 under ININIT.
    	if (BlockFactory.ININIT)
    		VarConstPanel.add(new JDragButton("new const", NewConstBlock.class));
    	VarConstPanel.add(new JDragButton("const", ConstBlock.class));
    	
    	tab.add("Var & Const",VarConstPanel);
    }
    
    private void initTransactionsPanel(){
    	TransactionsPanel.add(new JDragButton("open checkpoint", OpenCheckpointBlock.class));
    	TransactionsPanel.add(new JDragButton("close checkpoint", CloseCheckpointBlock.class));
    	TransactionsPanel.add(new JDragButton("load game", LoadGameBlock.class));
    	TransactionsPanel.add(new JDragButton("save game", SaveGameBlock.class));
    	
    	// Rollback support is offered only under INLAW or INSE, and undo setup only under ININIT.
    	// The checkpoint, save/load and undo/redo buttons appear in every mode.
    	if(BlockFactory.INLAW || BlockFactory.INSE){
    		TransactionsPanel.add(new JDragButton("rollback", RollbackBlock.class));
    		TransactionsPanel.add(new JDragButton("on rollback notify", OnRollbackNotifyBlock.class));
    	}
    	if(BlockFactory.ININIT){
    		TransactionsPanel.add(new JDragButton("init undo", InitUndoBlock.class));
    		TransactionsPanel.add(new JDragButton("maximum undo steps", MaximumUndoStepsBlock.class));
    	}
    	    	    	
    	// These three follow the flag-dependent buttons, so they always end the row.
    	TransactionsPanel.add(new JDragButton("undo point", UndoPointBlock.class));
    	TransactionsPanel.add(new JDragButton("undo", UndoBlock.class));
    	TransactionsPanel.add(new JDragButton("redo", RedoBlock.class));
    	
    	
    	tab.add("Transaction Management",TransactionsPanel);
    }
    
	/**
	 * Only registers the tab. No buttons are added, so its position in the tab order is all it
	 * contributes.
	 */
	private void initTemplatesPanel() {
		
		tab.add("Templates Management",TemplatesPanel);
    }

    private void initObserversPanel(){
    	// Property observation and the newvalue block appear only under INREPR. Inform and Wait
    	// Signal are always present, so this tab is never empty.
    	if (BlockFactory.INREPR){
    		ObserversPanel.add(new JDragButton("Observe Property", ObservePropertyBlock.class));
    		ObserversPanel.add(new JDragButton("newvalue", NewvalueBlock.class));
    	}

    	ObserversPanel.add(new JDragButton("Inform", InformBlock.class));
    	ObserversPanel.add(new JDragButton("Wait Signal", WaitSignalBlock.class));
    	tab.add("Observers & Signal",ObserversPanel);
    }
    
    /**
     * The branches are tried in order and only the first match applies. INREPR wins over ININIT,
     * so with both set the Enable/Disable Automatic Display Update buttons are absent and the
     * 13-button INREPR set is used.
     */
    private void initGraphicsPanel(){
    	if (BlockFactory.INREPR){
			GraphicsPanel.add(new JDragButton("Draw", DrawBlock.class));
			GraphicsPanel.add(new JDragButton("Update Figure", UpdateFigureBlock.class));
			GraphicsPanel.add(new JDragButton("Clear", ClearBlock.class));
			GraphicsPanel.add(new JDragButton("Figure", FigureBlock.class));
			GraphicsPanel.add(new JDragButton("Figure Group", FigureGroupBlock.class));
			GraphicsPanel.add(new JDragButton("Figure Template", FigureTemplateBlock.class));
			GraphicsPanel.add(new JDragButton("Placeholder", PlaceholderBlock.class));
    		GraphicsPanel.add(new JDragButton("Init Display", InitDisplayBlock.class));
        	GraphicsPanel.add(new JDragButton("On Display", OnDisplayBlock.class));
        	GraphicsPanel.add(new JDragButton("On Figure notify", OnEventNotifyBlock.class));
    		GraphicsPanel.add(new JDragButton("Init Display as in", InitDisplayAsInBlock.class));
    		GraphicsPanel.add(new JDragButton("New Display", NewDisplayBlock.class));
        	GraphicsPanel.add(new JDragButton("Update Display", UpdateDisplayBlock.class));
    	}
    	else if (BlockFactory.ININIT){
    		GraphicsPanel.add(new JDragButton("Init Display", InitDisplayBlock.class));
    		GraphicsPanel.add(new JDragButton("Init Display as in", InitDisplayAsInBlock.class));
    		GraphicsPanel.add(new JDragButton("New Display", NewDisplayBlock.class));
        	GraphicsPanel.add(new JDragButton("Figure Template", FigureTemplateBlock.class));
        	
        	GraphicsPanel.add(new JDragButton("Enable Automatic Display Update", EnableAutomaticUpdateDisplayBlock.class));
        	GraphicsPanel.add(new JDragButton("Disable Automatic Display Update", DisableAutomaticUpdateDisplayBlock.class));
    	}
    	else if (BlockFactory.ININIT || BlockFactory.INLAW || BlockFactory.INSE){
    		GraphicsPanel.add(new JDragButton("update display now", UpdateDisplayNowBlock.class));
    	}

    	// The tab is added even if no branch matched, but initComponents calls this method only
    	// when one of the flags is set.
    	tab.add("Figures",GraphicsPanel);
    }
    
    /**
     * The List and Dictionary buttons here also appear in their own tabs. Each JDragButton is a
     * separate component, so the same block class can be offered from several tabs.
     */
    private void initDataTypePanel(){
        DataTypePanel.add(new JDragButton("String", StringBlock.class));
        DataTypePanel.add(new JDragButton("Number", NumberBlock.class));
        DataTypePanel.add(new JDragButton("List", ListBlock.class));
        DataTypePanel.add(new JDragButton("Dictionary", DictionaryBlock.class));
        DataTypePanel.add(new JDragButton("nil", NilBlock.class));
        
        tab.add("Data Type", DataTypePanel);
    }
    
    /**
     * Built-In has no flag checks, so its 14 buttons are the same in every mode. Being added
     * first, it is tab index 0.
     */
    private void initBuiltInPanel(){
    	
        BuiltInPanel.add(new JDragButton("arithmetic / logic", ArithmeticLogicOperatorBlock.class));

    	BuiltInPanel.add(new JDragButton("Floor", FloorBlock.class));
    	
        BuiltInPanel.add(new JDragButton("stringToInt", StringToIntBlock.class));
        BuiltInPanel.add(new JDragButton("Not", NotBlock.class));
        BuiltInPanel.add(new JDragButton("Equal?", EqualBlock.class));
        BuiltInPanel.add(new JDragButton("Concat", ConcatBlock.class));
        BuiltInPanel.add(new JDragButton("Debug", DebugBlock.class));
        BuiltInPanel.add(new JDragButton("Set Debug", SetDebugBlock.class));
        
        BuiltInPanel.add(new JDragButton("Comment", CommentBlock.class));
        BuiltInPanel.add(new JDragButton("Do...End", DoBlock.class));
        
        BuiltInPanel.add(new JDragButton("Sleep", SleepBlock.class));
        BuiltInPanel.add(new JDragButton("Range", RangeBlock.class));
        BuiltInPanel.add(new JDragButton("Random", RandomBlock.class));
        
        BuiltInPanel.add(new JDragButton("Play", PlayBlock.class));

        tab.add("Built-In",BuiltInPanel);
    }
    
    /**
     * Unconditional: all seven control-structure buttons appear in every mode.
     */
    private void initControlStructuresPanel(){

        ControlStructures.add(new JDragButton("Foreach", ForeachBlock.class));
        ControlStructures.add(new JDragButton("If..then..else", IfElseBlock.class));
        ControlStructures.add(new JDragButton("Switch", SwitchBlock.class));
        ControlStructures.add(new JDragButton("Case", CaseBlock.class));
        ControlStructures.add(new JDragButton("While", WhileBlock.class));
        ControlStructures.add(new JDragButton("Skip", SkipBlock.class));
        ControlStructures.add(new JDragButton("Break", BreakBlock.class));
        
        tab.add("Control Structures", ControlStructures);
    }
    
    private void initDictPanel(){
    	
    	DictPanel.add(new JDragButton("Dictionary", DictionaryBlock.class));
    	DictPanel.add(new JDragButton("Key->Value", KeyValueBlock.class));
    	DictPanel.add(new JDragButton("Link", LinkBlock.class));
    	DictPanel.add(new JDragButton("Match", MatchBlock.class));
    	DictPanel.add(new JDragButton("Remove Key", RemoveKeyBlock.class));
    	DictPanel.add(new JDragButton("Keys", KeysBlock.class));
    	DictPanel.add(new JDragButton("Has Key?", HasKeyBlock.class));
    	// CompareBlock is offered here and again at the end of the List tab, so both tabs give
    	// access to the same comparison block.
    	DictPanel.add(new JDragButton("Compare", CompareBlock.class));
    	
    	tab.add("Dictionary", DictPanel);
    }
    
    /**
     * Unconditional list operations. With 15 buttons, the single-row grid gives each one a
     * fifteenth of the width.
     */
    private void initListPanel(){
    	ListPanel.add(new JDragButton("List", ListBlock.class));
    	ListPanel.add(new JDragButton("Length", LenBlock.class));
    	ListPanel.add(new JDragButton("Rotate", RotateListBlock.class));
    	ListPanel.add(new JDragButton("First", FirstBlock.class));
    	ListPanel.add(new JDragButton("Last", LastBlock.class));
    	ListPanel.add(new JDragButton("Choose", ChooseBlock.class));
    	ListPanel.add(new JDragButton("Shuffle", ShuffleBlock.class));
    	ListPanel.add(new JDragButton("Sort", SortBlock.class));
    	ListPanel.add(new JDragButton("Element at", ElementAtBlock.class));
    	ListPanel.add(new JDragButton("Insert", InsertBlock.class));
    	ListPanel.add(new JDragButton("Remove Element", RemoveElementBlock.class));
    	ListPanel.add(new JDragButton("Remove Element at", RemoveElementAtBlock.class));
    	ListPanel.add(new JDragButton("Append Element", AppendElementBlock.class));
    	ListPanel.add(new JDragButton("Compare", CompareBlock.class));
    	ListPanel.add(new JDragButton("Contains", ContainsBlock.class));
    	
    	tab.add("List", ListPanel);
    }
    
    private void initEntitesPanel(){
    	EntitiesPanel.add(new JDragButton("Self", SelfBlock.class));

    	// Exactly one of the two name blocks is offered: eNameBlock under the "Logic Name" label
    	// when INREPR is set, otherwise rNameBlock under "Representation Name".
    	if (BlockFactory.INREPR){
    		EntitiesPanel.add(new JDragButton("Logic Name", eNameBlock.class));
    	}
    	else	{
    		EntitiesPanel.add(new JDragButton("Representation Name", rNameBlock.class));	
    	}
    	
    	EntitiesPanel.add(new JDragButton("Change State to", ChangeStateToBlock.class));
    	EntitiesPanel.add(new JDragButton("Revert State", RevertStateBlock.class));
    	
    	// The template-initialisation buttons appear only when INSE, INLAW and INREPR are all
    	// false, which is the case under ININIT alone or with no flag set.
    	if(!BlockFactory.INSE && !BlockFactory.INLAW && !BlockFactory.INREPR){
    		EntitiesPanel.add(new JDragButton("Init From", InitFromTemplateBlock.class));
        	EntitiesPanel.add(new JDragButton("Logic Template", LogicTemplateBlock.class));
    	}
    	// Entity creation and bulk property initialisation appear only under ININIT. Combined with
    	// the check above, ININIT alone gives this tab 10 buttons.
    	if(BlockFactory.ININIT){
    		EntitiesPanel.add(new JDragButton("New Enitity", NewEnitityBlock.class));
        	EntitiesPanel.add(new JDragButton("New Enitity with Repr", NewEnitityWithReprBlock.class));
    		EntitiesPanel.add(new JDragButton("Init All Properties From", InitAllFromTemplateBlock.class));
    	}
    	
    	EntitiesPanel.add(new JDragButton("Entities of Type", EntitiesOfTypeBlock.class));
    	
    	// Without braces only the next statement is conditional, so just this one button depends
    	// on INLAW or INSE.
    	if(BlockFactory.INLAW || BlockFactory.INSE)
    	EntitiesPanel.add(new JDragButton("Entities With Property", EntitiesWithPropertyBlock.class));
    	
    	tab.add("Entities",EntitiesPanel);
    }

	private void initMessagePanel(){
    	// INLAW swaps the message-sending buttons for Update Message Attribute. Under INLAW the
    	// tab holds 5 buttons (Forward, Message Attribute, Message Attribute as, Update Message
    	// Attribute, Return); otherwise it holds 8, with Send New Message first.
    	if (!BlockFactory.INLAW ){
    		MessagePanel.add(new JDragButton("Send New Message", SendNewMessageBlock.class));
    	}
    	
    	MessagePanel.add(new JDragButton("Forward Message to", ForwardMessageBlock.class));
    	
    	MessagePanel.add(new JDragButton("Message Attribute", MessageAttributeBlock.class));
    	MessagePanel.add(new JDragButton("Message Attribute as", MessageAttributeAsBlock.class));
    	if (BlockFactory.INLAW )
    		MessagePanel.add(new JDragButton("Update Message Attribute", UpdateMessageAttributeBlock.class));
    	MessagePanel.add(new JDragButton("Return", ReturnBlock.class));

    	
    	// These are appended after Return, so outside INLAW they close the row after the
    	// always-present attribute and return buttons.
    	if (!BlockFactory.INLAW ){
    		MessagePanel.add(new JDragButton("New Message", NewMessageBlock.class));
        	MessagePanel.add(new JDragButton("Send New Delayed Message", SendNewDelayedMessageBlock.class));
    		MessagePanel.add(new JDragButton("Send New Non Blocking Message", SendNewNonBlockingMessageBlock.class));
    	}
        
    	tab.add("Messages",MessagePanel);
    }

}
