/*
 * Callback surface that generator modules use to reach the shared state of the code generator:
 * scope maps, lambda frames, loop break and continue labels, function-block names, user labels,
 * macros, name redefinitions and a context string. Most state comes in push and pop pairs that
 * callers must balance. Modules also use it to emit code for child nodes and to obtain unique jump
 * labels and temporary names.
 */
package dot.codegenerator;

import dot.codegenerator.macros.Macro;
import dot.codegenerator.modules.IGenerator;
import dot.parser.nodes.INode;

import java.util.List;

/**
 * This is the codegenerator interface, it shall be used by generators to
 * access special handling the generator could never know of.
 */
public interface ICodeGenerator {
    
    boolean generateCode (INode node) throws Exception;
    void registerPlugin (IGenerator plugin);
    
    void pushGlobalFunction (String fname);
    
    boolean isLocalFunction (String fname);
    boolean isGlobalFunction (String fname);
    
    void pushLocalVariable (String vname);
    void pushGlobalVariable (String vname);
    
    boolean isVisibleVariable (String vname);
    boolean isVisibleFunction (String vname);
    
    boolean isLocalVariable (String vname);
    
    void pushLambdaFrame ();
    
    void pushLambdaVar (String name);
    
    void popLambdaFrame ();
    
    List<String> getLambdaVars ();
    
    void pushLoopBreakTarget (String label);
    /**
     * In CodeGenerator, the loop getters and poppers return null when no loop target is pushed.
     */
    String getLoopBreakTarget ();
    String popLoopBreakTarget ();
    
    void pushLoopContinueTarget (String label);
    String getLoopContinueTarget ();
    String popLoopContinueTarget ();
    
    boolean isGlobalVariable (String vname);
    
    void popEnvironment ();
    void pushEnvironment ();
    
    String generateJumpTarget ();
    String generateTempVarName ();
    
    void pushLabel (String label);
    boolean isValidLabel (String label);
    
    Object getEnvironment ();
    
    String getCurrentFunctionBlock ();
    void popFunctionBlock ();
    void pushFunctionBlock (String fname);
    
    void pushMacro (Macro macro);
    
    /**
     * Returns the macro expansion of a matching block, or the node itself otherwise.
     */
    INode expand (INode macroNode) throws Exception;
    void redefine (String genName, String newName);
    public String getFunctionName (String name);
    public void undefine (String genName);
    public void overload (String genName, String newName);
    void setContext (String context);
    String getContext ();
}
