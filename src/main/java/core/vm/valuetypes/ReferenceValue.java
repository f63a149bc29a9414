package core.vm.valuetypes;

import interfaces.vm.valuetypes.IReferenceValue;

/**
 * This represents a reference value.
 * A reference needs to remember the index of the frame in which the value to which it refers is defined as well as the name of the variable to which it refers 
 */
public class ReferenceValue implements IReferenceValue
{
  private static final long serialVersionUID = -2798422000018141117L;

  private String name;
  
  private Integer index;
  
  public ReferenceValue( String varName, Integer frameIndex )
  {
    this.name = varName;
    this.index = frameIndex;
  }
  
  /**
   * Leaves name null, and toString then throws.
   */
  public ReferenceValue()
  {
  }
  
  @Override
  public String toString()
  {
    return name.toString();
  }

  public String getSignature()
  {
    // The frame index is not part of the signature, e.g. "@x". References to the same name in
    // different frames are therefore equal and hash alike.
    return new StringBuilder("@").append(name).toString();
  }
  
  public Object toBaseValue()
  {
    return this;
  }
  

  @Override
  public boolean equals( Object other )
  {
    if( other instanceof ReferenceValue )
      return ((ReferenceValue)other).getSignature().equals( this.getSignature() );
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return getSignature().hashCode();
  }

  @Override
  public String getReferencedName()
  {
    return this.name;
  }

  @Override
  public Integer getFrameIndex()
  {
    return this.index;
  }
  
}
