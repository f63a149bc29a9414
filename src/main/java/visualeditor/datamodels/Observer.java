package visualeditor.datamodels;

/**
 * Each observer receives every event and ignores the types it does not handle.
 */
public interface Observer {
  
  public void handleEvent(String type); // type: state or message
}
