/*
 * A marker leaf the parser builds from an AT token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class AtNode extends INode {

	public AtNode(Token t, String code) {
		super(t, code);
	}
}
