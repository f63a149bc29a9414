/*
 * Gives access to named data in seven categories, namely file, game, resources, laws, side
 * effects, graphics and logic, each as either an InputStream or a File, so callers can stream the
 * contents or work with the file itself. Three more methods return a boolean checksum result for
 * the laws, side-effects and rules data; every method may throw a checked Exception.
 */
package interfaces.providers;

import java.io.File;
import java.io.InputStream;

public interface IDataProvider {

    InputStream getFileInputStream(String name) throws Exception;

    InputStream getGameInputStream(String name) throws Exception;

    InputStream getResourcesInputStream(String name) throws Exception;

    InputStream getLawsInputStream(String name) throws Exception;

    InputStream getSideEffectsInputStream(String name) throws Exception;

    InputStream getGraphicsInputStream(String name) throws Exception;

    InputStream getLogicInputStream(String name) throws Exception;

    File getFileFile(String name) throws Exception;

    File getGameFile(String name) throws Exception;

    File getResourcesFile(String name) throws Exception;

    File getLawsFile(String name) throws Exception;

    File getSideEffectsFile(String name) throws Exception;

    File getGraphicsFile(String name) throws Exception;

    File getLogicFile(String name) throws Exception;

    boolean checkLawsChecksum() throws Exception;

    boolean checkSideEffectsChecksum() throws Exception;

    boolean checkRulesChecksum() throws Exception;
}
