/*
 * Float-typed option contract; FloatOption implements it, with getValue returning a Float.
 */
package cli;

public interface IFloatOption extends ICLIOption<Float> {
}
