/*
 * Compiles a parsed syntax tree into a flat list of Instruction objects. The constructor reorders
 * the top-level nodes, sets up the global function block and global scope, and registers generator
 * modules keyed by their identifiers. generate() walks the tree depth-first through scanTree.
 * generateCommonCode dispatches on node type, and generateBlockNode picks a generator by the
 * block's first symbol, falling back to define handling, inline lambda calls, macro expansion or
 * the "++ call ++" generator. Two optimizer passes then rewrite the list. Generators call back
 * through ICodeGenerator to share scope stacks, loop targets, labels, macros and name
 * redefinitions, and they must push and pop these in matching order.
 */
package dot.codegenerator;

import dot.codegenerator.macros.Macro;
import dot.codegenerator.modules.Add_Generator;
import dot.codegenerator.modules.Append_Generator;
import dot.codegenerator.modules.Begin_Generator;
import dot.codegenerator.modules.Break_Generator;
import dot.codegenerator.modules.Call_Generator;
import dot.codegenerator.modules.Concat_Generator;
import dot.codegenerator.modules.Cond_Generator;
import dot.codegenerator.modules.Context_Generator;
import dot.codegenerator.modules.Continue_Generator;
import dot.codegenerator.modules.Defmacro_Generator;
import dot.codegenerator.modules.Defun_Generator;
import dot.codegenerator.modules.Defvar_Generator;
import dot.codegenerator.modules.Dict_Generator;
import dot.codegenerator.modules.Div_Generator;
import dot.codegenerator.modules.EndFun_Generator;
import dot.codegenerator.modules.End_Generator;
import dot.codegenerator.modules.Equal_Generator;
import dot.codegenerator.modules.For_Generator;
import dot.codegenerator.modules.Foreach_Generator;
import dot.codegenerator.modules.Get_Generator;
import dot.codegenerator.modules.Goto_Generator;
import dot.codegenerator.modules.IGenerator;
import dot.codegenerator.modules.If_Generator;
import dot.codegenerator.modules.Label_Generator;
import dot.codegenerator.modules.Lambda_Generator;
import dot.codegenerator.modules.Let_Generator;
import dot.codegenerator.modules.List_Generator;
import dot.codegenerator.modules.Mul_Generator;
import dot.codegenerator.modules.Nop_Generator;
import dot.codegenerator.modules.Number_Generator;
import dot.codegenerator.modules.Overload_Generator;
import dot.codegenerator.modules.PC_Generator;
import dot.codegenerator.modules.Put_Generator;
import dot.codegenerator.modules.Redefine_Generator;
import dot.codegenerator.modules.Ref_Generator;
import dot.codegenerator.modules.Return_Generator;
import dot.codegenerator.modules.Set_Generator;
import dot.codegenerator.modules.String_Generator;
import dot.codegenerator.modules.Sub_Generator;
import dot.codegenerator.modules.Symbol_Generator;
import dot.codegenerator.modules.Sync_Generator;
import dot.codegenerator.modules.UnRef_Generator;
import dot.codegenerator.modules.Undefine_Generator;
import dot.codegenerator.modules.UnwindList_Generator;
import dot.codegenerator.modules.Virtual_Generator;
import dot.codegenerator.modules.While_Generator;
import dot.codegenerator.optimizers.CreateRelativeJumpsProcessor;
import dot.codegenerator.optimizers.ForwardCallProcessor;
import dot.lexer.Constants;
import dot.lexer.Token;
import dot.parser.nodes.AtNode;
import dot.parser.nodes.BlockNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.NumberNode;
import dot.parser.nodes.ProgramNode;
import dot.parser.nodes.StringNode;
import dot.parser.nodes.SymbolNode;
import dot.parser.nodes.TildeNode;

import interfaces.vm.IConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import logging.Logger;

public class CodeGenerator implements ICodeGenerator
{
	/**
	 * Holds the tree returned by reorderTree, not the root passed to the constructor.
	 */
	private INode rootNode;
	/**
	 * Generators append to this list directly because it is passed to every generate call;
	 * generate() replaces it with each optimizer's result.
	 */
	private ArrayList<Instruction> programList;
	/**
	 * Maps a block's head symbol, or an internal key such as "++ number ++", to the module that
	 * emits its code; redefine, overload, undefine and registerPlugin edit this map.
	 */
	private Hashtable<String, IGenerator> generators;

	/**
	 * Each scope maps a name to "f" for a function or "v" for a variable; the bottom map is the
	 * global scope pushed in the constructor and the top map is the current local scope.
	 */
	private Stack<Map<String, String>> environments;
	/**
	 * One name list per open lambda, filled by pushLambdaVar while inLambda is true.
	 */
	private Stack<ArrayList<String>> lambdaFrames;
	/**
	 * Labels of enclosing loops with the innermost on top; the getters and poppers return null
	 * when the stack is empty.
	 */
	private Stack<String> loopBreakTargets;
	private Stack<String> loopContinueTargets;
	/**
	 * Names of the functions being generated; the bottom entry " ++ GLOBAL ++" stands for
	 * top-level code.
	 */
	private Stack<String> functionBlocks;
	
	/**
	 * Names alone, for the fast isMacro check; full Macro objects with signatures live in macros.
	 */
	private Set<String> macronames;
	/**
	 * Kept sorted after every insertion, so getMacro returns the first match in Macro's own
	 * ordering.
	 */
	private List<Macro> macros;

	/**
	 * True while at least one lambda frame is open; pushLambdaVar ignores names when it is false.
	 */
	private boolean inLambda;

	/**
	 * Counters that make generated names unique; each is pre-incremented before use.
	 */
	public int jumpTargets = 0, tempVars = 0, xmlindent = 0;
	
	private String context = "";

	/**
	 * Every label declared so far; isValidLabel rejects a name already in the list.
	 */
	private ArrayList<String> userlabels;
	/**
	 * Maps a new name to the function name it stands for; getFunctionName follows only one step.
	 */
	private Hashtable<String, String> redefinitions; // redefinition or overload

	public CodeGenerator (INode root) throws Exception
	{
		// reorderTree only inspects nodes, so it can run before the fields below are set.
		rootNode = reorderTree (root);
		generators = new Hashtable<String, IGenerator>();
		programList = new ArrayList<Instruction>();
		environments = new Stack<Map<String, String>>();
		lambdaFrames = new Stack<ArrayList<String>>();
		inLambda = false;
		loopBreakTargets = new Stack<String>();
		loopContinueTargets = new Stack<String>();
		userlabels = new ArrayList<String>();
		functionBlocks = new Stack<String>();
		macronames = new HashSet<String>();
		macros = new ArrayList<Macro>();
		redefinitions = new Hashtable<String, String>();

		// Pushed first so getCurrentFunctionBlock has a value while top-level code is generated.
		pushFunctionBlock(" ++ GLOBAL ++"); // global block

		// The bottom scope on the stack; pushGlobal* and isGlobal* always use firstElement, so
		// later pushes never hide it.
		pushEnvironment(); // global environment
		// registerGenerator calls initialize(this) before storing, and a later registration with
		// the same identifier replaces an earlier one.
		registerGenerator (new Call_Generator());

		registerGenerator (new Defun_Generator());
		// Defvar is stored under its own identifier and also under "var", because
		// registerGenerator returns the same instance.
		generators.put("var", registerGenerator (new Defvar_Generator()));
		registerGenerator (new If_Generator());
		registerGenerator (new Number_Generator());
		registerGenerator (new String_Generator());
		registerGenerator (new Symbol_Generator());
		registerGenerator (new Begin_Generator());
		registerGenerator (new Let_Generator());
		registerGenerator (new Set_Generator());
		registerGenerator (new While_Generator());
		registerGenerator (new Cond_Generator());
		registerGenerator (new For_Generator());
		registerGenerator (new End_Generator());
		registerGenerator (new EndFun_Generator());
		registerGenerator (new Sync_Generator());
		registerGenerator (new Lambda_Generator());
		registerGenerator (new Break_Generator());
		registerGenerator (new Ref_Generator());
		registerGenerator (new UnRef_Generator());
		registerGenerator (new Virtual_Generator());
		registerGenerator (new Return_Generator());
		registerGenerator (new Goto_Generator());
		registerGenerator (new Label_Generator());
		registerGenerator (new Foreach_Generator());
		registerGenerator (new Equal_Generator());
		registerGenerator (new Get_Generator());
		registerGenerator (new Concat_Generator());
		registerGenerator (new Add_Generator());
		registerGenerator (new List_Generator());
		registerGenerator (new Dict_Generator());
		registerGenerator (new Append_Generator());
		registerGenerator (new Div_Generator());
		registerGenerator (new Mul_Generator());
		registerGenerator (new Put_Generator());
		registerGenerator (new Sub_Generator());

		registerGenerator (new Defmacro_Generator());
		registerGenerator (new Redefine_Generator());
		registerGenerator (new Undefine_Generator ());
		registerGenerator (new Overload_Generator ());
		registerGenerator (new Nop_Generator ());
		registerGenerator (new PC_Generator ());
		registerGenerator (new Continue_Generator());
		registerGenerator (new UnwindList_Generator());
		registerGenerator (new Context_Generator());
	}

	/**
	 * Replaces a non-empty block whose head string is a registered macro name with that macro's
	 * expansion; any other node is returned unchanged, and the expansion is not expanded again
	 * here.
	 */
	@Override
	public INode expand(INode node) throws Exception {
		if (node instanceof BlockNode) {
			if (node.getChildCount() == 0) {
				return node;
			}
			String fname = node.getChild(0).getString();
			if (isMacro(fname)) {
				Macro m = getMacro (node);
				return m.expand(this, node);
			}
		}
		return node;
	}

	public List<Instruction> generate() throws Exception
	{
		// Appends instructions for the whole reordered tree before either pass sees the list.
		scanTree(rootNode); //parse code tree into ArrayList
		
		ForwardCallProcessor cprocessor = new ForwardCallProcessor();
		// Runs before the jump pass, and each pass receives the complete list together with this
		// generator; the casts require both passes to return ArrayList instances.
		programList = (ArrayList<Instruction>)cprocessor.optimize(programList, this);
		
		CreateRelativeJumpsProcessor jprocessor = new CreateRelativeJumpsProcessor();
		programList = (ArrayList<Instruction>)jprocessor.optimize(programList, this);

		return programList;
	}

	// --- PRIVATE METHODS ---
	
	private boolean generateBlockNode (INode node) throws Exception
	{
		// The return value tells scanTree whether to descend into the node's children; an empty
		// block emits nothing and stops descent.
		if (node.getChildCount() == 0)
			return false;
		
		String fname = node.getChild(0).getString();
		// A generator registered under the head symbol takes priority over every case below, so it
		// shadows "define", inline calls and macros with the same name.
		IGenerator gen = generators.get(fname);
		if (gen != null) {
			return gen.generate(programList, node);
		}
		
		// TODO handle ( (lambda ()) )
		
		if (fname.equals("define")) { // overloaded (define ...)
			if (node.getChild(1).getChildCount() > 0)
				return generators.get("defun").generate(programList, node);
			else
				return generators.get("defvar").generate(programList, node);
		} else if (node.getChild(0).getChildCount() > 0 &&
			(node.getChild(0).getChild(0).getString().equals("lambda")
				|| isVisibleVariable(node.getChild(0).getChild(0).getString()))) {
			
			// push inline arguments first
			for (int i=1; i<node.getChildCount(); i++) {
				// Arguments are emitted left to right before the callee, so for the example above
				// 1 and 2 come before the lambda code.
				generateCode(node.getChild(i));
			}
				
			// inline lambda: generate the lambda itself after its arguments
			if (node.getChild(0).getChild(0).getString().equals("lambda")) {
				IGenerator inlineLambdagen = generators.get(node.getChild(0).getChild(0).getString());
				inlineLambdagen.generate(programList, node.getChild(0));
			} else { // it must be a variable that resolves to a lambda reference, get it and then call LCALL
				// TODO get
				System.out.println("TODO");
			}
				Instruction fcall = null;
				fcall = new Instruction (IConstants.OPCODES.LCALL, node);
				// The argument count excludes the head: a block of three children yields LCALL
				// with 2.
				fcall.pushParameter (node.getChildCount() - 1); // push number of arguments for call
				programList.add (fcall);
			// Returns false because the arguments were already generated here and must not be
			// scanned again.
			return false;
			
		} else if (isMacro (fname)) {
			Macro m = getMacro (node);
			// The expansion is generated in place, and its boolean result is dropped, so the
			// expansion's children are emitted only if its own generator emits them.
			generateCommonCode (m.expand(this, node));
			return false;
		} else {
			// Any other head is treated as a plain function call.
			IGenerator genCall = generators.get("++ call ++");
			
			return genCall.generate (programList, node); 
		}
	}

	/**
	 * Entry point generators use to emit code for a child node; it returns the same descend flag
	 * scanTree relies on.
	 */
	@Override
	public boolean generateCode (INode node) throws Exception
	{
		return generateCommonCode(node);
	}
		
	private boolean generateCommonCode ( INode node ) throws Exception
	{
		if (node instanceof StringNode) {
			return generateStringNode ( (StringNode) node);
		} else if (node instanceof NumberNode) {
			return generateNumberNode ( (NumberNode) node);
		} else if (node instanceof SymbolNode) {
			return generateSymbolNode ( (SymbolNode) node);
		} else if (node instanceof ProgramNode) {
			// A program node emits nothing itself and returns true, so scanTree visits each
			// top-level block.
			return true; // generate code for sub tokens
		} else if (node instanceof BlockNode) {
			return generateBlockNode ( (BlockNode) node);
		} else if (node instanceof TildeNode) {
			return false; // do nothing
		} else if (node instanceof AtNode) {
			return generateUnwindListNode ( (AtNode) node);
		}
		
		// An unrecognised node type is printed and emits nothing.
		System.out.println ("Unknown node " + node.getClass());
		return false;
	}

	private boolean generateNumberNode (INode n) throws Exception
	{
		IGenerator gen = generators.get("++ number ++");
		return gen.generate(programList, n);
	}
	
	@Override
	public String generateJumpTarget ()
	{
		// The counter is pre-incremented, so the first label is "__target__ 1".
		return "__target__ " + ++jumpTargets;
	}

	private boolean generateStringNode(INode n) throws Exception
	{
		IGenerator gen = generators.get("++ string ++");
		return gen.generate(programList, n);
	}

	private boolean generateSymbolNode(INode n) throws Exception
	{
		IGenerator gen = generators.get("++ symbol ++");
		return gen.generate(programList, n);
	}

	@Override
	public String generateTempVarName()
	{
		// Pre-incremented like jumpTargets, so the first name is "var 1".
		return "var " + ++tempVars;
	}
	
	private boolean generateUnwindListNode (INode node) throws Exception
	{
		IGenerator gen = generators.get ("++ unwindlist ++");
		return gen.generate (programList, node);
	}

	/**
	 * Builds a block holding a single symbol "++ end ++", so generateBlockNode resolves it through
	 * the generator registered under that key.
	 */
	private INode getBogusProgramEndNode ()
	{
		final BlockNode b = new BlockNode(new Token(Constants.OPENBLOCK, "", 0, 0), "");
		final SymbolNode end = new SymbolNode(new Token(Constants.SYMBOL, "++ end ++", "", 0, 0), "");

		b.addChild(end);
		return b;
	}

	@Override
	public String getCurrentFunctionBlock ()
	{
		// Stack.peek throws EmptyStackException if function blocks were popped more often than
		// pushed.
		return functionBlocks.peek();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getEnvironment()
	{
		// Returns the current top scope as a plain Object; callers cast it back to the map.
		return environments.lastElement();
	}


	@Override
	public String getFunctionName(String name) {
		if (redefinitions.containsKey(name))
			return redefinitions.get(name);
		else
			return name;
	}

	@Override
	public List<String> getLambdaVars ()
	{
		// Vector.lastElement throws NoSuchElementException when no lambda frame is open.
		return lambdaFrames.lastElement();
	}

	@Override
	public String getLoopBreakTarget()
	{
		if (loopBreakTargets.isEmpty())
			return null;
		else
			return loopBreakTargets.lastElement();
	}
	
	/**
	 * Builds the call's signature and returns the first macro, in sorted order, whose matches
	 * accepts it.
	 */
	public Macro getMacro(INode node) throws Exception {
		String sig = getMacroCallSignature (node);

		for (Macro m : macros) {
			if (m.matches(sig))
				return m;
		}
		// When nothing matches, the error is reported with the signature, and null is returned if
		// that call returns.
		Logger.CompilerFatal(node, this, "Error resolving macro for signature '%s'", sig);
		return null;
	}

	@Override
	public String getLoopContinueTarget()
	{
		if (loopContinueTargets.isEmpty())
			return null;
		else
			return loopContinueTargets.lastElement();
	}

	@Override
	public String popLoopContinueTarget() {
		if (loopContinueTargets.isEmpty())
			return null;
		else
			return loopContinueTargets.pop();
	}

	@Override
	public void pushLoopContinueTarget(String label) {
		loopContinueTargets.push(label);
	}
	
	/**
	 * Each child adds its symbol text, or "none" for any non-symbol, followed by one space: (when
	 * x 1) gives "when x none ".
	 */
	public String getMacroCallSignature(INode node) throws Exception {
		final StringBuilder sig = new StringBuilder ();
		
		final int argssize = node.getChildCount();
		for (int i=0; i<argssize; i++) {
			INode child = node.getChild(i);
			String str = "none";
			if (child instanceof SymbolNode)
				str = child.getString();
			
			sig.append(str).append(' ');
		}
		
		return sig.toString();
	}

	/**
	 * True for anything that is neither a variable nor a function definition, including blocks
	 * with fewer than two children.
	 */
	private boolean isFunctionCall (INode block) throws Exception
	{
		return !(isVarDefinition(block) || isFunctionDefinition(block)); 
	}

	/**
	 * Requires at least two children, a head of "define" or "defun", and a second child that
	 * itself has children, such as a parameter list.
	 */
	private boolean isFunctionDefinition (INode block) throws Exception
	{
			if (block.getChildCount() < 2)
				return false;

			if ((!block.getChild(0).getString().equals("define") && !block.getChild(0).getString().equals("defun"))
					|| block.getChild(1).getChildCount() <= 0)
				return false;
			else
				return true;
	}

	@Override
	public boolean isGlobalFunction(String fname) {
		// Global checks read only the bottom scope and local checks only the top scope; at top
		// level both are the same map.
		return "f".equals(environments.firstElement().get(fname));
	}

	@Override
	public boolean isGlobalVariable(String vname) {
		return "v".equals(environments.firstElement().get(vname));
	}

	@Override
	public boolean isLocalFunction(String fname) {
		return "f"
		.equals(environments.lastElement().get(fname));
	}

	@Override
	public boolean isLocalVariable(String vname) {
		return "v".equals(environments.lastElement().get(vname));
	}

	public boolean isMacro (String fname) {
		return macronames.contains(fname);
	}

	@Override
	public boolean isValidLabel (String label) {
		return !userlabels.contains(label);
	}

	/**
	 * Requires a head of "define", "defvar" or "virtual" and a second child with no children, so
	 * (define x 5) qualifies and (define (f) ...) does not.
	 */
	private boolean isVarDefinition (INode block) throws Exception
	{
		if (block.getChildCount() < 2)
			return false;

		if ((!block.getChild(0).getString().equals ("define")
				&& !block.getChild(0).getString().equals("defvar") && !block
				.getChild(0).getString().equals("virtual"))
				|| block.getChild(1).getChildCount() != 0)
			return false ;
		else
			return true;
	}

	@Override
	public boolean isVisibleFunction (String vname) {
		// Scans from the innermost scope outward and stops at the first "f"; a "v" entry for the
		// same name in an inner scope does not stop the search.
		for (int i=environments.size()-1; i>=0; i--) {
			Map<?,?> env = environments.get(i);
			if ("f".equals( env.get(vname) ))
				return true;
		}
		return false;
	}

	@Override
	public boolean isVisibleVariable (String vname) {
		for (int i=environments.size()-1; i>=0; i--) {
			Map<?,?> env = environments.get(i);
			if ("v".equals( env.get(vname) ))
				return true;
		}
		return false;
	}

	/**
	 * A generator key gains newName as a second key while the old key keeps working; any other
	 * name is recorded as an alias from newName to genName.
	 */
	@Override
	public void overload(String genName, String newName) {
		if (generators.containsKey(genName)) {
			// is virtual function
			IGenerator gen = generators.get(genName);
			generators.put(newName, gen); // leave old one too!
		} else {
			// is a real function
			redefinitions.put(newName, genName);
		}
	}

	@Override
	public void popEnvironment() {
		environments.pop();
	}

	@Override
	public void popFunctionBlock ()
	{
		functionBlocks.pop();
	}
	
	@Override
	public void popLambdaFrame ()
	{
		// inLambda is cleared only when the last open frame is popped.
		lambdaFrames.pop();
		
		if (lambdaFrames.size() < 1)
			inLambda = false;
	}

	@Override
	public String popLoopBreakTarget()
	{
		if (loopBreakTargets.isEmpty())
		{
			return null;
		}
		else
		{
			return loopBreakTargets.pop();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void pushEnvironment() {
		environments.push(new HashMap());
	}

	@Override
	public void pushFunctionBlock (String fname)
	{
		functionBlocks.push(fname);
	}

	@Override
	public void pushGlobalFunction(String fname) {
		// Writes into the bottom scope whatever the current nesting depth.
		environments.firstElement().put(fname, "f");
	}

	@Override
	public void pushGlobalVariable(String vname) {
		environments.firstElement().put(vname, "v");
	}

	@Override
	public void pushLabel (String label) {
		userlabels.add(label);
	}

	@Override
	public void pushLambdaFrame()
	{
		lambdaFrames.push(new ArrayList<String>());
		inLambda = true;
	}

	@Override
	public void pushLambdaVar(String name)
	{
		if (inLambda)
		{
			final ArrayList<String> vList = lambdaFrames
			.lastElement();
			vList.add(name);
		}
	}

	@Override
	public void pushLocalVariable(String vname) {
		// Writes into the innermost scope only.
		environments.lastElement().put(vname, "v");
	}

	@Override
	public void pushLoopBreakTarget(String label) {
		loopBreakTargets.push(label);
	}

	@Override
	public void pushMacro (Macro macro) {
		
		final String name = macro.getName();
		
		// contains relies on Macro.equals; a duplicate prints the name and signature and ends the
		// process with status 1.
		if (macros.contains (macro)) {
			System.err.format ("Error: Redefinition of macro %s with signature %s\n", name, macro.getSignature());
			System.exit(1);
		} else {
			macros.add (macro);
			macronames.add(name);
			
			// Sorting after each add keeps getMacro's first-match order fixed by Macro's
			// compareTo.
			Collections.sort(macros);
		}
	}
	
	/**
	 * Unlike overload, this moves a generator to the new key so the old key no longer resolves;
	 * other names become an alias from newName to genName.
	 */
	@Override
	public void redefine(String genName, String newName) {
		if (generators.containsKey(genName)) {
			// is virtual function
			IGenerator gen = generators.remove(genName);
			generators.put(newName, gen); // remove old one
		} else {
			// is a real function
			redefinitions.put(newName, genName);
		}
	}

	/**
	 * initialize runs before the module is stored, and the same instance is returned so the caller
	 * can also store it under another key.
	 */
	public IGenerator registerGenerator (IGenerator g) {
		
		g.initialize(this);
		generators.put(g.getIdentifier(), g);
		
		return g;
	}
	
	@Override
	public void registerPlugin (IGenerator plugin)
	{
		// Unlike registerGenerator, this stores the plugin without calling initialize.
		generators.put (plugin.getIdentifier (), plugin);
	}

	// --- PRIVATE METHODS ---
	
	private INode reorderTree (INode root) throws Exception
	{
		// Three passes over the top-level nodes keep source order within each group: [(defun f
		// ...), (define x 1), (print x)] becomes [(define x 1), (print x), end block, (defun f
		// ...)]; the three tests exclude one another, so each node appears exactly once.
		INode block;
		final INode newroot = new ProgramNode();

		for (int i = 0; i < root.getChildCount(); i++)
		{
			block = root.getChild(i);
			if (isVarDefinition(block))
			{
				newroot.addChild(block);
			}
		}
		
		for (int i = 0; i < root.getChildCount(); i++)
		{
			block = root.getChild(i);
			if (isFunctionCall(block))
			{
				newroot.addChild(block);
			}
		}

		// add a fake end node to the new node to really end code generation
		// at this point
		newroot.addChild(getBogusProgramEndNode());

		for (int i = 0; i < root.getChildCount(); i++)
		{
			block = root.getChild(i);
			if (isFunctionDefinition(block))
			{
				newroot.addChild(block);
			}
		}
		
		return newroot;
	}		
	
	private void scanTree (INode node) throws Exception
	{
		// Pre-order walk: children are visited only when the node's generator returns true.
		if (generateCode (node))
		{
			for (int i = 0; i < node.getChildCount(); i++)
			{
				scanTree (node.getChild(i));
			}
		}
	}

	@Override
	public void undefine(String genName) {
		// Drops the generator key if one exists, otherwise drops the alias entry keyed by genName.
		if (generators.containsKey(genName)) {
			// is virtual function
			generators.remove(genName);
		} else {
			// is a real function
			redefinitions.remove(genName);
		}
	}

	@Override
	public void setContext(String c) {
		// Stored as given; the initial value is the empty string.
		context = c;
	}
	
	@Override
	public String getContext() {
		return context;
	}

	
	/**
	 * Prints, in sorted order, two Java source lines per macro that declare a MacroDescriptor
	 * named temp0, temp1 and so on, then put it into a map under its pattern.
	 */
	public void printMacroSignatures() {
		int t = 0;
		for (Macro m : macros) {
			System.out.format("MacroDescriptor temp%d = new MacroDescriptor(\"%s\", \"%s\");\n",
					t, m.getName(), m.getSignature());
			System.out.format("macros.put(temp%d.getPattern(), temp%d);\n", t, t);
			t++;
		}
	}
}
