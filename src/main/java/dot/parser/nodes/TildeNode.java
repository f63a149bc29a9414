/*
 * A marker leaf the parser builds from a CHECK token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class TildeNode extends INode {

	public TildeNode(Token t, String code) {
		super(t, code);
	}
}
