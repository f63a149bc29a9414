/*
 * Integer-typed option contract; IntegerOption implements it, returning its value as Integer.
 */
package cli;

public interface IIntegerOption extends ICLIOption<Integer> {
}
