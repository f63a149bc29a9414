/*
 * Runs each code form through CodeLoader.compileString, BlockFactory.getBlock, getElement on a
 * fresh XML Document and CodeGenerator.getCode. It then compares the result with the input after
 * norm has made the spacing uniform. The mode flags are static fields on BlockFactory: each test
 * sets them before checking, and EditorFixture clears all four after each test. check collects
 * every mismatch so that one failure lists all wrong forms at once.
 */
package visualeditor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;

import cheshire.panels.ModelBrowserModel;
import visualeditor.parser.CodeLoader;

/**
 * Code loaded and saved without an edit comes back the same: each form goes through CodeLoader,
 * BlockFactory, getElement and CodeGenerator as MainModel joins them.
 */
public class RoundTripTest extends EditorFixture {

	/** Every TagLibrary form, as the blocks print it, in normal mode. */
	private static final String[] FORMS = {
			"(send new message \"l\" to \"t\" with d)", "(send new message \"l\" to \"t\")",
			"(forward message to \"t\")", "(forward message to \"t\" with d)",
			"(send new delayed message \"l\" to \"t\" after 10)", "(send new non blocking message \"l\" to \"t\")",
			"(message attribute \"a\" as b)", "(message attribute \"a\")", "(update message attribute \"a\" to 1)",
			"(new message \"l\" with d)", "(new message \"l\")",
			"(logic name)", "(representation name)", "(property \"p\")", "(property \"p\" of \"e\")",
			"(isRuleEnabled \"g\")",
			"(update property \"p\" of \"e\" to 1)", "(update property \"p\" to 1)",
			"(new property \"p\" of \"e\" as 1)", "(new property \"p\" as 1)", "(new property \"p\")",
			"(logic property \"p\")", "(logic template \"board\")", "(init from t)", "(init all properties from t)",
			"(new entity \"n\" as \"m\")", "(new entity with repr \"r\" as \"m\")", "(entities of type \"m\")",
			"(entities with property \"p\" = 1)", "(entities with property \"p\" not = 1)",
			"(entities with property \"p\" = 1 in l)",
			"(init display as in \"x\")", "(init display)", "(new display \"d\" as \"a\")", "(on display \"d\" do x)",
			"(update display now)", "(draw f at p)", "(draw f at p as q)", "(draw f as q)", "(draw f)", "(clear f)",
			"(figure group \"g\" in \"t\")", "(figure \"f\" in \"t\")", "(figure template \"board\")",
			"(placeholder \"p\" in \"t\")", "(update figure f attribute \"text\" to 1)", "(update display)",
			"(disable automatic display update)", "(enable automatic display update)", "(on f clicked notify m)",
			"(rotate l)", "(element at 0 in l)", "(element at 0 in l of \"e\")", "(first l)", "(last l)", "(sort l)",
			"(insert x at 0 in l)", "(remove element at 0 from l)", "(remove element x from l)",
			"(append element x to l)", "(compare a with b)",
			"(link k to v in d)", "(match k in d)", "(remove key k from d)",
			"(undo point)", "(init undo)", "(load game)", "(save game)", "(redo)", "(undo)", "(close checkpoint)",
			"(open checkpoint)", "(rollback reason \"r\")", "(rollback)",
			"(wait signal \"s\")", "(observe property \"p\" notify \"m\")",
			"(inform \"e\" on update property \"p\" with \"m\")",
			"(const \"c\")", "(play \"s\")", "(new const \"c\" as 1)", "(change state to \"s\")", "(do a b end)",
			"(comment a b)", "(new var x as 1)", "(new var x)", "(set var x to 1)",
			"(while (<= a 1) (>= b 2))", "(if (< a 1) (revertState) else (newvalue))",
			"(+ 1 2 3)", "(- a 1)", "(* a 1)", "(/ a 1)", "(% a 2)", "(= a 1)", "(!= a 1)", "(> a 1)", "(and a b)", "(or a b)",
			"(floor 1.5)", "(stringToInt \"1\")", "(not a)", "(equal? a b)", "(concat \"a\" b)", "(debug a)",
			"(setDebug 1)", "(setDebug nil)", "(sleep 10)", "(range 1 5)", "(random)", "\"s\"", "2", "2.5", "3000000000l", "nil",
			"[1 , \"a\"]", "{\"k\" : 1, \"j\" : [2]}", "(self)", "(foreach x in l (debug x))", "(switch v (case 1 a) (case 2 b))",
			"(skip)", "(break)", "(return a)", "(keys d)", "(haskey? d \"k\")", "(len l)", "(choose l)", "(shuffle l)",
			"(contains l 1)", "(if a b)" };

	/** The forms whose "of" part is written in law and side-effect mode only. */
	private static final String[] LAW_FORMS = {
			"(property \"p\" of \"e\")", "(property \"p\")", "(insert x at 0 in l of e)",
			"(remove element at 0 from l of e)", "(remove element x from l of e)", "(append element x to l of e)",
			"(link k to v in d of e)", "(match k in d of e)", "(remove key k from d of e)",
			"(on rollback notify \"e\" with \"m\")" };

	/** A game folder with a model and templates, as VisualEditor sets it up for the blocks. */
	@Before
	public void game() throws Exception {
		// model creates the template folders and mappings in the temporary root; its parent is
		// that root, which becomes the game folder.
		BlockFactory.GAMEDIR = model("m.dpp", "").getParentFile();
		// Created and dropped, so only what its constructor does for GAMEDIR matters.
		new ModelBrowserModel(BlockFactory.GAMEDIR);
	}

	static String roundTrip(String code) throws Exception {
		// A new Document is built per call, so elements from one form never share a document with
		// another.
		return CodeGenerator.getCode(BlockFactory.getBlock(new CodeLoader().compileString(code))
				.getElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()));
	}

	private static void check(String... forms) throws Exception {
		List<String> wrong = new ArrayList<String>();
		// Each form is checked even after a failure, so the report names all of them.
		for (String form : forms) {
			String back;
			try {
				back = norm(roundTrip(form));
			} catch (Exception e) {
				// An exception becomes the result text, so it shows up in the report as "form ->
				// exception".
				back = e.toString();
			}
			// Both sides are normalized. For example, "( + 1 2 3 )" becomes "(+ 1 2 3 )" and then
			// "(+ 1 2 3)", so only spacing next to parentheses and runs of whitespace are ignored.
			if (!back.equals(norm(form))) wrong.add(form + " -> " + back);
		}
		// Comparing with "[]" makes a failure message print every "form -> result" pair.
		assertEquals("[]", wrong.toString());
	}

	@Test
	public void exampleGameModelsComeBackTheSame() throws Exception {
		// The relative path is resolved against the working directory the tests run in.
		BlockFactory.GAMEDIR = new File("examples/game");
		new ModelBrowserModel(BlockFactory.GAMEDIR);
		// Each pair is a model file and its mode; "" is normal mode.
		String[][] models = { { "lamp.dpp", "" }, { "init.dpp", "init" }, { "lamp.repr.dpp", "repr" },
				{ "laws/worn", "law" }, { "sideeffects/count", "se" } };
		for (String[] model : models) {
			// All four flags are assigned on every pass, so a flag from the previous model never
			// carries over.
			BlockFactory.ININIT = model[1].equals("init");
			BlockFactory.INREPR = model[1].equals("repr");
			BlockFactory.INLAW = model[1].equals("law");
			BlockFactory.INSE = model[1].equals("se");
			// getBehavior maps state to message to code, and every message of every state is
			// checked.
			for (Map<String, String> messages : new SourceCodeLoader(new File(BlockFactory.GAMEDIR, model[0]).getPath()).getBehavior().values())
				check(messages.values().toArray(new String[0]));
		}
	}

	@Test
	public void everyFormComesBackTheSame() throws Exception {
		check(FORMS);
		// A three-argument if is not in FORMS because it prints with "else" added, so it is
		// checked against that printed form instead.
		assertEquals("(if a b else c)", norm(roundTrip("(if a b c)")));
		// INLAW stays true until EditorFixture's close resets it after the test.
		BlockFactory.INLAW = true;
		check(LAW_FORMS);
	}
}
