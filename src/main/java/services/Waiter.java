/*
 * A one-shot handoff: waitOn blocks until notifyIt stores a value. The flag is never cleared, so
 * later waitOn calls return the latest value at once.
 */
package services;

import logging.GlobalError;

/*
 * A class that allows the waiting on and notification of arbitrary objects.
 */
class Waiter {

    private Object m = null;

    private boolean notified = false;

    public Waiter() {
    }

    public synchronized Object waitOn() {
        try {
            SignalManager.waiting();
            // Looping on the flag covers wakeups that come without a notify.
            while (!notified) {
                wait();
            }
        } catch (InterruptedException e) {
            GlobalError.printStackTrace(e);
        }
        SignalManager.ready();
        return m;
    }

    public synchronized void notifyIt(Object m) {
        this.m = m;
        notified = true;
        notifyAll();
    }

}
