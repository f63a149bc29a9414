package visualeditor.parser;

import dot.parser.nodes.BlockNode;
import dot.parser.nodes.INode;
import dot.parser.nodes.NumberNode;
import dot.parser.nodes.ProgramNode;
import dot.parser.nodes.StringNode;
import dot.parser.nodes.SymbolNode;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import logging.GlobalError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Analyzes a DoT AST and creates a XML Document representing the source code
 * 
 */

public class CodeProcessor {
	/**
	 * Holds a reference to the AST root node
	 */
	private INode rootNode;

	/**
	 * Will hold a data about all macros defined
	 */
	private TagLibrary tl;

	/**
	 * Holds a reference to the internal XML document
	 */
	private Document doc;

	/**
	 * Default builder. 
	 * It initializes the internal XML document and tag library structures 
	 * @param root
	 * @throws Exception
	 */
	public CodeProcessor(INode root) throws Exception {
		this.tl = new TagLibrary();
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
			
		} catch (ParserConfigurationException parserException) {
			GlobalError.printStackTrace(parserException);
		}
		
		this.rootNode = root;
	}

	/**
	 * Generates an XML element from a previously set root node. 
	 * @return An XML element describing a program code
	 */
	public Element generate() throws Exception {
		// A DOM document holds a single document element. Appending a second one throws, so each
		// processor generates once.
		Element e = scanNode(rootNode);
		doc.appendChild(e);
		
		// Serialize the document and print it
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		// "LS" asks the registry for the DOM Load and Save implementation. The serialized text is
		// only printed; the returned element is unchanged by it.
		DOMImplementationLS domImplLS = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer ser = domImplLS.createLSSerializer();
		LSOutput out = domImplLS.createLSOutput();
		StringWriter stringOut = new StringWriter();
		out.setCharacterStream(stringOut);
		ser.write(doc, out);
		System.out.println("STRXML = " + stringOut.toString());
		
		return e;
	}

	/**
	 * Generates an XML element from a DoT block node
	 * @param node A DoT block node
	 * @return An XML element describing @p node
	 * @throws Exception
	 */
	private Element generateBlockNode(INode node) throws Exception {
		
		Element e;
		
		// A null macro means no macro matches. The node is then treated as a plain function call
		// whose first child holds the name.
		MacroDescriptor m = tl.getMacro(node);
		
		// Generic function node
		if (m == null) {
			e = doc.createElement("function");
			String fname = node.getChild(0).getString(); // it's a string node
			e.setAttribute("name", fname.trim());
			for (int i = 1; i< node.getChildCount(); i++)
				e.appendChild(scanNode(node.getChild(i)));
			
			return e;
		}
		
		e = doc.createElement("macro");
		e.setAttribute("name", m.name.trim());
		e.setAttribute("signature", m.signature.trim());
		
		// k is the index of child i counted back from the end. For 4 children, i = 0..3 gives k =
		// -4..-1. A tabu entry may use either form, and a child matching either is left out.
		int k = (-1)*node.getChildCount();
		for (int i = 0; i < node.getChildCount(); i++) {
			if (!m.tabuPositions.contains(i) && !m.tabuPositions.contains(k))
				e.appendChild(scanNode(node.getChild(i)));
			k++;
		}
		
		return e;
	}

	/**
	 * Generates an XML element for an arbitrary DoT node. Node type is checked
	 * and the specific generation method is called. 
	 * @param node Any DoT node from this code's AST
	 * @return Corresponding XML element or null if method could not be found
	 * @throws Exception
	 */
	private Element scanNode(INode node) throws Exception {
		if (node instanceof StringNode) {// Check its type and call the appropriate
											// method
			return generateStringNode(node);
		} else if (node instanceof NumberNode) {
			return generateNumberNode(node);
		} else if (node instanceof SymbolNode) {
			return generateSymbolNode(node);
		} else if (node instanceof BlockNode) {
			return generateBlockNode(node);
		} else if (node instanceof ProgramNode) {
			return generateProgramNode(node);
		} else {
			System.out.println("Unknown node " + node.getClass());
		}

		return null;
	}

	/**
	 * Generates an XML element for a number node
	 * @param node A DoT number node
	 * @return An XML element describing this number node
	 * @throws Exception
	 */
	private Element generateNumberNode(INode node) throws Exception {
		Element e = doc.createElement("number");
		e.setAttribute("value", node.getNumber().toString());
		return e;
	}
	
	/**
	 * Generates an XML element for a program node
	 * @param node A DoT program node
	 * @return An XML element describing this program node
	 * @throws Exception
	 */
	private Element generateProgramNode(INode node) throws Exception {
		Element e = doc.createElement("program");
		for (int i = 0; i< node.getChildCount(); i++)
			e.appendChild(scanNode(node.getChild(i)));
		return e;
	}

	/**
	 * Generates an XML element for a string node
	 * @param node A DoT string node
	 * @return An XML element describing this string node
	 * @throws Exception
	 */
	private Element generateStringNode(INode node) throws Exception {
		Element e = doc.createElement("string");
		e.setAttribute("value", node.getString());
		return e;
	}
	
	/**
	 * Generates an XML element for a symbol node
	 * @param node A DoT symbol node
	 * @return An XML element describing this symbol node
	 * @throws Exception
	 */
	private Element generateSymbolNode(INode node) throws Exception {
		Element e;
		
		// Only the exact symbol "nil" becomes a nil element with no attributes. Every other symbol
		// becomes a named var.
		if (node.getString().equals("nil")) 
			e = doc.createElement("nil");
		else {
			e = doc.createElement("var");
			e.setAttribute("name", node.getString());
		}
		
		return e;
	}

	/**
	 * Infer the signature of a macro call
	 * @param node
	 * @return
	 * @throws Exception
	 */
	public String getMacroCallSignature(INode node) throws Exception {

		// Gives one token per child, each followed by a space. Symbols give their text and other
		// children give "none". For example, symbol if, number 1 and symbol x give "if none x ".
		StringBuilder sig = new StringBuilder();

		int argssize = node.getChildCount();

		for (int i = 0; i < argssize; i++) {
			INode child = node.getChild(i);

			String str = "none";

			if (child instanceof SymbolNode)
				str = child.getString();

			sig.append(str);
			sig.append(' ');
		}

		return sig.toString();
	}
}
