/*
 * Parses dpp source with the non-fatal setting the visual editor uses and checks the resulting
 * trees. List and dict literals become list and dict forms, number suffixes pick the boxed type,
 * and the @, \, . and ~ markers each become their own node. show() prints a tree back in block
 * form so that whole forms can be compared as strings. Malformed input must still throw, with a
 * message that gives the line.
 */
package dot.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import dot.lexer.Lexer;
import dot.parser.nodes.AtNode;
import dot.parser.nodes.BackSlashNode;
import dot.parser.nodes.BlockNode;
import dot.parser.nodes.DotNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.NumberNode;
import dot.parser.nodes.StringNode;
import dot.parser.nodes.SymbolNode;
import dot.parser.nodes.TildeNode;

public class ParserTest {

	/** Parses the lines as the visual editor does (fatal = false). */
	static INode parse(String... lines) throws Exception {
		// The root's children are the top-level forms of all the lines, in order.
		return new Parser(new Lexer("test.dpp", Arrays.asList(lines), 0, false), false).getParseTree();
	}

	/** Prints a tree back in block form, markers as their characters. */
	static String show(INode n) {
		// Only BlockNode children are walked. Every other node prints as a leaf, and symbols fall
		// through to getString.
		if (n instanceof BlockNode) {
			StringBuilder b = new StringBuilder("(");
			for (int i = 0; i < n.getChildCount(); i++)
				b.append(i > 0 ? " " : "").append(show(n.getChild(i)));
			return b.append(")").toString();
		}
		if (n instanceof NumberNode)
			return n.getNumber() + ":" + n.getNumber().getClass().getSimpleName();
		if (n instanceof StringNode)
			return "\"" + n.getString() + "\"";
		if (n instanceof AtNode)
			return "@";
		if (n instanceof BackSlashNode)
			return "\\";
		if (n instanceof DotNode)
			return ".";
		if (n instanceof TildeNode)
			return "~";
		return n.getString();
	}

	@Test
	public void listsDictsNumbersAndMarkersBecomeTheFormsTheGeneratorsRead() throws Exception {
		// There are eight top-level children: ~, define, the dict, {}, [], defmacro, -abc and /x.
		// The first line's comment is dropped, and ";comment" after /x hides the (x) that follows
		// it.
		INode root = parse("; a comment first", "~(define (f a . . . rest) [1 , 2l, 2.5f , 3.5])",
				"{\"k\" : -1, k2 : \"v\"} {} [] (defmacro (m \\kw @xs) xs) -abc /x;comment (x)");
		assertEquals(8, root.getChildCount());
		assertTrue(root.getChild(0) instanceof TildeNode);
		assertEquals("(define (f a . . . rest) (list 1:Integer 2:Long 2.5:Float 3.5:Double))", show(root.getChild(1)));
		// A dict becomes (dict keys values), both halves as lists in source order; k2 stays an
		// unquoted symbol, and -1 is a negative Integer.
		assertEquals("(dict (list \"k\" k2) (list -1:Integer \"v\"))", show(root.getChild(2)));
		assertEquals("(dict)", show(root.getChild(3)));
		assertEquals("(list)", show(root.getChild(4)));
		assertEquals("(defmacro (m \\ kw @ xs) xs)", show(root.getChild(5)));
		assertEquals("-abc", root.getChild(6).getString());
		assertEquals("/x", root.getChild(7).getString());
		INode define = root.getChild(1);
		assertTrue(define.getChild(1).getParent() == define);
		// getCode on a nested node returns the whole source line it came from, not just that
		// node's text.
		assertEquals("~(define (f a . . . rest) [1 , 2l, 2.5f , 3.5])", define.getChild(2).getCode());
		// The clone is deep: it has new child objects, each with its parent set to the copy, and
		// it prints the same as the original.
		INode copy = define.clone();
		assertTrue(copy instanceof BlockNode && copy.getChild(1) != define.getChild(1));
		assertEquals(show(define), show(copy));
		assertTrue(copy.getChild(1).getParent() == copy);
	}

	@Test(timeout = 10000)
	public void anUnknownCharacterIsReadAsAOneCharacterSymbol() throws Exception {
		// & and | become one-character symbols, so "b|c" splits into three nodes with no spaces.
		// The timeout catches a lexer that never moves past the character.
		assertEquals("(a & b | c)", show(parse("(a & b|c)").getChild(0)));
	}

	@Test
	public void syntaxErrorsThrowOnTheEditorsPath() throws Exception {
		// Each input has unbalanced brackets, misplaced commas or colons, a quote form or an
		// unknown character. Even on the non-fatal path each must throw, with "at line" in the
		// message.
		for (String bad : new String[] { "(a (b)", "(a))", "[1 , , 2]", "[, 1]", "[1 ,]", "{a : 1 b : 2}", "{a 1}",
				"{a : 1,}", "'a", "`a", "(a , b)", "(a : b)", "\u00b0" }) {
			try {
				parse(bad);
				fail("no error for " + bad);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("at line"));
			}
		}
	}
}
