/*
 * Boolean-typed option contract, implemented by BooleanOption with explicit true/false values.
 */
package cli;

public interface IBooleanOption extends ICLIOption<Boolean> {
}
