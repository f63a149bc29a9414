package interfaces.vm;

/**
 * IInterruptible
 *
 * Interface to implement to have an interruptible instance that can be resumed, while preserving
 * its current state.
 *
 */
public interface IInterruptible {

    // VM States
    public static final int STOPPED = -1;
    /**
     * The public static final int values are copied into calling code at compile time. Changing
     * them needs callers recompiled. getInterruptibleStatus returns one of these four.
     */
    public static final int SUSPENDED = 0;
    public static final int RUNNABLE = 1;
    public static final int RUNNING = 2;

    /**
     * Suspend the VM, keeping stack and current values
     */
    void suspend();

    /**
     * Stop the VM, clearing the stack and setting PC to zero
     */
    void stop();

    /**
     * Retrieve the current state for the VM
     *
     * @return one of the above states
     */
    int getInterruptibleStatus();
}
