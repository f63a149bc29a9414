/*
 * Boolean-typed contract for flag options that take no value, such as SwitchOption.
 */
package cli;

public interface ISwitchOption extends ICLIOption<Boolean> {
}
