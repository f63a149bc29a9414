/*
 * Reads a behavior source file and splits it into code fragments keyed first by state and then by
 * message. The constructor reads the file as newline-terminated lines and passes them to
 * processCode. processCode scans for #STATE and #ONMESSAGE directive lines and appends every other
 * non-blank line to the fragment of the current message. getBehavior returns the resulting map.
 */
package visualeditor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import logging.GlobalError;

public class SourceCodeLoader {

    private String codePath;
    /**
     * Keys are state names, or two names joined by :: for a four-token #STATE line; the map is
     * rebuilt on each processCode call.
     */
    private  Hashtable<String,Hashtable<String,String>> entityCode;
    List<String> theCode = new ArrayList<String>();
   
    public SourceCodeLoader(String codepath) throws Exception{

        this.codePath = codepath;
        
        try{

        	theCode = getLines(codepath);

        }catch(Exception e){
        	GlobalError.printStackTrace(e);
           
        }
        // Runs even when reading failed, and with no lines it stores an empty fragment under
        // lawOrSe; parse errors from processCode propagate out of the constructor.
        processCode(theCode, false);
   
    }
    
    
    public  Hashtable<String,Hashtable<String,String>> getBehavior(){
    	
    	return this.entityCode;
    }
   /**
    * Any failure opening or reading the file becomes a warning and an empty list;
    * try-with-resources closes the stream after reading.
    */
   private List<String> getLines(String filename) throws Exception
    {
	   
		try{
			
       try (InputStream fstream = new FileInputStream(filename)) {
        
       return getLines(fstream);
       }
		}catch(Exception e)
		{
GlobalError.warning(String.format("Error reading file %s", filename));
		}
		return new ArrayList<String>();
			}
    /**
     * readLine strips each terminator, and a single \n is put back, so concatenating the entries
     * restores the line breaks.
     */
    private List<String> getLines(InputStream stream)throws Exception
    {
    	
    	 DataInputStream in = new DataInputStream(stream);
         BufferedReader br = new BufferedReader(new InputStreamReader(in));
         String line;
         ArrayList<String> output = new ArrayList<String>();
         //Read File Line By Line
         
         try{
         

             while ((line = br.readLine()) != null){
            
             output.add(line+"\n");
            
             }
             
         }catch (IOException e){
        	 throw new Exception("Error reading file");
             }
         
         
       return output;
        
    }

    /**
     * Lines are trimmed only to detect blank lines and directives, which match by case-insensitive
     * prefix; code lines are appended untrimmed, keeping their indentation, and blank lines are
     * dropped.
     */
    public  void processCode(List<String> code, boolean isRepresentation) 
    		throws Exception
    {
        StringBuilder sb = new StringBuilder();
        entityCode = new Hashtable<String,Hashtable<String,String>>();
        Hashtable<String,String> onMsgCode = new Hashtable<String,String>();
        String currentState = null;
        String currentMsg = null;
        for(String l : code){
           
            final String ltrimmed = l.trim();
            final int llength = ltrimmed.length();
            String lupper = ltrimmed.toUpperCase();
            
            if(llength == 0){
                continue;
            }
            else if(llength >= "#STATE".length() && 
                    lupper.substring(0,"#STATE".length())
                    .equals("#STATE")){
                
                // Previous messages are saved only if one is open. Text between a #STATE and its
                // first #ONMESSAGE stays in sb and starts that message's code. A #ONMESSAGE before
                // any #STATE makes this put use a null key, which Hashtable rejects with
                // NullPointerException.
                if(currentMsg != null)
                {
                	onMsgCode.put(currentMsg, sb.toString());
                	entityCode.put(currentState, onMsgCode);
                	
                	sb = new StringBuilder();
                	onMsgCode = new Hashtable<String,String>();
                }
                

            	// Splitting on single spaces: #STATE "a" "x" "b" gives four tokens, stored as a::b
            	// with the third ignored; repeated spaces add empty tokens that count toward the
            	// limit.
            	String[] datas = ltrimmed.split(" ");
                if(datas.length > 4)
                {
                	
                          
                    throw new Exception("Too many arguments in state definition");
                }
                else if(datas.length < 2)
                    throw new Exception("Missing state name");
              
                
                if (datas.length == 4)
                { //hierarchical state
                	currentState = cleanName(datas[1]) + "::" + cleanName(datas[3]);
                }
                else
                	currentState = cleanName(datas[1]);
                currentMsg = null;
            }else if(llength >= "#ONMESSAGE".length() && 
                   lupper.substring(0,"#ONMESSAGE".length())
                  .equals("#ONMESSAGE"))
                {
               
                	if(currentMsg!= null)
                	{
                	onMsgCode.put(currentMsg, sb.toString());
                	
                	 sb = new StringBuilder();
                	 
                	}
                	 currentMsg = cleanName(ltrimmed.substring("#ONMESSAGE".length()));
                	
            }else{ 
                
                {
                sb.append(l);
                
                }
            	
            	
            }
        }
        // Saves the last open message. Otherwise, for example when the file has no directives, all
        // collected text goes under lawOrSe at both levels.
        if (currentMsg !=null && currentState!=null) {
        onMsgCode.put(currentMsg, sb.toString());
        entityCode.put(currentState, onMsgCode);
        }
        else
        {
        	onMsgCode.put("lawOrSe", sb.toString());
            entityCode.put("lawOrSe", onMsgCode);
        }
        
    }
    
    /**
     * Strips one pair of double quotes, so "tick" becomes tick, and returns * as is. An empty name
     * or a lone quote throws StringIndexOutOfBoundsException from charAt instead of a quote
     * message.
     */
    private  String cleanName(final String oname)
            throws Exception{
        
        String name = oname.trim();
        
        if(name.equals("*"))
            return name;
        
        if(name.charAt(0) == '"'){
            name = name.substring(1);
        }else
            throw new Exception(String.format("Missing initial quote %s", oname));
        
        if(name.charAt(name.length()-1) == '"'){
            name = name.substring(0,name.length()-1);
        }else
            throw new Exception(String.format("Missing final quote %s", oname));
        
        return name;
    }

}
