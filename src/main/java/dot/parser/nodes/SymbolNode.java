/*
 * A leaf for SYMBOL tokens and for synthesised list/dict heads.
 */
package dot.parser.nodes;

import dot.lexer.Token;

public class SymbolNode extends INode {

	public SymbolNode(Token t, String code) {
		super(t, code);
	}
}
