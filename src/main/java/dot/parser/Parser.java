/*
 * A recursive-descent parser. getParseTree pulls tokens one at a time and passes each to
 * parseExpression, which either builds a leaf or, on an opening bracket, recurses into parseBlock,
 * parseList or parseDict until the matching closer. Lists and dicts are rewritten into plain
 * blocks headed by a synthesised symbol. Every syntax error goes through error, which always
 * throws, so parsing stops at the first one.
 */
package dot.parser;

import dot.lexer.Constants;
import dot.lexer.Lexer;
import dot.lexer.Token;
import dot.parser.nodes.AtNode;
import dot.parser.nodes.BackSlashNode;
import dot.parser.nodes.BlockNode;
import dot.parser.nodes.ChapNode;
import dot.parser.nodes.DotNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.NumberNode;
import dot.parser.nodes.ProgramNode;
import dot.parser.nodes.StringNode;
import dot.parser.nodes.SymbolNode;
import dot.parser.nodes.TildeNode;

import java.io.IOException;

import logging.Logger;

/**
 * Builds the parse tree from the lexer's tokens. ( ... ) is a block; [a , b] becomes (list a b);
 * {k : v, k2 : v2} becomes (dict (list k k2) (list v v2)); \ ^ @ . ~ are marker leaves standing
 * before what they mark.
 */
public class Parser {

	private Lexer lex;
	/**
	 * When set, an error is also reported through Logger.CompilerFatal, with its source line,
	 * before the exception is thrown.
	 */
	private boolean fatal;

	public Parser(Lexer lex, boolean fatal) throws IOException {
		this.lex = lex;
		this.fatal = fatal;
	}

	public INode getParseTree() throws Exception {
		INode root = new ProgramNode();
		Token t = lex.getToken();
		// Each form is read to its end before the next token is fetched. A stray closer at top
		// level falls to parseExpression's default branch and fails there.
		while (t.getType() != Constants.EOF) {
			root.addChild(parseExpression(t));
			t = lex.getToken();
		}
		return root;
	}

	private String code(Token t) {
		if (t.getType() == Constants.EOF)
			return "";
		return lex.getLineContents(t.getLine());
	}

	private INode parseExpression(Token t) throws Exception {
		String code = code(t);
		switch (t.getType()) {
		case Constants.OPENBLOCK:
			return parseBlock(t);
		case Constants.OPENLISTBLOCK:
			return parseList(t);
		case Constants.OPENDICTBLOCK:
			return parseDict(t);
		case Constants.SYMBOL:
			return new SymbolNode(t, code);
		case Constants.STRING:
			return new StringNode(t, code);
		case Constants.INTNUMBER:
		case Constants.LONGNUMBER:
		case Constants.FLOATNUMBER:
		case Constants.DOUBLENUMBER:
			return new NumberNode(t, code);
		case Constants.BACKSLASH:
			return new BackSlashNode(t, code);
		case Constants.CHAP:
			return new ChapNode(t, code);
		case Constants.AT:
			return new AtNode(t, code);
		case Constants.DOT:
			return new DotNode(t, code);
		case Constants.CHECK:
			return new TildeNode(t, code);
		// An EOF token only gets here from inside a block, list or dict loop, which means an
		// opener was never closed.
		case Constants.EOF:
			error(t, "Unexpected end of file: unbalanced parenthesis or bracket");
			return null;
		default:
			error(t, "Unexpected token of type " + t.getType());
			return null;
		}
	}

	private INode parseBlock(Token open) throws Exception {
		INode block = new BlockNode(open, code(open));
		Token t = lex.getToken();
		while (t.getType() != Constants.CLOSEBLOCK) {
			block.addChild(parseExpression(t));
			t = lex.getToken();
		}
		return block;
	}

	private INode newBlock(Token open, String head) {
		INode block = new BlockNode(open, code(open));
		// The head symbol reuses the opener's file, line and position, so errors in a rewritten
		// form point at its bracket.
		block.addChild(new SymbolNode(new Token(Constants.SYMBOL, head, open.getFilename(), open.getLine(), open.getPosition()), code(open)));
		return block;
	}

	/**
	 * A comma may stand only between two items.
	 */
	private INode parseList(Token open) throws Exception {
		INode list = newBlock(open, "list");
		Token t = lex.getToken();
		while (t.getType() != Constants.CLOSELISTBLOCK) {
			// Child 0 is the head, so a count above 1 means an item is already in. A comma there
			// is skipped, while a leading or doubled comma reaches parseExpression and fails.
			// Commas are optional, so [a b] parses like [a , b].
			if (t.getType() == Constants.COMMA && list.getChildCount() > 1)
				t = lex.getToken();
			list.addChild(parseExpression(t));
			t = lex.getToken();
		}
		return list;
	}

	private INode parseDict(Token open) throws Exception {
		INode dict = newBlock(open, "dict");
		INode keys = newBlock(open, "list");
		INode values = newBlock(open, "list");
		Token t = lex.getToken();
		// For example, {a : 1, b : 2} reads a, the separator, 1, then consumes the comma before b.
		// The result is (dict (list a b) (list 1 2)).
		while (t.getType() != Constants.CLOSEDICTBLOCK) {
			if (keys.getChildCount() > 1) {
				if (t.getType() != Constants.COMMA)
					error(t, "Missing ',' between dictionary entries");
				t = lex.getToken();
			}
			keys.addChild(parseExpression(t));
			t = lex.getToken();
			if (t.getType() != Constants.SEMICOLON)
				error(t, "Missing ':' after dictionary key");
			values.addChild(parseExpression(lex.getToken()));
			t = lex.getToken();
		}
		// For {} only the head is left, and the result is (dict) with no key or value lists.
		if (keys.getChildCount() > 1) {
			dict.addChild(keys);
			dict.addChild(values);
		}
		return dict;
	}

	private void error(Token t, String message) throws Exception {
		String s = String.format("%s at line %d, position %d", message, t.getLine(), t.getPosition());
		// Without fatal, nothing is logged; the caller only sees the thrown message.
		if (!fatal)
			throw new Exception(s);
		INode where = new SymbolNode(t, code(t));
		Logger.CompilerFatal(where, null, s);
		throw new Exception(s);
	}
}
