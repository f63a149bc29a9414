/*
 * A marker leaf the parser builds from a CHAP token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class ChapNode extends INode {

	public ChapNode(Token t, String code) {
		super(t, code);
	}
}
