/*
 * Sends display commands as mail messages to a remote display, whose address is the $DISPLAY stack
 * variable, and receives notifications and signals back through its own mailbox. The constructor
 * creates a uniquely named mailbox observed by this object and records its address as the
 * callback. apply_init sends that callback to the display, after which replies arrive through
 * update. Each command is a map with a "command" entry plus named arguments, built by sendMessage.
 */
package display;

import bebop.client.Client;
import bebop.lib.IMessage;
import bebop.lib.Message;
import bebop.mailbox.MailBox;
import bebop.mailbox.MailService;

import exe.ExecutionProxy;

import interfaces.vm.ISystem;
import interfaces.vm.IVM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import logging.GlobalError;

import services.SignalManager;

public class RemoteDisplayProxy implements Observer, IGameDisplay {
	
    private MailService mailservice = MailService.start(0);
    private MailBox mailbox;
    private String callback;
    private ExecutionProxy proxy;

    public RemoteDisplayProxy(ExecutionProxy e) {
    	proxy = e;
        // A random UUID gives each proxy a distinct mailbox name.
        String mbox = UUID.randomUUID().toString();
        mailbox = mailservice.createMailBox(this, mbox);
        try {
            // Waits 2.5 seconds before reading the mailbox address, so the constructor blocks for
            // that long. An interrupt only cuts the wait short and is logged.
            Thread.sleep(2500);
        } catch (InterruptedException e1) {
            GlobalError.printStackTrace(e1);
        }
        // apply_init sends this address to the display so the display can reply here.
        callback = mailservice.getAddress(mailbox);
        System.out.println(callback);
        Client.init();
    }

    /**
     * Takes the last '/'-separated segment; for example, "host/boards/abc" gives "abc". An address
     * with no slash is returned whole.
     */
    private String getMailboxName(String address) {
        String data[] = address.split("/");
        return data[data.length - 1];
    }
    
    /**
     * The stack value is cast to String, so a $DISPLAY holding a non-String value fails here with
     * ClassCastException.
     */
    private String resolveDisplayAddress(IVM vm) {
    	return (String) vm.getStack().getValue("$DISPLAY");
    }

    @Override
    @SuppressWarnings("unchecked")
	public void update(Observable o, Object arg) {
        // Reacts only to this proxy's own mailbox and pops one message per notification.
        if (o == mailbox) {
            try {
                IMessage msg = mailbox.popMessage();
                Map<String, Object> payload = msg.getContents();
                String cmd = (String) payload.get("command");
                // A missing command entry makes cmd null and throws here. That failure, like any
                // other, is caught below and logged, so errors never escape the observer callback.
                // Unrecognized commands are ignored.
                if (cmd.equals("notification")) {
                    // Runs the received message for the named recipient through the execution
                    // proxy.
                    proxy.execute((String) payload.get("recipient"), (Map<String, Object>) payload.get("message"));
                }else if(cmd.equals("signal"))
                {
                	try{
                		SignalManager.signal((String)payload.get("name"),payload.get("payload"));
                	}catch (Exception e){
                		GlobalError.printStackTrace(e);
                	}
                }
            } catch (Exception e) {
                GlobalError.printStackTrace(e);
            } catch (Throwable andthis) {
            	GlobalError.printStackTrace(andthis);
            }
        }
    }
    
    /**
     * Builds a map holding the command plus keys[i] mapped to args.get(i), and sends it to address
     * d under that address's mailbox name. For example, apply_set with args [7, "color", "red"]
     * sends {command=set, id=7, key=color, value=red}. Extra args are dropped, fewer args than
     * keys throw IndexOutOfBoundsException, and null args sends the command alone. Returns 1 once
     * the send call returns.
     */
    private Object sendMessage(String d,String command, List<Object> args, Object... keys)
    {
    	Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("command", command);
        if(args != null)
        {
	        for(int i = 0; i< keys.length; i++)
	        {
	        	payload.put((String) keys[i], args.get(i));
	        }
        }
        Message msg = new Message(getMailboxName(d), payload);
        Client.sendMessage(d, msg);
    	
    	return 1;
    }
    
    private Object sendMessage(String d, String command)
    {
    	// Passes null args, so no keys are read and only the command is sent.
    	return sendMessage(d,command,null);
    }
  
    @Override
    public Object apply_cancel(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return sendMessage(resolveDisplayAddress(vm),"cancel");
    }

    @Override
    public Object apply_clear(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return sendMessage(resolveDisplayAddress(vm), "clear");
    }

    @Override
    public Object apply_commit(ISystem node, IVM vm, java.util.List<Object> args) {
        return sendMessage(resolveDisplayAddress(vm), "commit");
    }

    @Override
    public Object apply_commitnow(ISystem node, IVM vm, java.util.List<Object> args) {
        return sendMessage(resolveDisplayAddress(vm),"commitnow");
    }

    @Override
    public Object apply_delete(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return sendMessage(resolveDisplayAddress(vm),"delete",args,"id");
    }

    @Override
    public Object apply_get(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return false;
    }

    @Override
    public Object apply_hookevent(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	return sendMessage(resolveDisplayAddress(vm),"hookevent",args,"id","event","message");
    }

    @Override
    public Object apply_hooksignal(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	// Four args map by position to id, event, signalname and payload.
    	return sendMessage(resolveDisplayAddress(vm),"hooksignal",args,"id","event","signalname","payload");
    }

    @Override
    public Object apply_init(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	// Built by hand rather than through sendMessage because the callback value comes from this
    	// proxy, not from the script arguments.
    	String defDisplay = resolveDisplayAddress(vm);
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("command", "init");
        payload.put("callback", callback);
        Message msg = new Message(getMailboxName(defDisplay), payload);
        Client.sendMessage(defDisplay, msg);

        return 1;
    }

    @Override
    public Object apply_isinitialized(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return false;
    }

    @Override
    public Object apply_maximizewindow(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	return sendMessage(resolveDisplayAddress(vm),"maximizewindow");
    }

    @Override
    public Object apply_new(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
    	String defDisplay = resolveDisplayAddress(vm);
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("command", "new");
        // Needs at least one argument, the new object's id; its representation is the calling VM's
        // identifier.
        payload.put("id", args.get(0));
        payload.put("representation", vm.getIdentifier());
        Message msg = new Message(getMailboxName(defDisplay), payload);
        Client.sendMessage(defDisplay, msg);

        return 1;
    }

    @Override
    public Object apply_notify(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
        return false;
    }

    @Override
    public Object apply_openfile(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
        return false;
    }

    @Override
    public Object apply_savefile(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
        return false;
    }

    @Override
    public Object apply_set(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return sendMessage(resolveDisplayAddress(vm), "set",args,"id","key","value");
    }

    @Override
    public Object apply_setboardsize(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
        return sendMessage(resolveDisplayAddress(vm), "setboardsize",args, "width","height");
    }

    @Override
    public Object apply_setorigin(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
    	return sendMessage(resolveDisplayAddress(vm), "setorigin",args,"x","y");
    }

    @Override
    public Object apply_setoriginangle(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
        return sendMessage(resolveDisplayAddress(vm), "setoriginangle",args,"angle");
    }

    @Override
    public Object apply_sleep(ISystem node, IVM vm, java.util.List<Object> args) throws Throwable {
        return false;
    }

    @Override
    public Object apply_unhookevent(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	return sendMessage(resolveDisplayAddress(vm),"unhookevent",args,"id","event");
    }

    @Override
    public Object apply_unhooksignal(ISystem node, IVM vm, java.util.List<Object> args) throws Exception {
    	return sendMessage(resolveDisplayAddress(vm),"unhooksignal",args,"id","signalname");
    }
}
