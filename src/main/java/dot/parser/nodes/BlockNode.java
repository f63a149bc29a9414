/*
 * A block node; the parser also builds list and dict forms as blocks.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class BlockNode extends INode {

	public BlockNode(Token t, String code) {
		super(t, code);
	}
}
