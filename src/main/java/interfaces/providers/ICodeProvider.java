/*
 * Supplies instruction lists by name, holds a string mapping table saved to and loaded from a file
 * path, accepts java.util.Observer listeners and returns entity models by name.
 */
package interfaces.providers;

import dot.codegenerator.Instruction;

import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * ICodeProvider
 */
public interface ICodeProvider {

    List<Instruction> getCode(String name) throws Exception;

    Map<String, String> getMappings();

    void saveMappingsToFile(String filepath);

    void loadMappingsFromFile(String filepath);

    void addObserver(Observer obs);

    void deleteObserver(Observer obs);

    void invalidate(String name);

    String getEntityModel(String name);
}
