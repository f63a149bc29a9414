/*
 * Holds the program's code as a table from state name to message name to code text, plus ordered
 * lists of the states and of the current state's messages, the current selection, and the two
 * Swing table models that show those lists. Table selections arrive as row numbers. Before the
 * selection moves, the code built from the block panel is written back into the table (commitCode
 * via getBehavior), and then the code for the new pair is parsed and shown as blocks (updatecode).
 * The isAdding, isDeleting, isChangingState and isRenaming flags mark edits in progress, so
 * selection events caused by those edits do not commit a second time. The constructor publishes
 * itself as the shared instance that the table models read in their own constructors, so it must
 * be built before them.
 */
package visualeditor.datamodels;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import logging.GlobalError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import visualeditor.BlockFactory;
import visualeditor.CodeGenerator;
import visualeditor.editorPanels.CodePanel;
import visualeditor.parser.CodeLoader;

public class MainModel implements Observable
{
  /**
   * Last model constructed; the table models and this class reach it through instance().
   */
  private static MainModel instance;
  
  /**
   * State name to (message name to code text); the caller's table is kept by reference, so edits
   * here change it too.
   */
  private Hashtable<String, Hashtable<String, String>> mainCode;
  
  // data model
  private StateModel sm = null; // state table model
  private MessageModel mm = null; // message table model
  
  /**
   * State names in table-row order; add, remove and rename keep it in step with the keys of
   * mainCode.
   */
  private ArrayList<String> states = null;
  private String currentState = null;
  /**
   * Message names of currentState only; updateMessages rebuilds it from mainCode.
   */
  private ArrayList<String> messages = null;
  private String currentMessage = null;
  private String lastState = null;
  private String lastMessage = null;

  /**
   * While true, selection changes skip committing code; no code in this class sets it to false.
   */
  public boolean isInit = true;
  
  // flags
  private boolean isDeleting = false;
  private boolean isAdding = false;
  /**
   * Each observer is held at most once and is notified in registration order.
   */
  private ArrayList observers = new ArrayList();
  
  private boolean isChangingState = false;
  private boolean isRenaming = false;
  
  /**
   * States follow Hashtable key order, not insertion order; the first becomes current and fills
   * the message list, while currentMessage stays null until init; an empty table leaves both lists
   * empty.
   */
  public MainModel(Hashtable<String, Hashtable<String, String>> code) 
  { 	  
    mainCode = code;
    instance = this;
    
    states = new ArrayList<String>();
    messages = new ArrayList<String>();
        
    // initialize the currentState, currentMessage, states and messages
    for (String s: mainCode.keySet()) 
    		states.add(s);
    
    if (states.size() > 0)
    		currentState = states.get(0);
    
    if (currentState != null)
    {
	    	for (String m: mainCode.get(currentState).keySet())
	    		messages.add(m);
    }
    else
    		return;
    
    // done initialize   
  }
  
  public static MainModel instance() {
	  return instance;
  }
  
  // init current state, message, and code editor 
  public void init() {
	  
	  // Precondition: at least one state and one message, otherwise get(0) throws
	  // IndexOutOfBoundsException.
	  currentState = states.get(0);
	  currentMessage = messages.get(0);
	  updatecode();
  }
  
  /**
   * @return the mainCode
   */
  public Hashtable<String, Hashtable<String, String>> getCode() {
	return mainCode;
  }
  
  /**
   * Returns null when the state or the message is not a key.
   */
  public String getCode(String state, String msg) {
	  String code = null;
	  if (mainCode.keySet().contains(state))
	  {
		  Hashtable<String, String> messages = mainCode.get(state);
		  if (messages.keySet().contains(msg))
			  code = messages.get(msg); 
	  }
	  return code;
  }
  
  private boolean behaviorExist(String state, String msg) {
	  if (mainCode.keySet().contains(state))
	  {
		  Hashtable<String, String> messages = mainCode.get(state);
		  if (messages.keySet().contains(msg))
			  return true;
	  }
	  return false;
  }
  
  /**
   * Only replaces the code of an existing pair; an unknown pair is ignored, not created.
   */
  public void setCode(String state, String msg, String code) {
	  if (!behaviorExist(state, msg))
		  return;
	  
	  mainCode.get(state).put(msg, code);
  }
    
  /**
   * Duplicate names are ignored. The new state has no messages, so updateMessages leaves the
   * message list empty, and setCurrentState notifies the state table to select the new row; sm
   * must already be set.
   */
  public void addState(String state) {
	  if (mainCode.keySet().contains(state))
		  return;
	  
	  isAdding = true;
	  mainCode.put(state, new Hashtable<String, String>());
	  states.add(state);
	  sm.fireTableDataChanged();
	  setCurrentState(state);
	  updateMessages();
	  isAdding = false;
  }
  
  /**
   * After removal, the last remaining state becomes current, its messages are rebuilt and the
   * first one is selected, or null, which only refreshes the message table; isDeleting keeps the
   * selection events fired meanwhile from committing code.
   */
  public void removeState(String state) {
	  if (!mainCode.keySet().contains(state))
		  return;
	  
	  isDeleting = true;
	  mainCode.remove(state);
	  states.remove(state);
	  messages.clear();
	  
	  sm.fireTableDataChanged();  
	  
	  if (states.size() > 0)
		  setCurrentState(states.get(states.size() - 1));
	  
	  updateMessages();
	  
	  if (messages.size() > 0)
		  setCurrentMessage(messages.get(0));
	  else
		  setCurrentMessage(null);
	  
	  isDeleting = false;
  }
  
  /**
   * Returns false for an unknown state and true without change for the same name. Inserting the
   * new name at the old index before removing the old one keeps the row position: [a,b,c] renaming
   * b to x gives [a,x,b,c], then [a,x,c].
   */
  public boolean renameState(String state, String newname) {
	  if (!mainCode.keySet().contains(state))
		  return false;
	  
	  if (state.equals(newname))
		  return true;
	  
	  // The message table object moves to the new key; its entries stay as they were.
	  mainCode.put(newname, mainCode.get(state));
	  mainCode.remove(state);
	  states.add(states.indexOf(state), newname);
	  states.remove(state);
	  
	  sm.fireTableDataChanged();	  
	  setCurrentState(newname);
	  
	  return true;
  }
  
  public void selectFirstState() {
	  if (states.size() > 0)
		  setCurrentState(states.get(0));
  }
  
  /**
   * The new message gets empty code. The commit saves the panel into the previously selected
   * message before the selection moves, and isAdding stops the resulting table selection event
   * from committing again.
   */
  public void addMessage(String msg) {
	  if (behaviorExist(currentState, msg))
		  return;
	  
	  isAdding = true;
	  mainCode.get(currentState).put(msg, "");
	  messages.add(msg);
	  commitCode(currentState, currentMessage); // save the current code to mainCode.
	  mm.fireTableDataChanged();
	  
	  setCurrentMessage(msg);
	  
	  updatecode();
	  isAdding = false;
	  
	  System.out.println("--> \n " + instance().mainCode);
  }
  
  /**
   * Afterwards the last remaining message is selected; updateMessages rebuilds the list, so its
   * order follows Hashtable key order.
   */
  public void removeMessage(String msg) {
	  if (!behaviorExist(currentState, msg))
		  return;
	  
	  isDeleting = true;	  
	  mainCode.get(currentState).remove(msg);  
	  messages.remove(msg);
	  updateMessages();
	  mm.fireTableDataChanged();

	  if (messages.size() > 0)
		  setCurrentMessage(messages.get(messages.size() - 1));
	  
	  isDeleting = false;
  }
  
  /**
   * The commit runs first so that the code being edited is stored under the old name before it
   * moves to the new one; the same insert-then-remove step as renameState keeps the row position.
   */
  public boolean renameMessage(String msg, String newname) {
      if (!behaviorExist(currentState, msg))
		  return false;
      
      if (msg.equals(newname))
		  return true;
      
      isRenaming = true;
      commitCode(currentState, currentMessage); // save the current code to mainCode.
      mainCode.get(currentState).put(newname, mainCode.get(currentState).get(msg));
      mainCode.get(currentState).remove(msg);
      messages.add(messages.indexOf(msg), newname);
      messages.remove(msg);
      mm.fireTableDataChanged();

      setCurrentMessage(newname);
      isRenaming = false;
      
      return true;
  }
  
  /**
   * Precondition: state must be a key, otherwise mainCode.get returns null and the loop throws
   * NullPointerException.
   */
  public ArrayList<String> getMessages(String state) {
	  ArrayList<String> msgs = new ArrayList<String>();
	  for (String key: mainCode.get(state).keySet()) {
	    msgs.add(key);
	  }
	  
	  return msgs;
  }
  
  /**
   * Registers the table model for "state" events; it must be set before add, remove or rename,
   * which call sm directly.
   */
  public void setStateModel(StateModel stateModel)  {
	  sm = stateModel;
	  this.addObserver(sm);
  }
 
  public void setMessageModel(MessageModel messageModel)  {
	  mm = messageModel; 
	  this.addObserver(mm);
  }
  

  public String getStateValueAt(int rowIndex) {
    return states.get(rowIndex);
  }
  
  public int getStateRowCount() {
    return states.size();
  }
  
  /**
   * Only notifies, and only for a non-null name; callers commit code and rebuild messages
   * themselves.
   */
  private void setCurrentState(String state) {
	  currentState = state;
	  if (state != null)
		  notifyObservers("state");
  }
  
  /**
   * Called from the state table. The old pair is committed unless initialising or deleting; row -1
   * means no selection and clears the state without touching the messages.
   */
  public void setCurrentState(int row) {
	  isChangingState = true;
	  if (!isInit && !isDeleting)
	    commitCode(currentState, currentMessage); // save the current code to mainCode.
	  
	  if (row == -1)
	  {
	    currentState = null;
	    return;
	  }
	  
	  currentState = states.get(row);
	  
	  
	  updateMessages();
	  mm.fireTableDataChanged();
	  
	  // Selecting a message makes the message table select a row, which calls
	  // setCurrentMessage(int); isChangingState keeps that call from committing again.
	  if (messages.size() > 0)
		  setCurrentMessage(messages.get(0));
	  isChangingState = false;
	  
  }
  
  public int getMessagesRowCount() {
	  return messages.size();
  }
  
  public String getMessageValueAt(int rowIndex) {
	  return messages.get(rowIndex);
  }
  
  /**
   * A null message leaves no row to select, so the message table is refreshed instead.
   */
  private void setCurrentMessage(String msg) { 
	  currentMessage = msg;
	  
	  if (msg != null)
		  notifyObservers("message"); // this will change the message selection in table.
	  else
		  mm.fireTableDataChanged();
  }
  
  /**
   * Called from the message table; it commits only when no initialisation or edit is in progress,
   * and row -1 clears the message so updatecode empties the panel.
   */
  public void setCurrentMessage(int row) {
	  
	  if (!isInit && !isChangingState && !isAdding && !isDeleting && !isRenaming)
	    commitCode(currentState, currentMessage); // save the current code to mainCode.
	  
	  if (row == -1)
	  {
	    currentMessage = null;
	  }
	  else
	    currentMessage = messages.get(row);
	  
	  updatecode();
  }
  
  /**
   * Parses the stored code into an XML element and hands the block tree built from it to the
   * panel; after a parse failure the trace is printed and getBlock receives null. With no full
   * selection the panel is cleared.
   */
  private void updatecode() {
	    
      String code = "";
      if (currentMessage != null && currentState != null)
      {
        code = mainCode.get(currentState).get(currentMessage);

        Element e = null;
        CodeLoader cl = new CodeLoader();
        try { 
        	e = cl.compileString(code);        		
        } catch(Exception e1) {
        	GlobalError.printStackTrace(e1);
        } 
        
        CodePanel.instance().setRoot(BlockFactory.getBlock(e));
      }
      else
        CodePanel.instance().setRoot(null);
      
      CodePanel.instance().validate();
  }
  
  /**
   * Serialises the panel's block tree into a new DOM document and generates code text from it,
   * returning null on any exception.
   */
  private String getBehavior() {
	  boolean isLawOrSe = BlockFactory.INLAW || BlockFactory.INSE;
	  try 
	  {  
		  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		  dbf.setNamespaceAware(true);
		  DocumentBuilder db = dbf.newDocumentBuilder();
		  Document doc = db.newDocument();
		  
		  Element re = CodePanel.instance().getRoot().getElement(doc);
		  
		  // The finally block lowers the shared CodeGenerator indentation again even if generation
		  // throws, so later calls start at the same level.
		  if (!isLawOrSe) {// indent unless generating LAW or SE code
			  CodeGenerator.indent();
			  CodeGenerator.indent();
		  }
		  
		  try {
			  return CodeGenerator.getCode(re); // get the updated code from blocks
		  } finally {
			  if (!isLawOrSe)
			  {
				  CodeGenerator.unindent();
				  CodeGenerator.unindent();
			  }
		  }
	  }
	  catch (Exception ex) 
	  {
		  GlobalError.printStackTrace(ex);
	  }
	  
	  return null;
  }
  
  public void commit()
  {
    commitCode(currentState, currentMessage);
  }
  
  /**
   * Null names, unknown pairs and a null result from getBehavior leave the stored code unchanged,
   * so a failed generation does not wipe it.
   */
  private void commitCode(String state, String msg) {
	 if (state == null || msg == null)
		 return;
	 
	 if (mainCode.containsKey(state) && mainCode.get(state).containsKey(msg))
	 {
		 String code = getBehavior();
		 if (code != null)
			 mainCode.get(state).put(msg, code); // update the code
	 }
  }
  
  private void updateMessages()  {
    messages.clear();
    
    // With no current state the message list stays empty.
    if (currentState == null)
      return;
    
	  for (String m: mainCode.get(currentState).keySet()) 
		  messages.add(m);
  }
  
  public String getCurrentState() {
    return currentState;
  }
  
  /**
   * -1 when currentState is null or not in the list; StateModel clears its selection on -1.
   */
  public int getCurrentStateIndex() {
    return states.indexOf(currentState);
  }
  
  public String getCurrentMessage() { 
    return currentMessage;
  }
  
  public int getCurrentMessageIndex() { 
    return messages.indexOf(currentMessage);
  }
  
  // Observable interface.
  
  @Override
  public void addObserver(Observer obsrNewObserver) {
    if (!observers.contains(obsrNewObserver))
       observers.add(obsrNewObserver);
  }
  
  @Override
  public void notifyObservers(String type) {
    // An observer that adds or removes observers during handleEvent makes the iterator throw
    // ConcurrentModificationException.
    Iterator elements = observers.iterator();
    while (elements.hasNext()) {
      Observer obsrNext =
                 (Observer)elements.next();
      obsrNext.handleEvent(type);
    }
  }
  
  @Override
  public void removeObserver(Observer obsrToRemove) {
    observers.remove(obsrToRemove);
  }
  
}
