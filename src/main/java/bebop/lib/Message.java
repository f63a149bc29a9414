/*
 * Holds the recipient and contents map given to the constructor, storing the references as passed
 * without checking them.
 */
package bebop.lib;

import java.util.Map;

public class Message implements IMessage {
    private String recipient;
    private Map<String,Object> contents;

    /**
     * Message constructor
     * 
     * @param recipient recipient
     * @param contents message contents
     */
    public Message(String recipient, Map<String,Object> contents) {
            this.recipient = recipient; 
            this.contents = contents;
    }

    public String getRecipient() { return recipient; }
    public Map<String,Object> getContents() { return contents; }
    
    public String toString() {
            // Prints the recipient, then " ++ ", then the map's own text; for example "lobby" with
            // {turn=3} gives "lobby ++ {turn=3}", and a null recipient prints as "null".
            return recipient + " ++ " + contents;
    }
}
