package core.vm;

import core.signals.SignalEmitter;
import core.vm.lib.VMOpUnits;

import interfaces.vm.IVM;
import interfaces.vm.lib.IVMCode;
import interfaces.vm.lib.IVMStack;
import interfaces.vm.lib.IVMState;

/**
 * The VM is the one who executes the code contained
 * in a VMCode object.
 * 
 *
 */

public final class VM extends SignalEmitter implements IVM {

	// Program counter
	private int pc = 0;

	// Current state of the VM: -1 stopped, 0 suspended, 1 runnable, 2 running
	private volatile int state = RUNNABLE;

	// Used to modify state safely with respects to threads
	private Object stateMutex = new Object();

	// Process code
	private IVMCode vmcode;

	// Virtual stack
	private IVMStack vmstack;

	// Corresponding VMState
	private IVMState vmstate;

	// Process identifier
	private String identifier;

	// If an exception was encountered when executing,
	// the exception's object is stored here
	private Throwable exception;

	public VM(IVMState state, String id) {
		// Signals must be declared before anyone can connect to them, so this happens first.
		this.declareSignal("request-sync", "The VM requests a sync");
		this.declareSignal("request-stop", "The VM requests a stop");
		this.declareSignal("extern-op-call", "The VM requests a call " +
				"to an external operation");
		
		this.vmstate = state;
		this.vmcode = state.getCode();
		// Execution continues from the program counter saved in the given state.
		this.pc = state.getPC();
		this.vmstack = state.getStack();
		this.identifier = id;
	}

	/**
	 * Returns at once unless the VM was runnable. A suspend() ends the loop and runnable() then
	 * makes the VM runnable again so a later run() continues; after a stop() it stays stopped.
	 */
	public void run() {
		// Try to resume execution
		if (!this.resume())
			return;

		while (this.state == RUNNING) {
			// Execute a single step
			try {
				this.step();			
			} catch (Throwable e) {
				// Also catches Errors, which step() does not record as the exit exception.
				this.stop();
				break;
			}		
		}

		// Nothing to do, we currently wait for a resume()
		// call
		this.runnable();
		// Yield thread
		Thread.yield();

	}
	
	public static long av = 0;
	public static long icount = 0;
	
	public void step() throws Throwable {
		try {
			// An index past the end of the code makes the list throw, so running off the end stops
			// the VM with that exception recorded.
			VMOpUnits.execute(pc, vmcode.getOp(pc), this, vmstack);
		} catch (Exception e) {
			this.setExitException(e);
			stop();
			throw e;
		} finally {
			// Runs even after a failure and after an op calls setPC(). An op that sets the pc to
			// 10 makes the next executed op 11.
			pc++;
		}
	}

	/**
	 * Resume the Process if it is runnable
	 * 
	 * 
	 * @return true if we could resume (was runnable), 
	 * false otherwise (was in other state)
	 */
	protected boolean resume() {
		// Only 1 (runnable) moves to 2 (running); stopped, suspended and running VMs are left
		// unchanged.
		synchronized (this.stateMutex) {
			if (this.state == RUNNABLE) {
				this.state = RUNNING;
				return true;
			}
			return false;
		}
	}

	/**
	 * Called at the end of run(); makes a suspended Process
	 * runnable again
	 */
	protected void runnable() {
		synchronized (this.stateMutex) {
			if (this.state == SUSPENDED) {
				this.state = RUNNABLE;
			}
		}
	}

	/**
	 * Suspend the Process if it is running
	 */
	@Override
	public void suspend() {
		synchronized (this.stateMutex) {
			if (this.state == RUNNING) {
				this.state = SUSPENDED;
			}
		}
	}

	/**
	 * Stop the Process
	 */
	@Override
	public void stop() {
		synchronized (this.stateMutex) {
			// Unconditional: any state, even stopped, becomes -1.
			this.state = STOPPED;
		}
	}
	
	@Override
	public int getPC() {
		return pc;
	}
	
	@Override
	public void setPC(int pc) {
		this.pc = pc;
		
	}
	
	@Override
	public IVMStack getStack() {
		return vmstack;
	}
	
	@Override
	public int getInterruptibleStatus() {
		// Returns the raw code: -1 stopped, 0 suspended, 1 runnable, 2 running.
		return state;
	}
	
	@Override
	public IVMState getState() {
		return this.vmstate;
	}
	
	@Override
	public IVMCode getCode() {
		return this.vmcode;
	}
	
	@Override
	public String getIdentifier() {
		return this.identifier;
	}
	
	private void setExitException(Throwable e) {
		this.exception = e;
	}
	
	public Throwable getExitException() {
		return this.exception;
	}
}
