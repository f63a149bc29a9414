/*
 * Property store addressed by a key and a name, with transactions that can be closed or rolled
 * back one at a time or all at once, plus saving and loading through a file.
 */
package interfaces.providers;

public interface ITransientStorageProvider {

    void setProperty(String key, String name, Object value);

    void openTransaction();

    void closeTransaction();

    void closeAllTransactions();

    Object getProperty(String key, String name);

    void rollback();

    void rollbackAll();

    void reset();

    void save(String filename);

    void load(String filename);

    String getState(String name);

    Object getConst(String key, String name);

}
