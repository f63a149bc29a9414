/*
 * Declares the public methods of java.util.Observable as an interface, covering observer
 * registration, change tracking and notification with or without an argument.
 */
package interfaces.providers;

import java.util.Observer;

public interface IObservable {

    public abstract void addObserver(final Observer obs);

    public abstract int countObservers();

    public abstract void deleteObserver(final Observer obs);

    public abstract void deleteObservers();

    public abstract boolean hasChanged();

    public abstract void notifyObservers();

    public abstract void notifyObservers(Object arg);

}
