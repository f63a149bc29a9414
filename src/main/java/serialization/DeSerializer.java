/*
 * Parses text with a hand-written recursive-descent reader over one in-memory string and a single
 * cursor, pos, shared by every reader. get calls readValue, which looks at the first non-blank
 * character and hands off to the string, list, map, tag or word reader. Those readers call
 * readValue again for nested values, all moving the same pos forward. Any RuntimeException thrown
 * while reading rewinds pos to where that get began. A stored nil also yields null, so the null
 * alone does not tell a nil from a failure.
 */
package serialization;

import core.vm.valuetypes.LambdaValue;
import core.vm.valuetypes.ReferenceValue;

import interfaces.vm.util.IDeSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Reads the values written by Serializer. The whole stream is read at construction; each get()
 * returns the next value, or null when the text is missing or malformed. Whitespace and NUL bytes
 * around a value are skipped.
 */
public class DeSerializer implements IDeSerializer {

	private String text;
	/**
	 * Index of the next unread character; it only moves forward, except for the rewind in get.
	 */
	private int pos = 0;

	public DeSerializer(InputStream in) throws IOException {
		// A null stream becomes empty text, so the first get hits end of data and returns null.
		text = (in == null) ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Only the first value in the file is read; a null path or an IOException on open or read
	 * gives null.
	 */
	public static Object deserializeFromFile(String path) {
		if (path == null)
			return null;
		try (InputStream in = new FileInputStream(path)) {
			return new DeSerializer(in).get();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public Object get() {
		int start = pos;
		try {
			return readValue();
		} catch (RuntimeException e) {
			// Without this rewind a later get would start in the middle of the half-read value.
			pos = start;
			return null;
		}
	}

	private void skipBlanks() {
		while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == 0))
			pos++;
	}

	private char peek() {
		skipBlanks();
		if (pos >= text.length())
			throw new IllegalArgumentException("Unexpected end of data");
		return text.charAt(pos);
	}

	private void expect(char c) {
		if (peek() != c)
			throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
		pos++;
	}

	private Object readValue() {
		char c = peek();
		// Dispatch on the first character: '"' string, '[' list, '{' map, '@' tagged value;
		// anything else must be a bare word.
		if (c == '"')
			return readString();
		if (c == '[')
			return readList(new ArrayList<Object>());
		if (c == '{')
			return readMap();
		if (c == '@') {
			pos++;
			String tag = readWord();
			// A stack keeps its elements in list order, so the last element written becomes the
			// top.
			if (tag.equals("stack"))
				return readList(new Stack<Object>());
			List<Object> args = readList(new ArrayList<Object>());
			if (tag.equals("lambda"))
				return new LambdaValue((Integer) args.get(0), castMap(args.get(1)));
			if (tag.equals("ref"))
				return new ReferenceValue((String) args.get(0), (Integer) args.get(1));
			throw new IllegalArgumentException("Unknown tag @" + tag);
		}
		String word = readWord();
		if (word.equals("nil"))
			return null;
		if (word.equals("true"))
			return Boolean.TRUE;
		if (word.equals("false"))
			return Boolean.FALSE;
		return readNumber(word);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> castMap(Object o) {
		return (Map<String, Object>) o;
	}

	private String readWord() {
		skipBlanks();
		int start = pos;
		// Word characters are letters, digits, '+', '-' and '.', which covers forms such as
		// "-1.5E3d".
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
				|| "+-.".indexOf(text.charAt(pos)) >= 0))
			pos++;
		if (start == pos)
			throw new IllegalArgumentException("Unexpected character at " + pos);
		return text.substring(start, pos);
	}

	private Object readNumber(String w) {
		String body = w.substring(0, w.length() - 1);
		// The last character picks the type: "12L" gives Long 12, "1.5f" a Float, "1.5d" a Double.
		// Any other ending parses the whole word as an Integer, so "12" gives 12, while "1.5" or
		// "abc" throws.
		switch (w.charAt(w.length() - 1)) {
		case 'L':
			return Long.valueOf(body);
		case 'f':
			return Float.valueOf(body);
		case 'd':
			return Double.valueOf(body);
		default:
			return Integer.valueOf(w);
		}
	}

	private List<Object> readList(List<Object> l) {
		expect('[');
		if (peek() == ']') {
			pos++;
			return l;
		}
		while (true) {
			l.add(readValue());
			// A trailing comma makes readValue meet ']', which readWord rejects.
			if (peek() == ',') {
				pos++;
			} else {
				expect(']');
				return l;
			}
		}
	}

	private Map<String, Object> readMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		expect('{');
		if (peek() == '}') {
			pos++;
			return m;
		}
		while (true) {
			peek();
			String key = readString();
			expect(':');
			// A later duplicate key overwrites the earlier one.
			m.put(key, readValue());
			if (peek() == ',') {
				pos++;
			} else {
				expect('}');
				return m;
			}
		}
	}

	private String readString() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			// Blanks inside quotes are kept; running off the end throws
			// StringIndexOutOfBoundsException, which get turns into null.
			char c = text.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = text.charAt(pos++);
			switch (c) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			default:
				sb.append(c);
			}
		}
	}
}
