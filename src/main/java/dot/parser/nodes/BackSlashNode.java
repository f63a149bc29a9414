/*
 * A marker leaf the parser builds from a BACKSLASH token.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class BackSlashNode extends INode {

	public BackSlashNode(Token t, String code) {
		super(t, code);
	}
}
