/*
 * A marker leaf the parser builds from a DOT token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class DotNode extends INode {

	public DotNode(Token t, String code) {
		super(t, code);
	}
}
