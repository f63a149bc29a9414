package dot.parser.nodes;

import dot.lexer.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parse tree. Leaves carry the token's text or number; blocks and the program carry
 * children. The code is the source line the node was read from.
 */
public abstract class INode implements Cloneable {

	private List<INode> children = new ArrayList<INode>();
	private INode parent;
	private String string = "";
	private Number number = 0;
	private String filename = "";
	private String code = "";
	private int line;
	private int position;

	protected INode() {
	}

	protected INode(Token t, String code) {
		string = t.getString();
		number = t.getNumber();
		filename = t.getFilename();
		line = t.getLine();
		position = t.getPosition();
		this.code = code;
	}

	public int getChildCount() {
		return children.size();
	}

	public INode getChild(int i) {
		return children.get(i);
	}

	public String getString() {
		return string;
	}

	public void setString(String s) {
		string = s;
	}

	public Number getNumber() {
		return number;
	}

	public INode getParent() {
		return parent;
	}

	public void addChild(INode n) {
		n.parent = this;
		children.add(n);
	}

	public void addChildAt(int i, INode n) {
		n.parent = this;
		children.add(i, n);
	}

	public void removeChild(int i) {
		children.remove(i);
	}

	public void replaceChild(int i, INode n) {
		n.parent = this;
		children.set(i, n);
	}

	public String getFilename() {
		return filename;
	}

	public String getCode() {
		return code;
	}

	public int getLine() {
		return line;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * A deep copy of the same class; the copy keeps the parent, its children point to the copy.
	 */
	@Override
	public INode clone() {
		try {
			INode copy = (INode) super.clone();
			copy.children = new ArrayList<INode>();
			for (INode c : children)
				copy.addChild(c.clone());
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return String.format("%s '%s' (line %d, position %d)", getClass().getSimpleName(), string, line, position);
	}
}
