/*
 * An ArrayList that also carries the SerializableList type, adding no members.
 */
package core.vm.valuetypes;

import interfaces.vm.valuetypes.SerializableList;

import java.util.ArrayList;

public class SList<T> extends ArrayList<T> implements SerializableList<T>
{
  private static final long serialVersionUID = 1879420733288347623L;

}
