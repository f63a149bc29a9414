/*
 * A plugin that exposes transaction commands under the 'transaction' namespace and forwards them
 * to a transient storage provider. The constructor pairs each tag name with the apply_ method at
 * the same index and looks that method up by reflection. The caller fetches a Method with
 * getMethod and runs it through apply. notify stores a recipient and a payload in fields that
 * later rollback and rollbackAll calls pack into the RollbackException they throw, so notify has
 * to come first for those exceptions to carry them.
 */
package services;

import interfaces.providers.ITransientStorageProvider;
import interfaces.vm.ISystem;
import interfaces.vm.IVM;
import interfaces.vm.lib.IPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

public class Transactions implements IPlugin {
    private HashMap<String, Method> methods;

    private Map<String, Object> notification = null;

    private String recipient = null;

    private ITransientStorageProvider storageProvider;

    /**
     * Every apply_ method must declare exactly these parameter types, or the reflective lookup
     * fails for it.
     */
    private Class[] signature = { ISystem.class, IVM.class, List.class };

    /**
     * Must stay the same length and order as methodNames; index i of one pairs with index i of the
     * other.
     */
    private String[] tagNames = { "open", "close", "closeAll", "cancel",
            "cancelAll", "rollback", "rollbackAll", "save", "load", "notify" };

    private String[] methodNames = { "apply_open", "apply_close",
            "apply_closeAll", "apply_cancel", "apply_cancelAll",
            "apply_rollback", "apply_rollbackAll", "apply_save", "apply_load",
            "apply_notify" };

    public Transactions(ITransientStorageProvider provider) {
        storageProvider = provider;
        this.methods = new HashMap<String, Method>();
        this.registerMethods(tagNames, methodNames);
    }

    private void registerMethods(String[] tags, String[] applyMethods) {
        for (int i = 0; i < tags.length; i++) {
            String methodName = applyMethods[i];
            String tag = tags[i];

            try {
                // getMethod only finds public methods. A failed lookup is logged and that tag is
                // simply left out, so getMethod(tag) returns null for it.
                Method m = this.getClass().getMethod(methodName, signature);
                methods.put(tag, m);
            } catch (SecurityException e) {
                GlobalError.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                GlobalError.printStackTrace(e);
            }
        }
    }

    public Method getMethod(String tag) {
        return methods.get(tag);
    }

    public boolean isShareable() {
        return true;
    }

    public String getNamespaceName() {
        return "transaction";
    }

    public String[] getTagsNames() {
        return tagNames;
    }

    public String getAuthor() {
        return "Jane Doe <jane.doe@mail.example>, John Roe <john.roe@mail.example>";
    }

    public String getDescription() {
        return "Gryphon: Transactions functions";
    }

    public String getVersionString() {
        return "2008.04.24";
    }

    /**
     * Method.invoke wraps anything the apply_ method throws, RollbackException included, in an
     * InvocationTargetException before it reaches the caller.
     */
    public Object apply(Method m, ISystem node, IVM vm, List<Object> args)
            throws Exception {
        Object result = null;
        Object[] fullArgs = new Object[3];
        fullArgs[0] = node;
        fullArgs[1] = vm;
        fullArgs[2] = args;
        result = m.invoke(this, fullArgs);
        return result;
    }

    public void doInitialize(ISystem node) throws Exception {
    }

    public void doFinalize() throws Exception {
    }

    public Object apply_open(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        storageProvider.openTransaction();
        return false;
    }

    public Object apply_close(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        storageProvider.closeTransaction();
        return false;
    }

    public Object apply_closeAll(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        storageProvider.closeAllTransactions();
        return false;
    }

    /**
     * Rolls back like rollback does but returns normally, so execution goes on without a
     * RollbackException.
     */
    public Object apply_cancel(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        System.out.format("(INFO) Cancelling transactions\n");
        storageProvider.rollback();
        return false;
    }

    public Object apply_cancelAll(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        System.out.format("(INFO) Cancelling all transactions\n");
        storageProvider.rollbackAll();
        return false;
    }

    /**
     * Rolls back first, then always throws. The message is the argument when exactly one is given,
     * otherwise 'n/a'. Example: args ["bad input"] give the message 'bad input'; two args give
     * 'n/a'. The recipient and payload are whatever notify last set, or null if it was never
     * called.
     */
    public Object apply_rollback(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        storageProvider.rollback();
        String message = "n/a";
        if (args.size() == 1) {
            message = (String) args.get(0);
        }
        throw new RollbackException(message, recipient, notification);
    }

    public Object apply_rollbackAll(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        storageProvider.rollbackAll();
        String message = "n/a";
        if (args.size() == 1) {
            message = (String) args.get(0);
        }
        throw new RollbackException(message, recipient, notification);
    }

    public Object apply_save(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        // With no argument, more than one, or a non-String argument, the call does nothing and
        // still returns false.
        if (args.size() == 1 && args.get(0) instanceof String) {
            String path = (String) args.get(0);
            storageProvider.save(path);
        }
        return false;
    }

    public Object apply_load(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        if (args.size() == 1 && args.get(0) instanceof String) {
            String path = (String) args.get(0);
            storageProvider.load(path);
        }
        return false;
    }

    /**
     * Needs at least two arguments: a String recipient and a map payload. The map is stored as
     * given.
     */
    public Object apply_notify(ISystem node, IVM vm, List<Object> args)
            throws Exception {
        recipient = new String((String) args.get(0));
        notification = (Map<String, Object>) args.get(1);
        return false;
    }
}
