/*
 * Serializable lambda value exposing its start index, variable list and named bindings, plus a
 * call that refreshes those bindings from an IVMStack.
 */
package interfaces.vm.valuetypes;

import interfaces.vm.lib.IVMStack;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface ILambdaValue extends Serializable {
	public Integer getLambdaStart();
	public List<Object> getVariables();
	public Object getVariableValue(String name);
	public Map<String,Object> getBindings();
	public void updateBindings(IVMStack stack);
}
