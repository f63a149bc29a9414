/*
 * Holds one lexer token: a type code from Constants, a string value for SYMBOL and STRING or a
 * Number for the numeric types, and the file, line and position it was read at. The value the
 * chosen constructor does not set stays "" or 0.
 */
package dot.lexer;

/**
 * Represents a single token read by the lexer.
 */
public class Token {

	private int type;
	private String stringValue = "";
	/**
	 * Autoboxed Integer 0, which getNumber returns for non-numeric tokens.
	 */
	private Number numberValue = 0;
	private int line;
	private String filename;
	private int position;

	public Token(int tokentype, String f, int l, int pos) {
		type = tokentype;
		line = l;
		position = pos;
		filename = f;
	}

	public Token(int tokentype, String value, String f, int l, int pos) {
		type = tokentype;
		stringValue = value;
		line = l;
		position = pos;
		filename = f;
	}

	public Token(int tokentype, Number value, String f, int l, int pos) {
		type = tokentype;
		line = l;
		position = pos;
		numberValue = value;
		filename = f;
	}

	public String toString() {
		// Returns only the class name, not the token's type or value.
		return getClass().getName();
	}

	public int getType() {
		return type;
	}

	public String getString() {
		return stringValue;
	}

	public Number getNumber() {
		return numberValue;
	}

	public int getLine() {
		return line;
	}

	public String getFilename() {
		return filename;
	}

	public int getPosition() {
		return position;
	}

	public Token clone() {
		// Numeric values are boxed immutable Numbers, so the clone shares them. Other types copy
		// only the type, file, line and position.
		if (type == Constants.STRING)
			return new Token(type, new String(stringValue), filename, line, position);
		else if (type == Constants.SYMBOL)
			return new Token(type, new String(this.stringValue), filename, line, position);
		else if (type == Constants.INTNUMBER)
			return new Token(type, this.numberValue, filename, line, position);
		else if (type == Constants.FLOATNUMBER)
			return new Token(type, this.numberValue, filename, line, position);
		else if (type == Constants.LONGNUMBER)
			return new Token(type, this.numberValue, filename, line, position);
		else if (type == Constants.DOUBLENUMBER)
			return new Token(type, this.numberValue, filename, line, position);
		else
			return new Token(type, filename, line, position);
	}

	public void setString(String s) {
		stringValue = new String(s);
	}
}
