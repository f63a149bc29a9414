/*
 * Holds a program's instruction list with its source path; instructions are fetched by zero-based
 * index.
 */
package core.vm.lib;

import dot.codegenerator.Instruction;

import interfaces.exe.ICodeProvider;
import interfaces.vm.lib.IVMCode;

import java.util.List;

public class VMCode implements IVMCode {

	private List<Instruction> code;
	private String path;

	/**
	 * Asks the provider for the instructions at path; its exceptions propagate unchanged.
	 */
	public VMCode(ICodeProvider c, String path) throws Exception {
		this.code = c.getCode(path);
		this.path = path;
	}
	public VMCode(String path, List<Instruction> code) {
		this.code = code;
		this.path = path;
	}
	@Override
	public Instruction getOp(int index) {
		// An out-of-range index makes the list throw IndexOutOfBoundsException.
		return this.code.get(index);

	}

	@Override
	public Object toBaseValue() {
		return path;
	}
	@Override
	public List<Instruction> getInstructions() {
		return this.code;
	}
	@Override
	public String getSourcePath() {
		return this.path;
	}

}
