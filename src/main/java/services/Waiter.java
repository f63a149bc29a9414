package services;

import logging.GlobalError;

/*
 * A class that allows the waiting on and notification of arbitrary objects.
 */
class Waiter {

    private Object m = null;

    public Waiter() {
    }

    /**
     * Blocks until notifyIt runs, then returns its object; an interrupt also ends the wait.
     */
    public synchronized Object waitOn() {
        try {
            SignalManager.waiting();
            wait();
        } catch (InterruptedException e) {
            GlobalError.printStackTrace(e);
        }
        SignalManager.ready();
        return m;
    }

    public synchronized void notifyIt(Object m) {
        this.m = m;
        notifyAll();
    }

}
