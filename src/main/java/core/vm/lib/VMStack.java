/*
 * Keeps the VM's call stack as a list of frames: index 0 is the main frame that holds globals, and
 * the last entry is the current frame that push, pop and store calls act on. Name lookups walk the
 * frames from the top, or from a reference's recorded frame index, down toward index 0. They stop
 * at the first frame whose variable map yields a non-null value. Call frames come from
 * pushStackFrame and auxiliary local frames from pushLocalStackFrame, and popStackFrame moves
 * currentStackFrame back to the frame below.
 */
package core.vm.lib;

import interfaces.vm.lib.IVMStack;
import interfaces.vm.lib.IVMStackFrame;
import interfaces.vm.valuetypes.ILambdaValue;
import interfaces.vm.valuetypes.IReferenceValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class VMStack implements IVMStack
{
       
  private static final long serialVersionUID = 5119570498932934269L;

  
	/** the stack itself: a stack of stack frames, the first one being the main frame **/
	private List< IVMStackFrame > stackFramesStack;
	
	/**
	 * Always the last element of stackFramesStack; each frame push or pop updates it together with
	 * the list.
	 */
	private IVMStackFrame	currentStackFrame;
	private IVMStackFrame	mainStackFrame;
	
		
	public VMStack()
	{
		// The main frame is pushed with return PC 0 and a default lambda, so the list is not empty
		// after construction.
		stackFramesStack = new LinkedList< IVMStackFrame >();
		mainStackFrame = pushStackFrame( 0 );
	}
	
  @Override
  public boolean isEmpty()
  {
    // Checks only the current frame's operand stack, not its variables or any lower frame.
    return currentStackFrame.isEmpty();
  }
	
	@SuppressWarnings( "unchecked" )
	public VMStack( List stackRepr )
	{
	        this.stackFramesStack = new LinkedList<IVMStackFrame>();
		// Each element is one frame's list form in the order VMStackFrame(List) reads it. The last
		// becomes current and the first becomes main, so an empty list makes the lookups below
		// throw IndexOutOfBoundsException.
		for( int i = 0; i < stackRepr.size(); i++ )
			this.stackFramesStack.add( new VMStackFrame( (List)stackRepr.get(i) ) );
		
		this.currentStackFrame = ( VMStackFrame ) this.stackFramesStack.get( this.stackFramesStack.size() - 1 );
		this.mainStackFrame = ( VMStackFrame ) this.stackFramesStack.get( 0 );
	}
	
	public Object getGValue( String name )
	{
		return this.mainStackFrame.getValue( name );
	}
	
	public int getReturnPC()
	{
		return this.currentStackFrame.getReturnPC();
	}
	
	public ILambdaValue getLambda()
	{
	  return this.currentStackFrame.getLambda();
	}
	
	private IVMStackFrame getStackFrameDefining( String name )
	{
		// Walks from the top frame down, and a stored null counts as undefined. When no frame
		// holds the name, the loop ends on index 0, so the main frame is returned.
		int i = this.stackFramesStack.size() - 1;
		IVMStackFrame searchedStackFrame = null;
		for( Object value = null ; 
		     value==null && i>=0 ;
		     i--
			)
		{
			searchedStackFrame = this.stackFramesStack.get( i );
			value = ((VMStackFrame)searchedStackFrame).getValue( name );
		}
		
		return searchedStackFrame;
	}

	public Object getTOS()
	{
		return this.currentStackFrame.getTOS();
	}
	
	public Object getValue( String name )
	{
		IVMStackFrame frame = this.getStackFrameDefining( name ); 
		if( frame == null )  // the lookup failed
			return false;
		
	 	return frame.getValue( name );
	}
		
	private IVMStackFrame getStackFrameDefining( String name, int frameIndex )
	{
		VMStackFrame searchedStackFrame = null;
		// Same downward walk as above, but starting at frameIndex; a negative index skips the loop
		// and yields null.
		for( Object value = null ; 
		     value==null && frameIndex>=0;
		     frameIndex--
			)
		{
			searchedStackFrame = (VMStackFrame)this.stackFramesStack.get( frameIndex );
			value = searchedStackFrame.getValue( name );
		}
		
		return searchedStackFrame;
	}
	
	/*
	 * Retrieves the value a reference points to, searching from the
	 * reference's frame index down to the main frame.
	 *  */
	public Object getReferenceValue( IReferenceValue ref )
	{
		String name = ref.getReferencedName();
		Integer index = ref.getFrameIndex();
		IVMStackFrame frame = this.getStackFrameDefining( name, index.intValue() );
		if( frame == null )  // the lookup failed
			return false;
		
	 	return frame.getValue( name );
	}

	public List popNValues( int count ) 
	{
		// A negative count drains the whole current operand stack. Inserting at 0 restores push
		// order: with [a, b, c] and count 2, c then b are popped and the result is [b, c].
		if( count < 0 ) 	count = this.currentStackFrame.getSize();
		List tempList = new ArrayList( count );
		for( int k = 0; k < count; k++ )
			tempList.add( 0, this.currentStackFrame.popValue() );
		return tempList;
	}

	public IVMStackFrame popStackFrame()
	{
		// Needs at least two frames; the new current frame is chosen before the top one is removed
		// and returned.
		this.currentStackFrame = this.stackFramesStack.get( this.stackFramesStack.size() - 2 );
		return this.stackFramesStack.remove( this.stackFramesStack.size() - 1 );
	}
	
	public Object popValue() 
	{
		return this.currentStackFrame.popValue();
	}
	
	public void pushNValues( List<Object> args ) 
	{
		for( int k = 0; k < args.size(); k++ )
			this.currentStackFrame.pushValue( args.get( k ) );
	}

	public IVMStackFrame pushStackFrame( int pc )
	{
		return pushStackFrame( pc, null );
	}

	public IVMStackFrame pushStackFrame( int pc, ILambdaValue lambda )
	{
		// A null lambda is replaced by a default LambdaValue inside the frame, and the new frame
		// is not marked local.
		this.currentStackFrame = new VMStackFrame( pc, lambda, false );
		this.stackFramesStack.add( this.currentStackFrame );
		return this.currentStackFrame;
	}

	public void pushValue( Object argument ) 
	{
		this.currentStackFrame.pushValue( argument );
	}

	public void setGValue( String argument, Object value )
	{
		this.mainStackFrame.setValue( argument, value );		
	}
		
	public void setValue( String name, Object value )
	{
		// Writes to the nearest frame that already holds a non-null value for the name. When none
		// does, the search ends on the main frame, so the value is stored there.
		IVMStackFrame frame = this.getStackFrameDefining( name );
		if( frame == null )
			this.currentStackFrame.setValue( name, value );
		else 
			frame.setValue( name, value );
	}
	
	public void storeGValue( String argument, Object value ) 
	{
		this.mainStackFrame.setValue( argument, value );
	}
	
	public void storeValue( String argument, Object value ) 
	{
		this.currentStackFrame.setValue( argument, value );
	}

	@Override
	public Object toBaseValue()
	{
		// Returns the live frame list, not a copy.
		return this.stackFramesStack;
	}

	@Override
	public Integer getTopFrameIndex()
	{
		// Index of the current frame, usable as a reference's frame index so that
		// getReferenceValue starts its search there.
		return new Integer( this.stackFramesStack.size() - 1 );
	}
	
	@Override
	public void setReferenceValue( String name, Object value )
	{
		// The name must resolve to a reference value, or the cast throws. The write goes to the
		// frame found by searching down from the reference's recorded index, and nothing is
		// written when that index is negative.
		IReferenceValue ref = (IReferenceValue)this.getValue( name );
		String referencedName = ref.getReferencedName();
		Integer index = ref.getFrameIndex();
		IVMStackFrame frame = this.getStackFrameDefining( referencedName, index.intValue() );
		if( frame != null )
			frame.setValue( referencedName, value );
	}
	
	
	/*
	 * Auxiliary local stack 
	 */
	
	@Override
	public boolean isLocalStackFrame()
	{
	  return this.currentStackFrame.isLocal();
	}

	public IVMStackFrame pushLocalStackFrame()
	{
	  // A local frame copies the current return PC and gets a fresh default lambda, so its return
	  // PC matches the frame below it.
	  this.currentStackFrame = new VMStackFrame( this.currentStackFrame.getReturnPC(), null, true );
	  this.stackFramesStack.add( this.currentStackFrame );
	  return this.currentStackFrame;
	}

	public Set<String> getGVariables()
	{
	  // Names currently defined in the main frame, as returned by that frame's getVariables.
	  return this.mainStackFrame.getVariables();
	}
	
	public String toString()
  {
    StringBuilder str = new StringBuilder();
    for( IVMStackFrame f : stackFramesStack )
    {
      str.append( f.toString() );
      str.append( "\n" );
    }
    return str.toString();
  }
}
