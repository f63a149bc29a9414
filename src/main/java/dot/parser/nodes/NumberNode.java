/*
 * A leaf for an int, long, float or double token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class NumberNode extends INode {

	public NumberNode(Token t, String code) {
		super(t, code);
	}
}
