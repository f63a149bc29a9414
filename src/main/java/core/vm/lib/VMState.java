/*
 * Bundles a VM stack, its code and a program counter, and converts them to and from a
 * three-element list. The list holds the code's source path, the stack's base value, then the pc.
 */
package core.vm.lib;

import interfaces.exe.ICodeProvider;
import interfaces.vm.lib.IVMCode;
import interfaces.vm.lib.IVMStack;
import interfaces.vm.lib.IVMState;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import serialization.DeSerializer;

public class VMState implements IVMState {
	private static final long serialVersionUID = 5492694502816092760L;
	IVMStack stack=null;
	IVMCode  code=null;
	Integer  pc=0;
	
	public VMState(IVMStack stack, IVMCode code, int pc) {
		this.stack   = stack;
		this.code    = code;
		this.pc      = pc;
	}
	
	public VMState(ICodeProvider codeProvider, InputStream serialized) throws Exception {
		// The stream must decode to a list in toBaseValue's order. The code is reloaded from the
		// provider by its source path rather than read from the stream.
		DeSerializer ds = new DeSerializer(serialized);
		@SuppressWarnings("unchecked")
		List<Object> stateTree = (List<Object>)ds.get(); 
		this.code  = new VMCode(codeProvider, (String)stateTree.get(0));
		this.stack = new VMStack((List)stateTree.get(1));
		this.pc    = (Integer)stateTree.get(2);
	}
	
	@Override
	public IVMStack getStack() {
		return stack;
	}

	@Override
	public IVMCode getCode() {
		return code;
	}

	@Override
	public int getPC() {
		return pc;
	}
	
	@Override
	public Object toBaseValue() {
		List<Object> stateTree = new ArrayList<>(3);
		stateTree.add(code.getSourcePath());
		stateTree.add(stack.toBaseValue());
		stateTree.add(new Integer(pc.intValue()));
		return stateTree;
	}
	
	public String getSignature() {
		// Delegates to toString, so the signature is whatever that method yields.
		return this.toString();
	}
	
}
