/*
 * A leaf for a STRING token, holding its text and position.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class StringNode extends INode {

	public StringNode(Token t, String code) {
		super(t, code);
	}
}
