/*
 * Runs a contents map against a named context; RequestProcessorThread calls it once per request.
 */
package interfaces.exe;

import interfaces.vm.ISystem;

import java.util.Map;

public interface IExecutionProxy extends ISystem {
    Object execute(String context, Map<String, Object> contents) throws Throwable;
}
