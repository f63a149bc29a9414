/*
 * Contract for registering observers and broadcasting a named event type.
 */
package visualeditor.datamodels;

public interface Observable {
  
  public void addObserver(Observer obsrNewObserver);
  public void notifyObservers(String type);
  public void removeObserver(Observer obsrToRemove);
  
}
