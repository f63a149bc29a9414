/*
 * Renames variables to short base-36 identifiers and gives the shortest names to the most used
 * ones. A counting pass tallies in varReferences each name found in LOAD, STORE, SET, GSTORE, GSET
 * and GLOAD parameters and in BIND and LAMBDA binding lists. It also collects the distinct names
 * in first-seen order. The names are sorted by descending count and mapped to new identifiers. A
 * second pass over the same opcodes then writes the mapped names back into the instructions in
 * place.
 */
package dot.codegenerator.optimizers;

import dot.codegenerator.ICodeGenerator;
import dot.codegenerator.Instruction;

import interfaces.vm.IConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ShortenNamesProcessor implements IOptimizer {

	private Hashtable varReferences;
	/**
	 * This counter drives getNextIdentifier. optimize never resets it, so names keep advancing
	 * across calls on the same instance.
	 */
	private int currentVarName;

	public List optimize(List programList, ICodeGenerator cg) {
		varReferences = new Hashtable();
		varReferences = new Hashtable();
		ArrayList varNames = new ArrayList();
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() == IConstants.OPCODES.LOAD || instr.getOpCode() == IConstants.OPCODES.STORE || instr.getOpCode() == IConstants.OPCODES.SET
					|| instr.getOpCode() == IConstants.OPCODES.GSTORE || instr.getOpCode() == IConstants.OPCODES.GSET
					|| instr.getOpCode() == IConstants.OPCODES.GLOAD) {
				incrementVariableUsage((String) instr.getParameters().get(0));
				// Every counted name, including those in BIND and LAMBDA lists, gets a
				// substitution entry.
				if (!varNames.contains((String) instr.getParameters().get(0))) {
					varNames.add((String) instr.getParameters().get(0));
				}
			} else if (instr.getOpCode() == IConstants.OPCODES.BIND) {
				ArrayList bindings = (ArrayList) instr.getParameters().get(0);
				for (int t = 0; t < bindings.size(); t++) {
					incrementVariableUsage((String) bindings.get(t));
					if (!varNames.contains(bindings.get(t))) {
						varNames.add((String) bindings.get(t));
					}
				}
			} else if (instr.getOpCode() == IConstants.OPCODES.LAMBDA) {
				// For LAMBDA the binding list is the second parameter, not the first as it is for
				// BIND.
				ArrayList bindings = (ArrayList) instr.getParameters().get(1);
				for (int t = 0; t < bindings.size(); t++) {
					incrementVariableUsage((String) bindings.get(t));
					if (!varNames.contains(bindings.get(t))) {
						varNames.add((String) bindings.get(t));
					}
				}
			}
		}
		Hashtable varSubstitutions = new Hashtable();
		class VarUsageComparator implements Comparator {
			private Hashtable varusagetable;

			public VarUsageComparator(Hashtable varusage) {
				varusagetable = varusage;
			}

			/**
			 * Orders higher counts first. Equal counts compare as 0, and because Collections.sort
			 * is stable, tied names keep their first-seen order.
			 */
			public int compare(Object item1, Object item2) {
				int value1 = ((Integer) varusagetable.get((String) item1)).intValue();
				int value2 = ((Integer) varusagetable.get((String) item2)).intValue();
				if (value1 > value2) {
					return -1;
				} else if (value1 == value2) {
					return 0;
				} else
					return 1;
			}
		}
		Comparator cmp = new VarUsageComparator(varReferences);
		Collections.sort(varNames, cmp);
		Iterator iter = varNames.iterator();
		while (iter.hasNext()) {
			String var = (String) iter.next();
			// Names starting with '$' map to themselves and use up no identifier.
			if (var.charAt(0) == '$') {
				varSubstitutions.put(var, var);
			} else {
				// Example: the first three non-'$' names in sorted order get "1", "2" and "3". The
				// tenth gets "a" and the thirty-sixth gets "10".
				varSubstitutions.put(var, getNextIdentifier());
			}
		}
		// substitute variable names now
		for (int i = 0; i < programList.size(); i++) {
			Instruction instr = (Instruction) programList.get(i);
			if (instr.getOpCode() == IConstants.OPCODES.LOAD || instr.getOpCode() == IConstants.OPCODES.STORE || instr.getOpCode() == IConstants.OPCODES.SET
					|| instr.getOpCode() == IConstants.OPCODES.GSTORE || instr.getOpCode() == IConstants.OPCODES.GSET
					|| instr.getOpCode() == IConstants.OPCODES.GLOAD) {
				String varname = (String) instr.getParameters().remove(0);
				instr.getParameters().add(0, (String) varSubstitutions.get(varname));
			} else if (instr.getOpCode() == IConstants.OPCODES.BIND) {
				ArrayList bindings = (ArrayList) instr.getParameters().get(0);
				for (int t = 0; t < bindings.size(); t++) {
					// Each step removes the head and appends its substitute, once per element.
					// This rotates through the whole list, so it ends in its original order with
					// every name replaced.
					String varname = (String) bindings.remove(0);
					bindings.add((String) varSubstitutions.get(varname));
				}
			} else if (instr.getOpCode() == IConstants.OPCODES.LAMBDA) {
				ArrayList bindings = (ArrayList) instr.getParameters().get(1);
				for (int t = 0; t < bindings.size(); t++) {
					String varname = (String) bindings.remove(0);
					bindings.add((String) varSubstitutions.get(varname));
				}
			}
		}
		return programList;
	}

	private void incrementVariableUsage(String varname) {
		if (varReferences.containsKey(varname)) {
			int count = ((Integer) varReferences.get(varname)).intValue();
			varReferences.remove(varname);
			// The Hashtable holds immutable Integers, so a count is replaced by a new object
			// rather than incremented.
			varReferences.put(varname, new Integer(count + 1));
		} else {
			varReferences.put(varname, new Integer(1));
		}
	}

	public String getNextIdentifier() {
		currentVarName++;
		// Radix 36 uses digits and then lowercase letters, so an identifier gains a character only
		// at each power of 36.
		return Integer.toString(currentVarName, 36);
	}

}
