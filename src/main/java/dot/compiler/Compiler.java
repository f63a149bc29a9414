package dot.compiler;

import dot.codegenerator.CodeGenerator;
import dot.codegenerator.Instruction;
import dot.lexer.Lexer;
import dot.parser.Parser;
import dot.parser.nodes.INode;
import dot.preprocessor.GryPP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class Compiler {

	/**
	 * Compile a model into ready to run code
	 * 
	 * @param model
	 *            The model to compile
	 * @return The compiled model
	 */
	public static List<Instruction> compile(String model) throws Exception {
		List<String> code = new ArrayList<String>();
		GryPP preprocessor = new GryPP(model);
		// Pre-compile input stream
		int dsloffset = preprocessor.preprocess(code, model.endsWith(".repr.dpp") || model.equals("init.dpp"));
		// Tokenize the pre-compiled stream
		Lexer lex = null;
		try {
			lex = new Lexer(model, code, dsloffset, true);
		} catch (IOException e) {
			Logger.fatal("Error reading from input stream:\n" + e.getMessage());
		}
		// Parse tokens
		Parser par = null;
		try {
			par = new Parser(lex, true);
		} catch (IOException e) {
			Logger.fatal("Error reading from input stream:\n" + e.getMessage());
		}
		INode root = null;
		root = par.getParseTree();
		// Generate the program
		CodeGenerator cg = new CodeGenerator(root);
		return cg.generate();
	}
}
