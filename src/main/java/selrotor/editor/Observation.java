package selrotor.editor;

/**
 * A definition to indicate the type of change occurred.
 */
public class Observation {
  public int type = 0;
  public Object arg = null;
  /**
   * Both fields are public and can be changed after construction.
   */
  public Observation(int type, Object arg) {
    this.type = type;
    this.arg = arg;
  }
}
