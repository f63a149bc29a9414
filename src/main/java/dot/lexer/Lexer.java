/*
 * Turns the preprocessed source lines into tokens one at a time. The constructor joins the lines
 * into an in-memory character stream, and getToken reads one character ahead into ch. skipNextRead
 * acts as a one-character pushback: the next readChar keeps the current ch instead of reading.
 * checkNewLine updates line and pos on every real read, and each token copies them.
 */
package dot.lexer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import logging.Logger;

/**
 * Lexical analyzer. Reads from a BufferedReader source and returns
 * tokens whenever the getToken() method is called. An EOF token is always
 * returned upon EOF.
 */
public class Lexer {

	private char ch;
	private BufferedReader source;
	private boolean skipNextRead = false;
	private int line = 0;
	private int pos = 0;
	private boolean inComment = false;
	private int offset = 0;
	private List<String> lines;
	private String filename;
	private boolean fatalException = true;

	public Lexer(String filename, List<String> code, int offset, boolean isFatal) throws IOException {
		fatalException = isFatal;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (String l : code) {
			// Each line has its embedded newlines stripped and ends with exactly one '\n'. That
			// newline closes a ';' comment, and it makes a string broken across a line end fail
			// instead of running into EOF.
			os.write(String.format("%s\n", l.replace("\n", "")).getBytes());
		}
		os.close();

		this.offset = offset;
		line = -offset + 1;
		lines = code;
		this.filename = filename;
		source = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(os.toByteArray())));
	}

	public int getLine() {
		return line;
	}

	public String getFilename() {
		return filename;
	}

	public String getLineContents(int lnumber) {
		try {
			int index = offset + lnumber - 1;
			return lines.get(index);
		} catch (Exception e) {
			System.out.println("Requesting line " + (offset + lnumber - 1) + " lnumber=" + lnumber + " offset=" + offset + " total=" + lines.size());
			System.exit(1);
		}
		return null;
	}

	public int getPosition() {
		// pos counts the characters read on the current line, so the first character has pos 1 and
		// this returns a zero-based column.
		return pos - 1;
	}

	public Token getToken() throws Exception {
		readChar();
		consumeWhitespaces();
		switch (ch) {
		case '[':
			return new Token(Constants.OPENLISTBLOCK, filename, line, pos);
		case ']':
			return new Token(Constants.CLOSELISTBLOCK, filename, line, pos);
		case '{':
			return new Token(Constants.OPENDICTBLOCK, filename, line, pos);
		case '}':
			return new Token(Constants.CLOSEDICTBLOCK, filename, line, pos);
		case '(':
			return new Token(Constants.OPENBLOCK, filename, line, pos);
		case ')':
			return new Token(Constants.CLOSEBLOCK, filename, line, pos);
		case '"':
			return readString();
		case '^':
			return new Token(Constants.CHAP, filename, line, pos);
		case '~':
			return new Token(Constants.CHECK, filename, line, pos);
		case '\u00b0':
			return new Token(Constants.CIRCLE, filename, line, pos);
		case ':':
			return new Token(Constants.SEMICOLON, filename, line, pos);
		case '\'':
			return new Token(Constants.QUOTE, filename, line, pos);
		case '`':
			return new Token(Constants.BACKQUOTE, filename, line, pos);
		case ',':
			return new Token(Constants.COMMA, filename, line, pos);
		case '@':
			return new Token(Constants.AT, filename, line, pos);
		case '.':
			return new Token(Constants.DOT, filename, line, pos);
		case '\\':
			return new Token(Constants.BACKSLASH, filename, line, pos);
		case (char) -1:
			return new Token(Constants.EOF, filename, line, pos);
		default:
			if (Character.isDigit(ch)) {
				return readNumber((char) -1);
			} else if (ch == '-') {
				// Reads one character past '-' and pushes it back, so readNumber or readSymbol
				// starts on it without losing it.
				readChar();
				skipNextReadChar();
				if (Character.isDigit(ch)) {
					return readNumber('-');
				} else {
					return readSymbol('-');
				}
			} else if (ch == '/') {
				readChar();
				skipNextReadChar();
				if (ch == '*') {
					consumeLongComment();
					return getToken();
				} else {
					return readSymbol('/');
				}
			} else {
				return readSymbol((char) -1);
			}
		}
	}

	private void readChar() throws IOException {
		if (!skipNextRead) {
			ch = (char) source.read();
			checkNewLine();
		}
		skipNextRead = false;
	}

	private void skipNextReadChar() throws IOException {
		skipNextRead = true;
	}

	private void consumeWhitespaces() throws IOException {
		// char is unsigned, so ch <= 0 holds only for '\0'. The EOF value is not whitespace, so it
		// ends the loop unless a comment is still open.
		while (Character.isWhitespace(ch) || ch <= 0 || inComment || ch == ';') {
			// A ';' starts a comment also where it is the first character read for a token.
			if (ch == ';')
				inComment = true;
			readChar();
		}
	}

	private void consumeLongComment() throws IOException {
		char prev, current;
		prev = ' ';
		current = ' ';
		ch = ' ';
		// Stop at the end of input as well, so an unterminated comment cannot loop forever
		while (!((current == '/') && (prev == '*')) && ch != (char) -1) {
			prev = current;
			readChar();
			current = ch;
		}
	}

	private void checkNewLine() {
		if (ch == '\n') {
			inComment = false;
			line++;
			pos = 0;
		} else {
			pos++;
		}
	}

	public List<String> getLines() {
		return lines;
	}

	private Token readString() throws Exception {
		int line = this.line;
		int pos = this.pos;
		String tmpString = new String();
		// Skips the opening quote. Characters are then copied as read, with no escape handling,
		// and the closing quote is consumed, not pushed back.
		readChar();
		while (ch != '"' && ch != (char) -1) {
			if (ch == '\n') {
				if (!fatalException) {
					throw new Exception(String.format("Error! Unterminated string at line %d, position %d\n", line, pos));
				} else {
					Logger.fatal("Error! Unterminated string at line %d, position %d\n", line, pos);
				}
			}
			tmpString += ch;
			readChar();
		}
		return new Token(Constants.STRING, tmpString, filename, line, pos);
	}

	private boolean isValidSymbolCharacter(char c) {
		// getToken catches ':' as SEMICOLON first, so ':' can only continue a symbol, never start
		// one.
		return (c == '_' || c == '$' || c == '!' || c == '?' || c == '*' || c == '%' || c == '+' || c == '-' || c == '=' || c == ':' || c == '<'
				|| c == '>' || c == '/' || c == '#') || Character.isLetterOrDigit(c);
	}

	private Token readSymbol(char prev) throws IOException {
		int line = this.line;
		int pos = this.pos;
		String tmpSymbol = new String();
		if (prev != (char) -1) {
			tmpSymbol += prev;
			// ch already holds the character after prev: the loop reads it without a new read.
			skipNextRead = false;
		}
		while (isValidSymbolCharacter(ch)) {
			tmpSymbol += ch;
			readChar();
		}
		if (tmpSymbol.isEmpty()) {
			// A character that cannot start a symbol is consumed as a one-character symbol.
			tmpSymbol += ch;
			// There is no pushback here, so the next getToken reads past this character. Pushing
			// it back would return the same one-character symbol forever.
			return new Token(Constants.SYMBOL, tmpSymbol, filename, line, pos);
		}
		// Pushes back the character that ended the symbol so the next getToken sees it.
		skipNextReadChar();
		return new Token(Constants.SYMBOL, tmpSymbol, filename, line, pos);
	}

	private Token readNumber(char prev) throws IOException {
		int line = this.line;
		int pos = this.pos;
		String num = new String();
		int sign = 1;
		// Previous character is a minus sign
		if (prev == '-') {
			sign = -1;
			readChar();
		}
		// Read digit after digit
		while (Character.isDigit(ch)) {
			num += ch;
			readChar();
		}
		// Example: "12l" gives LONGNUMBER 12 and "-3.5f" gives FLOATNUMBER -3.5. The 'l' or 'f'
		// suffix is consumed, while the character that ends a plain int or double is pushed back.
		if (ch == 'l') {
			// Long
			long intValue = new Long(num) * sign;
			return new Token(Constants.LONGNUMBER, intValue, filename, line, pos);
		} else if (ch == '.') {
			// Float or double
			num += ch;
			readChar();
			while (Character.isDigit(ch)) {
				num += ch;
				readChar();
			}
			if (ch == 'f') {
				float floatValue = new Float(num) * sign;
				return new Token(Constants.FLOATNUMBER, floatValue, filename, line, pos);
			} else {
				skipNextReadChar();
				double doubleValue = new Double(num) * sign;
				return new Token(Constants.DOUBLENUMBER, doubleValue, filename, line, pos);
			}
		} else {
			// Integer
			int intValue = new Integer(num) * sign;
			skipNextReadChar();
			return new Token(Constants.INTNUMBER, intValue, filename, line, pos);
		}
	}
}
