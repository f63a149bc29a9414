/*
 * Turns a defmacro node into a pattern-matched template. Child 1 of the node holds the name and
 * then the parameter markers, and child 2 holds the body. The constructor builds a
 * regular-expression signature for matches, and records argument markers: '\'-prefixed fixed tags,
 * '@'-prefixed variadic names and plain names. expand later walks these markers in step with a
 * call block's children, then splices the bound nodes into a clone of the template. equals,
 * hashCode and compareTo all key on the signature string.
 */
package dot.codegenerator.macros;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.AtNode;
import dot.parser.nodes.BackSlashNode;
import dot.parser.nodes.ChapNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.SymbolNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

public class Macro implements Comparable<Macro> {

	private String name = null;
	private List<String> arguments;
	private INode template;
	/**
	 * Regex source string; it also serves as the identity for equals and hashCode and as the sort
	 * key for compareTo.
	 */
	private String sig;
	/**
	 * Decimal hashCode of the template, prefixed onto '#' symbols by makeUniqueSymbols.
	 */
	private String salt;
	private Pattern pattern;

	public Macro(ICodeGenerator cg, INode node) throws Exception {
		name = node.getChild(1).getChild(0).getString();
		StringBuilder signature = new StringBuilder();
		signature.append(name);
		arguments = new ArrayList<String>();
		int argssize = node.getChild(1).getChildCount();
		// Starts at 1 because child 0 is the macro name; marker children consume the following
		// child as well through ++i.
		for (int i = 1; i < argssize; i++) {
			INode child = node.getChild(1).getChild(i);
			if (child instanceof BackSlashNode) {
				// Fixed tag: stored as "\word" and matched literally, e.g. parameters "\ in" give
				// argument "\in" and signature part "\s+in".
				String fixedparam = new StringBuilder().append('\\').append(
						node.getChild(1).getChild(++i).getString()).toString();
				arguments.add(fixedparam);
				signature.append("\\s+");
				signature.append(fixedparam.substring(1));
			} else if (child instanceof ChapNode) {
				// Adds an optional repeated group built from the next child's text and records
				// nothing in arguments, so expand never visits it.
				String avoidparam = new StringBuilder().append("(\\s+[^(")
						.append(node.getChild(1).getChild(++i).getString())
						.append(")])*").toString();
				signature.append("\\s+");
				signature.append(avoidparam);
			} else if (child instanceof AtNode) {
				String varparam = new StringBuilder().append('@').append(
						node.getChild(1).getChild(++i).getString()).toString();
				// A variadic parameter must be last or be followed by a fixed or chap marker,
				// because expand collects children only up to the next fixed tag.
				if (i != argssize - 1
						&& !(node.getChild(1).getChild(i + 1) instanceof BackSlashNode)
						&& !(node.getChild(1).getChild(i + 1) instanceof ChapNode))
					Logger.CompilerFatal(node, cg,
							"Variable argument not followed by fixed tag in macro definition");
				arguments.add(varparam);
				// One or more whitespace-separated word tokens.
				signature.append("(\\s+[\\w.$/:\\-\\!~]+)+");
			} else {
				// Plain parameter: exactly one token of word characters or . $ / : - ! ~
				signature.append("\\s+[\\w.$/:\\-\\!~]+");
				arguments.add(child.getString());
			}
		}
		// matches uses Matcher.matches, so the whole call string must fit, trailing whitespace
		// included.
		signature.append("\\s*");
		pattern = Pattern.compile(signature.toString());
		// The template is cloned and salt is computed before makeUniqueSymbols, which needs salt
		// and renames symbols in place.
		template = node.getChild(2).clone();
		salt = String.format("%d", template.hashCode());
		makeUniqueSymbols(template);
		this.sig = signature.toString();
	}

	public String getSignature() {
		return sig.toString();
	}

	public boolean matches(String sig) {
		Matcher matcher = pattern.matcher(sig);
		return matcher.matches();
	}

	/**
	 * Appends after the constructor's arguments, so expand binds it last.
	 */
	public void pushArgument(String name) {
		arguments.add(name);
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return sig.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Macro)) {
			return false;
		}
		Macro o2 = (Macro) o;
		return sig.equals(o2.getSignature());
	}

	/**
	 * expand this macro and return the expanded block
	 */
	public INode expand(ICodeGenerator cg, INode block) throws Exception {
		// A fresh clone per expansion keeps the stored template unchanged for later calls.
		INode newblock = template.clone();
		Map<String, Object> repl = new HashMap<String, Object>();

		// i walks the block from child 1, skipping the macro name, and j walks arguments; block
		// children left over when arguments run out are not bound.
		int i = 1;
		int j = 0;
		while (i < block.getChildCount() && j < arguments.size()) {
			if (arguments.get(j).charAt(0) == '@') {
				// collect children until the following fixed tag or the end of the block
				String next = null;
				if (j + 1 < arguments.size()) {
					next = arguments.get(j + 1).substring(1);
				}
				List<INode> list = new ArrayList<INode>();
				while (i < block.getChildCount()) {
					// The tag child is not consumed here, and j moves onto the tag argument so the
					// '\' branch checks it next. Example: arguments ["@body","\end"] with children
					// "m a b end" bind body to [a,b], then "end" is verified.
					if (block.getChild(i).getString().equals(next)) {
						j++;
						break;
					}
					list.add(block.getChild(i));
					i++;
					// At the block's end, a missing expected tag is fatal; j++ keeps j-1 pointing
					// at this '@' argument for the put below.
					if (i == block.getChildCount()) {
						if (next != null)
							Logger.CompilerFatal(block, cg,
									"Unexpected end of macro block, expecting '%s'",
									next);
						j++;
						break;
					}
				}
				repl.put(arguments.get(j - 1).substring(1), list);

			} else if (arguments.get(j).charAt(0) != '\\') {
				repl.put(arguments.get(j), block.getChild(i));
				j++;
				i++;
			} else {
				// The child text with '\' prefixed must equal the stored tag exactly; a mismatch
				// is reported and the process exits with status 1.
				if (!arguments.get(j).equals(
						new StringBuilder().append('\\').append(
								block.getChild(i).getString()).toString())) {
					Logger.CompilerFatal(block, cg,
							"Failed macro substitution: expecting '%s' but got '\\%s'",
							arguments.get(j), block.getChild(i).getString());
					System.exit(1);
				}
				j++;
				i++;
			}
		}
		traverseAndReplace(newblock, repl);
		return newblock;
	}

	/**
	 * Depth-first walk: matching SymbolNodes are replaced by clones, and list values are spliced
	 * in. Replacement nodes are not descended into.
	 */
	@SuppressWarnings("unchecked")
	private void traverseAndReplace(INode root, Map<String, Object> replacements)
			throws Exception {
		for (int i = 0; i < root.getChildCount(); i++) {
			INode c = root.getChild(i);
			if (c instanceof SymbolNode) {
				String symbol = c.getString();
				if (replacements.containsKey(symbol)) {
					if (replacements.get(symbol) instanceof List) {
						List<INode> block = (List<INode>) replacements
								.get(symbol);
						root.removeChild(i);
						// Inserting from last to first at the same index keeps the list's order.
						for (int k = block.size() - 1; k >= 0; k--) {
							INode rchild = block.get(k);
							root.addChildAt(i, rchild.clone());
						}
						// Skips past the spliced nodes. Three nodes at i=2 occupy 2..4, so i
						// becomes 4 and the loop continues at 5. An empty list leaves i one lower,
						// so the node that shifted into i is still visited.
						i += block.size() - 1;
					} else
						root.replaceChild(i, ((INode) replacements.get(symbol))
								.clone());
				}
			} else if (c.getChildCount() > 0) {
				traverseAndReplace(c, replacements);
			}
		}
	}

	private void makeUniqueSymbols(INode root) throws Exception {
		for (int i = 0; i < root.getChildCount(); i++) {
			INode c = root.getChild(i);
			if (c instanceof SymbolNode) {
				String symbol = c.getString();
				// Only '#' symbols that are not arguments are renamed, e.g. "#tmp" with salt 123
				// becomes "123_tmp".
				if (!arguments.contains(symbol) && symbol.startsWith("#"))
					c.setString(String.format("%s_%s", salt, symbol.substring(1)));
			} else if (c.getChildCount() > 0) {
				makeUniqueSymbols(c);
			}
		}
	}

	@Override
	public int compareTo(Macro o2) {
		Integer tl = new Integer(sig.length());
		Integer o2l = new Integer(o2.getSignature().length());
		// Reversed length comparison, so sorting puts longer signatures first; equal lengths
		// compare as 0 even when the signatures differ.
		return o2l.compareTo(tl);
	}
}
