/*
 * Store of named properties that can be read, set, touched, reset and listed by key, with
 * snapshots saved to a file, as incrementals or as a serialized string and restored from them. It
 * also offers undo and redo with their queries and a maximum incremental count, and extends
 * IObservable for observers.
 */
package interfaces.providers;

import java.util.List;
import java.util.Map;

/**
 * IPersistentStorageProvider
 */
public interface IPersistentStorageProvider extends IObservable {

    Object getProperty(String name);

    void setProperty(String name, Object value);

    void reset();

    void saveSnapshot();

    boolean saveSnapshot(String filename);

    List<String> getKeys();

    boolean redo();

    boolean undo();

    boolean saveIncrementalSnapshot();

    boolean restore(String filename);

    void restore();

    boolean setMaximumIncrementals(int maximum);

    boolean canUndo();

    boolean canRedo();

    Map<String, Object> getStorage();

    void touch(String property);

    String getSerializedSnapshot();

    boolean restoreSerializedSnapshot(String data);

    Object getConst(String name);

}
