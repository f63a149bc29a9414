/*
 * Turns XML elements into editor block objects. getBlock reads an element's name attribute and
 * node name and walks a fixed chain of tests, builds the block class for the first match and hands
 * it the element. getProgramBlock yields a program root built without an element. Public static
 * flags act as shared context, so the same "property", "on rollback notify" or "maximum undo
 * steps" element builds a different block, or none, depending on which flags are set when getBlock
 * runs. Null elements, elements named "empty" and unrecognised names all yield null.
 */
package visualeditor;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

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
import visualeditor.blocks.generic.BasicBlock;
import visualeditor.blocks.generic.ProgramBlock;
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

/**
 * Holds no instance state: every member is static. The flags below are global, so a value set for
 * one context stays in force for every later getBlock call until something resets it.
 */
public class BlockFactory {

	// context flags; some of them select which block variant getBlock builds
	public static boolean INLAW = false;
	/**
	 * Read together with INLAW: while either is true, "property" builds PropertyOfBlock instead of
	 * PropertyBlock, and "on rollback notify" is accepted at all.
	 */
	public static boolean INSE = false;
	public static boolean INREPR = false;
	/**
	 * While true, "maximum undo steps" builds MaximumUndoStepsBlock; while false, that name falls
	 * through to the unknown-element branch and yields null.
	 */
	public static boolean ININIT = false;
	public static boolean ININITMSG = false;

	public static File GAMEDIR = null;

	/**
	 * Passes a null element to ProgramBlock, so the root is built with nothing to read. By
	 * contrast, getBlock builds a ProgramBlock only from an element whose node name is "program".
	 */
	public static BasicBlock getProgramBlock() {
		return new ProgramBlock(null);
	}

	/**
	 * Each test uses exact equals, so two different names never compete. Order matters only where
	 * a name test and a node-name test can both match the same element, or where a flag guards a
	 * name. Example: <var name="x"> misses every name test and reaches the node-name check,
	 * building VarBlock. Example: <var name="var"> matches the earlier name test and builds
	 * NewVarBlock. Example: <string name="debug"> builds DebugBlock, not StringBlock.
	 */
	public static BasicBlock getBlock(Element e) {

		// Returning null here lets callers pass an absent child element straight in, without
		// checking it first.
		if (e == null)
			return null;

		String name = e.getAttribute("name");
		String nodename = e.getNodeName();

		// An explicit empty slot gives the same null as a missing element or an unknown name, so
		// callers cannot tell these cases apart from the result.
		if (name.equals("empty")) {
			return null;

		} else if (name.equals("comment")) {
			// Prints the name attribute, which in this branch is always "comment".
			System.out.println(e.getAttribute("name"));
			return new CommentBlock(e);
		} else if (name.equals("do")) {
			return new DoBlock(e);
		} else if (nodename.equals("program")) {
			return new ProgramBlock(e);
		} else if (nodename.equals("nil")) {
			return new NilBlock(e);
		} else if (name.equals("random")) {
			return new RandomBlock(e);
		} else if (name.equals("foreach")) {
			return new ForeachBlock(e);
		} else if (name.equals("if")) {
			return new IfElseBlock(e);
		} else if (name.equals("switch")) {
			return new SwitchBlock(e);
		} else if (name.equals("while")) {
			return new WhileBlock(e);
		} else if (name.equals("case")) {
			return new CaseBlock(e);
		} else if (name.equals("+") || name.equals("-") || name.equals("*") || name.equals("/") || name.equals("%") || name.equals("=")
				|| name.equals("!=") || name.equals(">") || name.equals("<") || name.equals("<=") || name.equals(">=") || name.equals("and")
				|| name.equals("or")) {
			// The thirteen arithmetic, comparison and boolean symbols share one block class. The
			// element passed in still carries the specific symbol in its name attribute.
			return new ArithmeticLogicOperatorBlock(e);
		} else if (name.equals("not")) {
			return new NotBlock(e);
		} else if (name.equals("concat")) {
			return new ConcatBlock(e);
		} else if (name.equals("choose")) {
			return new ChooseBlock(e);
		} else if (name.equals("shuffle")) {
			return new ShuffleBlock(e);
		} else if (name.equals("sort")) {
			return new SortBlock(e);
		} else if (name.equals("len")) {
			return new LenBlock(e);
		} else if (name.equals("skip")) {
			return new SkipBlock(e);
		} else if (name.equals("self")) {
			return new SelfBlock(e);
		} else if (name.equals("eName")) {
			// "eName" and "logic name" are two spellings of the same block, as are "rName" and
			// "representation name" below.
			return new eNameBlock(e);
		} else if (name.equals("logic name")) {
			return new eNameBlock(e);
		} else if (name.equals("rName")) {
			return new rNameBlock(e);
		} else if (name.equals("representation name")) {
			return new rNameBlock(e);
		} else if (name.equals("update display")) {
			return new UpdateDisplayBlock(e);
		} else if (name.equals("enable automatic display update")) {
			return new EnableAutomaticUpdateDisplayBlock(e);
		} else if (name.equals("disable automatic display update")) {
			return new DisableAutomaticUpdateDisplayBlock(e);
		} else if (name.equals("return")) {
			return new ReturnBlock(e);
		} else if (name.equals("newvalue")) {
			return new NewvalueBlock(e);
		} else if (name.equals("open checkpoint")) {
			return new OpenCheckpointBlock(e);
		} else if (name.equals("close checkpoint")) {
			return new CloseCheckpointBlock(e);
		} else if (name.equals("load game")) {
			return new LoadGameBlock(e);
		} else if (name.equals("save game")) {
			return new SaveGameBlock(e);
		} else if (name.equals("init undo")) {
			return new InitUndoBlock(e);
		} else if (name.equals("undo point")) {
			return new UndoPointBlock(e);
		} else if (name.equals("undo")) {
			return new UndoBlock(e);
		} else if (name.equals("redo")) {
			return new RedoBlock(e);
		} else if (name.equals("revertState")) {
			return new RevertStateBlock(e);
		} else if (name.equals("first")) {
			return new FirstBlock(e);
		} else if (name.equals("last")) {
			return new LastBlock(e);
		} else if (name.equals("const")) {
			return new ConstBlock(e);
		} else if (name.equals("sleep")) {
			return new SleepBlock(e);
		} else if (name.equals("setDebug")) {
			return new SetDebugBlock(e);
		} else if (name.equals("wait signal")) {
			return new WaitSignalBlock(e);
		} else if (name.equals("debug")) {
			return new DebugBlock(e);
		} else if (name.equals("change state to")) {
			return new ChangeStateToBlock(e);
		} else if (name.equals("keys")) {
			return new KeysBlock(e);
		} else if (name.equals("break")) {
			return new BreakBlock(e);
		} else if (name.equals("logic property")) {
			return new LogicPropertyBlock(e);
		} else if (name.equals("rollback")) {
			return new RollbackBlock(e);
		} else if (name.equals("on rollback notify") && (INLAW || INSE)) {
			return new OnRollbackNotifyBlock(e);
		} else if (name.equals("maximum undo steps") && ININIT) {
			return new MaximumUndoStepsBlock(e);
		} else if (name.equals("var")) {
			return new NewVarBlock(e);
		} else if (name.equals("set!")) {
			return new SetVarBlock(e);
		} else if (name.equals("new const")) {
			return new NewConstBlock(e);
		} else if (name.equals("new var")) {
			return new NewVarBlock(e);
		} else if (name.equals("set var")) {
			return new SetVarBlock(e);
		} else if (name.equals("range")) {
			return new RangeBlock(e);
		} else if (name.equals("equal?")) {
			return new EqualBlock(e);
		} else if (name.equals("play")) {
			return new PlayBlock(e);
		} else if (name.equals("send new message")) {
			return new SendNewMessageBlock(e);
		} else if (name.equals("send new delayed message")) {
			return new SendNewDelayedMessageBlock(e);
		} else if (name.equals("send new non blocking message")) {
			return new SendNewNonBlockingMessageBlock(e);
		} else if (name.equals("forward message to")) {
			return new ForwardMessageBlock(e);
		} else if (name.equals("message attribute")) {
			return new MessageAttributeBlock(e);
		} else if (name.equals("message attribute as")) {
			return new MessageAttributeAsBlock(e);
		} else if (name.equals("update message attribute")) {
			return new UpdateMessageAttributeBlock(e);
		} else if (nodename.equals("string")) {
			return new StringBlock(e);
		} else if (nodename.equals("number")) {
			return new NumberBlock(e);
		} else if (nodename.equals("var")) {
			return new VarBlock(e);
		} else if (name.equals("dict")) {
			return new DictionaryBlock(e);
		} else if (name.equals("link")) {
			return new LinkBlock(e);
		} else if (name.equals("keyvalue")) {
			return new KeyValueBlock(e);
		} else if (name.equals("match")) {
			return new MatchBlock(e);
		} else if (name.equals("remove key")) {
			return new RemoveKeyBlock(e);
		} else if (name.equals("haskey?")) {
			return new HasKeyBlock(e);
		} else if (name.equals("list")) {
			return new ListBlock(e);
		} else if (name.equals("rotate")) {
			return new RotateListBlock(e);
		} else if (name.equals("element at")) {
			return new ElementAtBlock(e);
		} else if (name.equals("insert")) {
			return new InsertBlock(e);
		} else if (name.equals("remove element")) {
			return new RemoveElementBlock(e);
		} else if (name.equals("remove element at")) {
			return new RemoveElementAtBlock(e);
		} else if (name.equals("append element")) {
			return new AppendElementBlock(e);
		} else if (name.equals("compare")) {
			return new CompareBlock(e);
		} else if (name.equals("contains")) {
			return new ContainsBlock(e);
		} else if (name.equals("update property")) {
			return new UpdatePropertyBlock(e);
		} else if (name.equals("property") && !INLAW && !INSE) {
			return new PropertyBlock(e);
		} else if (name.equals("property")) {
			return new PropertyOfBlock(e);
		} else if (name.equals("new property")) {
			return new NewPropertyBlock(e);
		} else if (name.equals("isRuleEnabled")) {
			return new IsRuleEnabledBlock(e);
		} else if (name.equals("draw")) {
			return new DrawBlock(e);
		} else if (name.equals("clear")) {
			return new ClearBlock(e);
		} else if (name.equals("figure")) {
			return new FigureBlock(e);
		} else if (name.equals("figure group")) {
			return new FigureGroupBlock(e);
		} else if (name.equals("figure template")) {
			return new FigureTemplateBlock(e);
		} else if (name.equals("placeholder")) {
			return new PlaceholderBlock(e);
		} else if (name.equals("update figure")) {
			return new UpdateFigureBlock(e);
		} else if (name.equals("init display as in")) {
			return new InitDisplayAsInBlock(e);
		} else if (name.equals("init display")) {
			return new InitDisplayBlock(e);
		} else if (name.equals("update display now")) {
			return new UpdateDisplayNowBlock(e);
		} else if (name.equals("new display")) {
			return new NewDisplayBlock(e);
		} else if (name.equals("on display")) {
			return new OnDisplayBlock(e);
		} else if (name.equals("on figure")) {
			// The "on figure" name builds OnEventNotifyBlock; no other name maps to that class.
			return new OnEventNotifyBlock(e);
		} else if (name.equals("new message")) {
			return new NewMessageBlock(e);
		} else if (name.equals("floor")) {
			return new FloorBlock(e);
		} else if (name.equals("stringToInt")) {
			return new StringToIntBlock(e);
		} else if (name.equals("observe property")) {
			return new ObservePropertyBlock(e);
		} else if (name.equals("inform")) {
			return new InformBlock(e);
		} else if (name.equals("logic template")) {
			return new LogicTemplateBlock(e);
		} else if (name.equals("init from")) {
			return new InitFromTemplateBlock(e);
		} else if (name.equals("init all properties from")) {
			return new InitAllFromTemplateBlock(e);
		} else if (name.equals("new entity with repr")) {
			// Both entity names are full, exact strings, so "new entity with repr" never matches
			// the "new entity" test or the reverse, whichever comes first.
			return new NewEnitityWithReprBlock(e);
		} else if (name.equals("new entity")) {
			return new NewEnitityBlock(e);
		} else if (name.equals("entities of type")) {
			return new EntitiesOfTypeBlock(e);
		} else if (name.equals("entities with property")) {
			return new EntitiesWithPropertyBlock(e);
		} else {
			// Logs the unmatched name, then returns null. Callers receive the same null as for
			// "empty" and must handle it before using the block.
			System.out.println("(Block Factory) Unknown element " + name);
			return null;
		}
	}

	public static List<String> getParametersLabels(String name) {
		return null;
	}

	public static List<String> getParametersTags(String name) {
		return null;
	}
}
