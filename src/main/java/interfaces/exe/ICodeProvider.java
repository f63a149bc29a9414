/*
 * Supplies instruction lists by name and lets one entry be invalidated.
 */
package interfaces.exe;

import dot.codegenerator.Instruction;

import java.util.List;

public interface ICodeProvider {
    List<Instruction> getCode(String name) throws Exception;

    void invalidate(String name);
}
