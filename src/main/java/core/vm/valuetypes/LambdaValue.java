/*
 * Represents a closure as a code start offset plus a map of captured names to values. Equality and
 * hashing go through a signature string built from both. updateBindings refreshes the captured
 * values from a stack.
 */
package core.vm.valuetypes;

import interfaces.vm.lib.IVMStack;
import interfaces.vm.valuetypes.ILambdaValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LambdaValue implements ILambdaValue
{
  private static final long serialVersionUID = -2973434156205042353L;
  
  private Map<String, Object> bindings;
  private Integer lambdaStart;
  
  public LambdaValue()
  {
    this.bindings = new HashMap<String, Object>();
    // The default lambda has no bindings and a start of -1.
    this.lambdaStart = new Integer(-1);
  }
  public LambdaValue(Integer absCodeStart, Map<String, Object> bindings)
  {
    // The map is kept as given, so later changes to it show in this lambda until updateBindings
    // replaces it.
    this.bindings = bindings;
    this.lambdaStart = absCodeStart;
  }
  public LambdaValue(Integer absCodeStart, List names, List values)
  {
    this.bindings    = new HashMap< String, Object >();
    this.lambdaStart = absCodeStart;
    // Names and values pair by index, so values needs at least as many entries as names. A
    // repeated name keeps its last value.
    for( int i = 0; i < names.size(); i++ )
      this.bindings.put( (String)names.get( i ), values.get( i ));
  }

  
  public String getSignature()
  {
    // For start 12 and bindings {x=1}, this gives lambda12{x=1}.
    return new StringBuilder("lambda").append(lambdaStart).append(bindings).toString();
  }
  
  public Object toBaseValue()
  {
    return this;
  }
  
  @Override
  public boolean equals( Object other )
  {
    if( other instanceof LambdaValue )
      return ((LambdaValue)other).getSignature().equals( this.getSignature() );
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return getSignature().hashCode();
  }

  @Override
  public String toString()
  {
    return getSignature();
  }

  @Override
  public Integer getLambdaStart()
  {
    return this.lambdaStart;
  }
  
  @Override
  public Object getVariableValue( String identifier )
  {
    return this.bindings.get( identifier );
  }
  
  @Override
  public List<Object> getVariables()
  {
    // Copies the names into an array, so the fixed-size list does not follow later binding
    // changes.
    return Arrays.asList( this.bindings.keySet().toArray() );
  }
  
  @Override
  public Map<String, Object> getBindings()
  {
    return this.bindings;
  }
  
  @Override
  public void updateBindings(IVMStack env)
  {
    // Keeps the same names but takes each value from env's lookup. It builds a new map, so the
    // previous map object is left unchanged.
    Map<String, Object> newBindings = new HashMap< String, Object >();
    Iterator<String> keyIter = this.bindings.keySet().iterator();
    while( keyIter.hasNext() )
    {
      String key = keyIter.next();
      Object currentValue = env.getValue( key );
      newBindings.put( key, currentValue );
    }
    this.bindings = newBindings;
  }
  
}
