/*
 * Turns a DOM tree of editor blocks into source text held in one shared static buffer.
 * getCode(Element) starts a run by replacing the buffer, zeroing the indent level and dispatching
 * the root element. generateElement picks a block class from the element's name attribute or node
 * name and passes it the element. print, println and format append to the buffer, adding tabs for
 * the current level only when the previous output ended a line, and printCode dispatches further
 * elements into the same buffer. All state is static, so every caller in the process shares one
 * buffer, one indent counter and one line-start flag.
 */
package visualeditor;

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
import visualeditor.blocks.generic.EmptyBlock;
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

public class CodeGenerator
{
	/**
	 * Current nesting depth, the number of tabs indentCode writes at the start of a line; nothing
	 * bounds it, and a negative value yields no tabs because the loop in indentCode never runs.
	 */
	private static int indent = 0;
	/**
	 * Output buffer for the whole run; getCode(Element) replaces it with a fresh builder, while
	 * flushCode empties the existing one in place.
	 */
	private static StringBuilder code = new StringBuilder();
	
	/**
	 * Affects only lines started after the call, since tabs are written when a line begins; text
	 * already on the current line keeps its indentation. Each call needs a matching unindent, or
	 * every later line of the run stays one tab deeper.
	 */
	public static void indent()
	{
		indent+=1;
	}
	
	/**
	 * Lowers the depth by one with no lower bound; from depth 0 the value becomes -1, and
	 * indentCode writes no tabs until indent brings it back above zero.
	 */
	public static void unindent()
	{
		indent-=1;
	}
	
	/**
	 * This is the initial call to visit the first block.
	 * @return the generated source code
	 */
	public static String getCode(Element e)
	{
		// Starting from a new builder and depth 0 drops the output of any earlier run and stops an
		// unbalanced indent from that run shifting this one; lineStart is not reset here and keeps
		// the value the last output left.
		code = new StringBuilder();
		flushIndent();
		// When this returns, the buffer holds whatever the dispatched block classes appended; a
		// null e yields an empty string.
		generateElement(e);
		return(code.toString());
	}
	
	/**
	 * Returns the buffer as it stands without generating anything, so it reflects the last run
	 * plus any text printed since, or an empty string after flushCode.
	 */
	public static String getCode()
	{
		return(code.toString());
	}
	
	/**
	 * Indents only if at a line start, then writes s and a newline, so the next output begins a
	 * fresh indented line. Example: at depth 2 on a fresh line, println("x") appends two tabs, x
	 * and a newline.
	 */
	public static void println(String s)
	{
		indentCode();
		code.append(s + "\n");
		
		updateLineStart(true);
	}
	
	/**
	 * Unlike getCode(Element), keeps the same builder object and leaves the indent level and
	 * lineStart unchanged.
	 */
	public static void flushCode()
	{
		//this fastly erase the StringBuilder code
		code.delete(0, code.length());
	}
	
	/**
	 * Sets depth to 0 without touching the buffer, discarding any indent/unindent imbalance.
	 */
	public static void flushIndent()
	{
		indent = 0;
	}
	
	/**
	 * True when the next append starts a new line, which is the only time indentCode emits tabs;
	 * it starts true so the first output is indented.
	 */
	private static boolean lineStart = true;
	
	private static void updateLineStart(boolean b)
	{
		lineStart = b;
	}
	
	/**
	 * Tabs are written only at a line start, so consecutive print calls on one line share a single
	 * indentation. Example: at depth 1, print("a") then print("b") gives a tab, then a, then b,
	 * with no tab between a and b.
	 */
	private static void indentCode()
	{
		if(!lineStart)
			return;
		
		for(int i=0; i< indent; i++)
			code.append("\t");
	}
	
	/**
	 * Leaves the line open unless s contains a newline. The check looks for a newline anywhere in
	 * s, not only at its end, so after print("a\nb") the next output counts as a line start and
	 * gets tabs directly after b.
	 */
	public static void print(String s)
	{
		indentCode();
			
		code.append(s);
		
		//handle newlines in the string
		updateLineStart(s.contains("\n"));
	}
	
	/**
	 * Any pending tabs are appended before String.format runs, so a pattern that does not match
	 * its arguments throws after the tabs are already written. lineStart is left as it was, even
	 * when the formatted text ends with a newline.
	 */
	public static void format(String s, Object... objects)
	{
		indentCode();
		
		code.append(String.format(s, objects));
	}
	
	/**
	 * Dispatches an element into the current buffer without resetting the buffer, the indentation
	 * or the line state, unlike getCode(Element).
	 */
	public static void printCode(Element e)
	{
		generateElement(e);
	}
	
	/**
	 * This function generates source code from the DOM element of the given object
	 * @param e - The given block
	 */
	private static void generateElement(Element e)
	{		
		// A null element emits nothing, so an absent child produces no text.
		if(e == null)
			return;
		
		// In the DOM, getAttribute returns an empty string rather than null when the attribute is
		// missing, so elements without a name attribute are matched only by the node-name tests.
		final String name = e.getAttribute("name");
		final String nodename = e.getNodeName();
	
		// Tests run top to bottom, mix name-attribute and node-name checks, and the first match
		// wins, so order decides routing. A string element goes to StringBlock before any name
		// test except empty. Number and var elements are tested by node name only after most name
		// tests, so a number or var element whose name attribute equals a keyword such as "if"
		// goes to that keyword's block.
		if(name.equals("empty"))
		{
			EmptyBlock.generate(e);
		}
		else if (nodename.equals("empty"))
		{
			EmptyBlock.generate(e);
		}
		else if (nodename.equals("string"))
		{
			StringBlock.generate(e);
		}
		else if (name.equals("do"))
		{
			DoBlock.generate(e);
		}
		else if (nodename.equals("program"))
		{
			ProgramBlock.generate(e);
		}
		else if(name.equals("comment"))
		{
			CommentBlock.generate(e);
		}
		else if(nodename.equals("nil"))
		{
			NilBlock.generate(e);
		}
		else if(name.equals("random"))
		{
			RandomBlock.generate(e);
		}
		else if(name.equals("foreach"))
		{
			ForeachBlock.generate(e);
		}
		else if(name.equals("switch"))
		{
			SwitchBlock.generate(e);
		}
		else if(name.equals("while"))
		{
			WhileBlock.generate(e);
		}
		else if(name.equals("case"))
		{
			CaseBlock.generate(e);
		}
		else if(name.equals("range"))
		{
			RangeBlock.generate(e);
		}
		else if(name.equals("+") || name.equals("-") || name.equals("*") ||
				name.equals("/") || name.equals("%") || name.equals("=") ||
				name.equals("!=") || name.equals("==") || name.equals(">") ||
				name.equals("<") || name.equals("<=") || name.equals(">=") ||
				name.equals("and") || name.equals("or")
				)
		{
			// All fourteen operator names (arithmetic, comparison, and and or) go to one block
			// class, which receives the element with its name attribute intact.
			ArithmeticLogicOperatorBlock.generate(e);
		}
		else if(name.equals("not"))
		{
			NotBlock.generate(e);
		}
		else if(name.equals("if"))
		{
			IfElseBlock.generate(e);
		}
		else if(name.equals("concat"))
		{
			ConcatBlock.generate(e);
		}
		else if(name.equals("choose"))
		{
			ChooseBlock.generate(e);
		}
		else if(name.equals("shuffle"))
		{
			ShuffleBlock.generate(e);
		}
		else if(name.equals("sort"))
		{
			SortBlock.generate(e);
		}
		else if(name.equals("len"))
		{
			LenBlock.generate(e);
		}
		else if(name.equals("skip"))
		{
			SkipBlock.generate(e);
		}
		else if(name.equals("self"))
		{
			SelfBlock.generate(e);
		}
		else if(name.equals("logic name"))
		{
			eNameBlock.generate(e);
		}
		else if(name.equals("representation name"))
		{
			rNameBlock.generate(e);
		}
		else if(name.equals("update display"))
		{
			UpdateDisplayBlock.generate(e);
		}
		else if(name.equals("enable automatic display update"))
		{
			EnableAutomaticUpdateDisplayBlock.generate(e);
		}
		else if(name.equals("disable automatic display update"))
		{
			DisableAutomaticUpdateDisplayBlock.generate(e);
		}
		else if(name.equals("return"))
		{
			ReturnBlock.generate(e);
		}
		else if(name.equals("newvalue"))
		{
			NewvalueBlock.generate(e);
		}
		else if(name.equals("open checkpoint"))
		{
			OpenCheckpointBlock.generate(e);
		}
		else if(name.equals("close checkpoint"))
		{
			CloseCheckpointBlock.generate(e);
		}
		else if(name.equals("load game"))
		{
			LoadGameBlock.generate(e);
		}
		else if(name.equals("save game"))
		{
			SaveGameBlock.generate(e);
		}
		else if(name.equals("init undo"))
		{
			InitUndoBlock.generate(e);
		}
		else if(name.equals("undo point"))
		{
			UndoPointBlock.generate(e);
		}
		else if(name.equals("undo"))
		{
			UndoBlock.generate(e);
		}
		else if(name.equals("redo"))
		{
			RedoBlock.generate(e);
		}
		else if(name.equals("revertState"))
		{
			RevertStateBlock.generate(e);
		}
		else if(name.equals("first"))
		{
			FirstBlock.generate(e);
		}
		else if(name.equals("last"))
		{
			LastBlock.generate(e);
		}
		else if(name.equals("const"))
		{
			ConstBlock.generate(e);
		}
		else if(name.equals("setDebug"))
		{
			SetDebugBlock.generate(e);
		}
		else if(name.equals("sleep"))
		{
			SleepBlock.generate(e);
		}
		else if(name.equals("wait signal"))
		{
			WaitSignalBlock.generate(e);
		}
		else if(name.equals("debug"))
		{
			DebugBlock.generate(e);
		}
		else if(name.equals("change state to"))
		{
			ChangeStateToBlock.generate(e);
		}
		else if(name.equals("break"))
		{
			BreakBlock.generate(e);
		}
		else if(name.equals("keys"))
		{
			KeysBlock.generate(e);
		}
		else if(name.equals("logic property"))
		{
			LogicPropertyBlock.generate(e);
		}
		else if(name.equals("rollback"))
		{
			RollbackBlock.generate(e);
		}
		else if(name.equals("on rollback notify") && (BlockFactory.INLAW||BlockFactory.INSE))
		{
			// Chosen only when BlockFactory.INLAW or BlockFactory.INSE is set; otherwise no later
			// test matches this name and the element ends in the unknown-element message.
			OnRollbackNotifyBlock.generate(e);
		}
		else if (name.equals("maximum undo steps") && BlockFactory.ININIT)
		{
			// Taken only when BlockFactory.ININIT is set; otherwise this name also falls through
			// to the unknown-element message.
			MaximumUndoStepsBlock.generate(e);
		}
		else if(name.equals("var")
				)
		{
			// The short names var and set! are routed to the same classes as new var and set var
			// below.
			NewVarBlock.generate(e);
		}
		else if(name.equals("set!")
				)
		{
			SetVarBlock.generate(e);
		}
		else if(name.equals("new const"))
		{
			NewConstBlock.generate(e);
		}
		else if(name.equals("new var"))
		{
			NewVarBlock.generate(e);
		}
		else if(name.equals("set var"))
		{
			SetVarBlock.generate(e);
		}
		else if(name.equals("range"))
		{
			RangeBlock.generate(e);
		}
		else if(name.equals("equal?"))
		{
			EqualBlock.generate(e);
		}
		else if(name.equals("send new message"))
		{
			SendNewMessageBlock.generate(e);
		}
		else if(name.equals("send new delayed message"))
		{
			SendNewDelayedMessageBlock.generate(e);
		}
		else if(name.equals("send new non blocking message"))
		{
			SendNewNonBlockingMessageBlock.generate(e);
		}
		else if(name.equals("forward message to"))
		{
			ForwardMessageBlock.generate(e);
		}
		else if(name.equals("message attribute"))
		{
			MessageAttributeBlock.generate(e);
		}
		else if(name.equals("message attribute as"))
		{
			MessageAttributeAsBlock.generate(e);
		}
		else if(name.equals("update message attribute"))
		{
			UpdateMessageAttributeBlock.generate(e);
		}
		else if(nodename.equals("number"))
		{
			// Reached only by number elements whose name attribute matched none of the tests
			// above, including those with no name attribute.
			NumberBlock.generate(e);
		}
		else if(nodename.equals("var"))
		{
			// As with number, only var elements not claimed by an earlier name test get here.
			VarBlock.generate(e);
		}
		else if(name.equals("dict"))
		{
			DictionaryBlock.generate(e);
		}
		else if(name.equals("link"))
		{
			LinkBlock.generate(e);
		}
		else if(name.equals("keyvalue"))
		{
			KeyValueBlock.generate(e);
		}
		else if(name.equals("match"))
		{
			MatchBlock.generate(e);
		}
		else if(name.equals("remove key"))
		{
			RemoveKeyBlock.generate(e);
		}
		else if(name.equals("haskey?"))
		{
			HasKeyBlock.generate(e);
		}
		else if(name.equals("list"))
		{
			ListBlock.generate(e);
		}
		else if(name.equals("rotate"))
		{
			RotateListBlock.generate(e);
		}
		else if(name.equals("element at"))
		{
			ElementAtBlock.generate(e);
		}
		else if(name.equals("insert"))
		{
			InsertBlock.generate(e);
		}
		else if(name.equals("remove element"))
		{
			RemoveElementBlock.generate(e);
		}
		else if(name.equals("remove element at"))
		{
			RemoveElementAtBlock.generate(e);
		}
		else if(name.equals("append element"))
		{
			AppendElementBlock.generate(e);
		}
		else if(name.equals("compare"))
		{
			CompareBlock.generate(e);
		}
		else if(name.equals("contains"))
		{
			ContainsBlock.generate(e);
		}
		else if(name.equals("update property"))
		{
			UpdatePropertyBlock.generate(e);
		}
		else if(name.equals("property") && !BlockFactory.INLAW && !BlockFactory.INSE)
		{
			// With neither BlockFactory.INLAW nor BlockFactory.INSE set, a property element goes
			// to PropertyBlock; if either flag is set, the next test sends it to PropertyOfBlock,
			// so the same element yields different code depending on those flags.
			PropertyBlock.generate(e);
		}
		else if(name.equals("property"))
		{
			PropertyOfBlock.generate(e);
		}
		else if(name.equals("new property"))
		{
			NewPropertyBlock.generate(e);
		}
		else if (name.equals("isRuleEnabled"))
		{
			IsRuleEnabledBlock.generate(e);
		}
		else if (name.equals("play"))
		{
			PlayBlock.generate(e);
		}
		else if (name.equals("draw"))
		{
			DrawBlock.generate(e);
		}
		else if (name.equals("clear"))
		{
			ClearBlock.generate(e);
		}
		else if (name.equals("figure"))
		{
			FigureBlock.generate(e);
		}
		else if (name.equals("figure group"))
		{
			FigureGroupBlock.generate(e);
		}
		else if (name.equals("figure template"))
		{
			FigureTemplateBlock.generate(e);
		}
		else if (name.equals("placeholder"))
		{
			PlaceholderBlock.generate(e);
		}
		else if (name.equals("update figure"))
		{
			UpdateFigureBlock.generate(e);
		}
		else if (name.equals("init display as in"))
		{
			InitDisplayAsInBlock.generate(e);
		}
		else if (name.equals("init display"))
		{
			InitDisplayBlock.generate(e);
		}
		else if (name.equals("update display now"))
		{
			UpdateDisplayNowBlock.generate(e);
		}
		else if (name.equals("new display"))
		{
			NewDisplayBlock.generate(e);
		}
		else if (name.equals("on display"))
		{
			OnDisplayBlock.generate(e);
		}
		else if (name.equals("on figure"))
		{
			OnEventNotifyBlock.generate(e);
		}
		else if (name.equals("new message"))
		{
			NewMessageBlock.generate(e);
		}
		else if (name.equals("floor"))
		{
			FloorBlock.generate(e);
		}
		else if (name.equals("stringToInt"))
		{
			StringToIntBlock.generate(e);
		}
		else if (name.equals("observe property"))
		{
			ObservePropertyBlock.generate(e);
		}
		else if (name.equals("inform"))
		{
			InformBlock.generate(e);
		}
		else if (name.equals("logic template"))
		{
			LogicTemplateBlock.generate(e);
		}
		else if (name.equals("init from"))
		{
			InitFromTemplateBlock.generate(e);
		}
		else if (name.equals("init all properties from"))
		{
			InitAllFromTemplateBlock.generate(e);
		}
		else if (name.equals("new entity with repr"))
		{
			NewEnitityWithReprBlock.generate(e);
		}
		else if (name.equals("new entity"))
		{
			NewEnitityBlock.generate(e);
		}
		else if (name.equals("entities of type"))
		{
			EntitiesOfTypeBlock.generate(e);
		}
		else if (name.equals("entities with property"))
		{
			EntitiesWithPropertyBlock.generate(e);
		}
		else
		{
			// Unmatched elements, including a flag-gated name whose flag is off, are reported on
			// standard output and add no text, so generation continues and the result simply lacks
			// that block.
			System.out.println("(Code Generator) Unknown element " + nodename + "  " + name);
		}
	}
}
