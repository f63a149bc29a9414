/*
 * Holds one frame's operand stack, variable map, return PC, local flag and closure lambda. The
 * list constructor and toBaseValue use the same five-slot order, so a frame can be rebuilt from
 * its list form.
 */
package core.vm.lib;

import core.vm.valuetypes.LambdaValue;

import interfaces.vm.lib.IVMStackFrame;
import interfaces.vm.valuetypes.ILambdaValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VMStackFrame implements IVMStackFrame
{   
  private static final long serialVersionUID = -3055894012914425338L;

	private List< Object > localStack;
	
	private int returnPC;
	
	/** Local variables  */
	private Map< String, Object > localVariables;
	
	private ILambdaValue lambdaValue;
	
	private boolean local = false;
	
	/**
	 * Leaves the stack, variables and lambda null, with local false.
	 */
	public VMStackFrame()
  {
  }

  @SuppressWarnings( "unchecked" )
	public VMStackFrame( List< Object > source ) 
	{
    // Slots are 0 return PC, 1 variables map, 2 operand stack, 3 local flag, 4 lambda; the map and
    // list are kept as given, not copied.
    this.returnPC = (Integer) source.get( 0 );
		this.localVariables = (Map< String, Object >) source.get( 1 );
		this.localStack = (List< Object >) source.get( 2 );
		this.local = (Boolean)source.get( 3 );
		this.lambdaValue = (LambdaValue)source.get( 4 );
	}
	
	public VMStackFrame( int pc, boolean local )
	{
	  this(pc, null, local);
	}
	
	public VMStackFrame( int pc, ILambdaValue lambda, boolean local)
	{
	  this.localStack = new LinkedList<Object>();
    this.localVariables = new HashMap< String, Object >();
    this.returnPC = pc;
    this.lambdaValue = lambda;
    // A missing lambda is replaced by a default one, so getLambda does not return null for frames
    // built here.
    if(lambda == null) this.lambdaValue = new LambdaValue();
    this.local = local;
	}

	@Override
  public int getReturnPC()
  {
	  return this.returnPC;
  }
	
	public Object popValue()
	{
		// Removes the last element; on an empty stack the index is -1 and LinkedList throws
		// IndexOutOfBoundsException.
		return this.localStack.remove( this.localStack.size() - 1 );
	}
	
	public void pushValue( Object argument )
	{
		this.localStack.add( argument );
	}
	
	public void setValue( String key, Object value )
	{
		this.localVariables.put( key, value );
	}
	
	public Object getValue( String name )
	{
		// Returns null both for an absent name and for one bound to null, and VMStack treats the
		// two alike.
		return this.localVariables.get( name );
	}
	
	public Object getTOS()
	{
		// Unlike popValue, an empty stack yields null rather than an exception.
		if( this.localStack.isEmpty() )
			return null;
		return this.localStack.get( this.localStack.size() - 1 );
	}

	@Override
	public Object toBaseValue()
	{
		List<Object> data = new ArrayList<Object>( 5 );
		data.add( new Integer( this.returnPC ) );
		// The live map and list are added, so the returned list shares state with this frame.
		data.add( this.localVariables );
		data.add( this.localStack );
		data.add( this.local );
		data.add( this.lambdaValue );
		return data;
	}

	@Override
  public ILambdaValue getLambda()
  {
    return this.lambdaValue;
  }

  @Override
  public boolean isEmpty()
  {
    return this.localStack.isEmpty();
  }

  @Override
  public boolean isLocal()
  {
    return this.local;
  }

  @Override
  public int getSize()
  {
    return this.localStack.size();
  }

  @Override
  public Set< String > getVariables()
  {
    // A view backed by the map, so later setValue calls show up in it.
    return this.localVariables.keySet();
  }
  
  @Override
  public String toString()
  {
    StringBuilder str = new StringBuilder();
    str.append( super.toString() );
    str.append(this.localVariables); 
    for( Object f : localStack)
    {
      str.append( f );
      str.append( "\n" );
    }
    return str.toString();
  }

  
	
	
}
