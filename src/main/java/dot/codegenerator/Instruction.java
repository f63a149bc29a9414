/*
 * Holds one instruction: an opcode, an ordered parameter list and the node it came from.
 * Parameters may nest, because openList starts a new list that receives pushes until closeList
 * attaches it to the enclosing list. toBaseValue turns the instruction into a two-element list of
 * opcode and parameters.
 */
package dot.codegenerator;

import dot.parser.nodes.INode;

import interfaces.vm.IConstants;
import interfaces.vm.util.IBaseSerializable;

import java.util.ArrayList;
import java.util.Stack;

public class Instruction implements IBaseSerializable {

	private static final long serialVersionUID = 1L;
	
	IConstants.OPCODES opcode;
	ArrayList<Object> parameters;
	
	/**
	 * Stack of nested lists still open; each closeList pops one.
	 */
	Stack<ArrayList> lists;
	/**
	 * Target of every push; it starts as parameters and moves with openList and closeList.
	 */
	ArrayList<Object> currentList;
	private INode node;
	
	
	@SuppressWarnings({ "unchecked" })
	public Instruction (IConstants.OPCODES op, INode node) {
		this.opcode = op;
		lists = new Stack<ArrayList>();
		parameters = new ArrayList<Object>();
		currentList = parameters;
		this.node = node;
	}
	
	public INode getNode () {
		return node;
	}
	
	public void pushParameter(Number number) {
		currentList.add(number);
	}
	
	@SuppressWarnings("unchecked")
	public void openList () {
		// Open, push 1, open, push 2, close, close leaves parameters as [[1, [2]]].
		lists.push(new ArrayList());
		currentList = lists.lastElement();
	}
	
	/**
	 * Attaches the innermost open list to its enclosing list (or to parameters), then points
	 * pushes back at the next open list, or at parameters when none is left.
	 */
	@SuppressWarnings("unchecked")
	public void closeList () {
		// Stack.pop throws EmptyStackException if closeList is called with no list open.
		ArrayList closed = lists.pop();
		
		if (lists.empty())
			currentList = parameters;
		else
			currentList = lists.lastElement();
		currentList.add(closed);
	}
	
	public void pushParameter(String str) {
		currentList.add(str);
	}
	
	@SuppressWarnings("unchecked")
	public void pushNil () {
		// Nil is encoded as Boolean false.
		currentList.add(new Boolean(false));
	}
	
	/**
	 * Returns the live list, so changes by callers alter this instruction.
	 */
	public ArrayList getParameters () {
		return this.parameters;
	}
	
	public IConstants.OPCODES getOpCode () {
		return this.opcode;
	}
	
	/**
	 * Lets later passes change the opcode while keeping the parameters.
	 */
	public void setOpCode (IConstants.OPCODES op) {
		opcode = op;
	}
	
	@Override
	public String toString() {
		
		// TODO replace this horrible hack
		
		return String.format(" %s ! %s", opcode, parameters.toString());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object toBaseValue() {
		final ArrayList tmp = new ArrayList();

		tmp.add(opcode);
		// The parameter list itself goes into the result, not a copy.
		tmp.add(parameters);

		return tmp;
	}
}
