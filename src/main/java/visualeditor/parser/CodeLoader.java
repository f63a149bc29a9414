package visualeditor.parser;

import dot.lexer.Lexer;
import dot.parser.Parser;
import dot.parser.nodes.INode;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import logging.GlobalError;
import logging.Logger;

import org.w3c.dom.Element;

import providers.DefaultDataProvider;

import visualeditor.BlockFactory;
import visualeditor.blocks.generic.BasicBlock;

public class CodeLoader {

	/**
	 * Reads a file given by filepath as an input stream
	 * 
	 * @param filepath
	 * @return
	 * @throws Exception
	 */
	public InputStream getFileInputStream(String filepath) throws Exception {
		// A null path yields a null stream rather than an exception, so callers get nothing to
		// read.
		if (filepath == null)
			return null;

		File in = new File(filepath);
		InputStream is = null;
		
		// and read file
		is = new BufferedInputStream(new FileInputStream(in.getAbsolutePath()));

		return is;
	}

	/**
	 * Reads from a string as an input stream
	 * 
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public InputStream getStringInputStream(String code) throws Exception {
		InputStream is = null;

		// and read string
		is = new BufferedInputStream(new ByteArrayInputStream(code.getBytes()));

		return is;
	}

	/**
	 * Reads a game resource as a list of strings
	 * 
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	private List<String> getLines(String resource) throws Exception {
		return getLines(DefaultDataProvider.instance().getGameInputStream(resource));
	}	
	
	/**
	 * Converts a generic input stream to a list of strings
	 * 
	 * @param stream
	 * @return
	 * @throws Exception
	 */
	private List<String> getLines(InputStream stream) throws Exception { 
			
		DataInputStream in = new DataInputStream(stream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line;
		ArrayList<String> lines = new ArrayList<String>();

		// Read failures come out as a plain Exception. The stream passed in is closed in every
		// case, so a caller cannot reuse it after this call.
		try {
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			throw new Exception("Error reading file");
		} finally {
			stream.close();
		}

		return lines;
	}

	/**
	 * Compiles the file given by model to an XML element describing the program code
	 * 
	 * @param model
	 *            Path of the file to be read and compiled
	 * @return An XML element describing the program code
	 * @throws Exception
	 */
	public Element compile(String model) throws Exception {

		// Transform the input stream into a list of strings and pass to the
		// lexer
		List<String> code = getLines(getFileInputStream(model));

		Lexer lex = null;
		try {
			// The file path is handed to the lexer along with the lines.
			lex = new Lexer(model, code,0, false);
		} catch (IOException e) {
			Logger.fatal("Error reading from input stream:\n" + e.getMessage());
		}

		Parser par = null;
		try {
			par = new Parser(lex, false);
		} catch (IOException e) {
			Logger.fatal("Error reading from input stream:\n" + e.getMessage());
		}

		INode root = null;
		root = par.getParseTree();

		CodeProcessor cp = new CodeProcessor(root);
		return cp.generate();
	}
	
	/**
	 * Compiles the source file named by args[0] and shows the resulting block tree in an 800x600
	 * window.
	 */
	public static void main(String [] args) {
		
		try {
			CodeLoader cl = new CodeLoader();
			
			// Load source from file
			Element e = cl.compile(args[0]);
			
			JFrame x = new JFrame("Test");
			x.setSize(800,600);
			
			final JScrollPane sp = new JScrollPane();
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			sp.add(p);
			// The panel must be the viewport view for the scroll pane to scroll it.
			sp.setViewportView(p);
			x.add(sp);
			
			// Get tree root
			BasicBlock root = BlockFactory.getBlock(e);
			
			// Add it to frame
			p.add(root);
			
			// Show frame
			x.setVisible(true);
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
	}
	
	/**
	 * Each stage prints its own error and the next stage still runs. Only a failure while parsing
	 * or generating makes this return null.
	 */
	public Element compileString(String thecode) {
		List<String> code = null;
		
		try {
			code = getLines(getStringInputStream(thecode));
		} catch (Exception e1) {
			GlobalError.printStackTrace(e1);
		}

		Lexer lex = null;
		try {
			// A string has no file behind it, so the lexer gets an empty name.
			lex = new Lexer("", code,0, false);
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}

		Parser par = null;
		try {
			par = new Parser(lex, false);
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
		
		INode root = null;
		try {
			root = par.getParseTree();

			CodeProcessor cp = new CodeProcessor(root);
			
			return cp.generate();
		}
		catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
		
		return null;
	}
}
