package dot.parser.nodes;

/**
 * The root of a parse tree: its children are the top-level forms.
 */
public class ProgramNode extends INode {

	public ProgramNode() {
	}
}
