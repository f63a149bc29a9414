package selrotor.editor;

import java.util.Observable;

/**
 * A state manager extended from Java observarble which specifies type of change
 * occurred.
 */
public class ObservableProxy extends Observable {
  public void notifyObservation(Observation o) {
    // Observable notifies only when it is marked changed, and it clears the mark after notifying,
    // so the mark is set before every call.
    setChanged();
    super.notifyObservers(o);
  }
}
