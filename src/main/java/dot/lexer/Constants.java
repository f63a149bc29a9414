/*
 * Token type codes for the lexer, numbered consecutively from SYMBOL at 0 to PARA at 24. Each code
 * is defined as the previous one plus one, so a new code can be inserted without renumbering by
 * hand.
 */
package dot.lexer;

public class Constants {
	public final static int SYMBOL = 0;
	public final static int INTNUMBER = SYMBOL + 1;
	public final static int FLOATNUMBER = INTNUMBER + 1;
	public final static int LONGNUMBER = FLOATNUMBER + 1;
	public final static int DOUBLENUMBER = LONGNUMBER + 1;
	public final static int OPENBLOCK = DOUBLENUMBER + 1;
	public final static int CLOSEBLOCK = OPENBLOCK + 1;
	public final static int STRING = CLOSEBLOCK + 1;
	public final static int QUOTE = STRING + 1;
	public final static int EOF = QUOTE + 1;
	public final static int PROGRAM = EOF + 1;
	public final static int BACKQUOTE = PROGRAM + 1;
	public final static int COMMA = BACKQUOTE + 1;
	public final static int AT = COMMA + 1;
	public final static int DOT = AT + 1;
	public final static int BACKSLASH = DOT + 1;
	public final static int CHAP = BACKSLASH + 1;
	public final static int CHECK = CHAP + 1;
	public final static int CIRCLE = CHECK + 1;
	public final static int OPENDICTBLOCK = CIRCLE + 1;
	public final static int CLOSEDICTBLOCK = OPENDICTBLOCK + 1;
	public final static int OPENLISTBLOCK = CLOSEDICTBLOCK + 1;
	public final static int CLOSELISTBLOCK = OPENLISTBLOCK + 1;
	/**
	 * getToken returns SEMICOLON for ':', while ';' starts a line comment. getToken returns
	 * neither PROGRAM nor PARA.
	 */
	public final static int SEMICOLON = CLOSELISTBLOCK + 1;
	public final static int PARA = SEMICOLON + 1;
}
