/*
 * Runs the library forms of the dpp language in the VM, one family of forms per test, and compares
 * the values that handlers return or store. game() writes a game folder with two entities, calc
 * running the given model and other storing what its messages carry. It adds a logic template, a
 * figure template and two rule groups, then registers the plugins on one ExecutionProxy, adding
 * the display plugins only for a repr model. Each test must call game() first, because send() and
 * sendWait() go through the proxy it creates. The display tests read the drawn figures back
 * through SwingDisplay.apply_get.
 */
package dot.preprocessor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import display.GameDisplay;
import display.RemoteDisplayProxy;
import display.SwingDisplay;
import exe.ExecutionProxy;
import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.TransientStorage;
import services.Entities;
import services.GameControl;
import services.GraphicTemplates;
import services.Implements;
import services.LogicTemplates;
import services.Messaging;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;
import services.Signal;
import services.SignalManager;
import services.Transactions;
import storage.MemStorage;

/** Runs the forms of utils.dpp and reprUtilsSwing.dpp, one family a test, in the VM. */
public class LanguageLibraryTest {

	/**
	 * A fresh folder for each test keeps the files of one game away from the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by game(); every message in a test goes through it.
	 */
	private ExecutionProxy e;

	/**
	 * Set only when game() is called with repr true, and read back by the display tests.
	 */
	private SwingDisplay display;

	/**
	 * A game folder whose entity calc runs the given model (calc.dpp, or calc.repr.dpp when repr),
	 * and whose entity other stores what its messages carry; the plugins as exe.GryphonProxy
	 * registers them (the display for a repr). Its figure template g holds a (group top) and b.
	 */
	private void game(boolean repr, String... model) throws Exception {
		File dir = tmp.getRoot();
		for (String d : new String[] { "laws", "sideeffects", "graphics", "logic", "rulesgroups" })
			new File(dir, d).mkdir();
		Files.writeString(new File(dir, "rules").toPath(), "");
		String calc = repr ? "calc.repr" : "calc";
		// calc and other each map to a model of the same name; for a repr game, calc.repr maps to
		// calc.repr.dpp.
		Files.writeString(new File(dir, "mappings").toPath(), calc + " " + calc + "\nother other\n");
		Files.write(new File(dir, calc + ".dpp").toPath(), List.of(model));
		// Other's handlers store message attribute x under got (ping), the new value under seen
		// (w) and the old value under old (old). The message and observer tests read these
		// properties back.
		Files.write(new File(dir, "other.dpp").toPath(), List.of("#state \"default\"", "#onMessage \"ping\"",
				"(update property \"got\" to (message attribute \"x\"))", "#onMessage \"w\"",
				"(update property \"seen\" to (newvalue))", "#onMessage \"old\"",
				"(update property \"old\" to (message attribute \"oldvalue\"))"));
		// Logic template t describes entity calc with p = 1 and entity e2, also with parent calc,
		// with q = 2.
		Files.writeString(new File(dir, "logic/t").toPath(), "{\"entities\":{\"calc\":{\"parent\":\"calc\",\"properties\":"
				+ "{\"p\":1}},\"e2\":{\"parent\":\"calc\",\"properties\":{\"q\":2}}},\"relations\":[]}");
		// Figure template g has a "~~" entry carrying the width and height, plus figures a (in
		// group top) and b, with no group given.
		Files.writeString(new File(dir, "graphics/g").toPath(), "{\"~~\":{\"width\":200,\"height\":100},"
				+ "\"a\":{\"x\":1,\"y\":2,\"text\":\"A\",\"group\":\"top\"},\"b\":{\"x\":3,\"y\":4,\"text\":\"B\"}}");
		// Group g1 is enabled and g2 is disabled by its ";;" prefix; isRuleEnabled reads both.
		Files.writeString(new File(dir, "rulesgroups/groups").toPath(),
				"#GROUP \"g1\" DESCRIPTION \"on\"\n;;#GROUP \"g2\" DESCRIPTION \"off\"\n");
		new FileResourceProvider(dir.getPath());
		e = new ExecutionProxy(new EntityCodeProvider());
		ObserverBefore obefore = new ObserverBefore(e);
		ObserverAfter oafter = new ObserverAfter(e);
		Observer observer = new Observer(obefore, oafter);
		MemStorage persistent = new MemStorage(observer);
		// One MemStorage sits under both TransientStorage and GameControl, and the observer halves
		// are registered as plugins as well as wired into the Observer.
		TransientStorage trans = new TransientStorage(persistent, observer);
		e.registerPlugin(obefore);
		e.registerPlugin(oafter);
		e.registerPlugin(new Entities(trans));
		e.registerPlugin(new Messaging(e));
		e.registerPlugin(new Transactions(trans));
		e.registerPlugin(new Signal());
		e.registerPlugin(new GameControl(persistent));
		e.registerPlugin(new GraphicTemplates());
		e.registerPlugin(new LogicTemplates());
		e.registerPlugin(new Implements(EntityCodeProvider.instance()));
		// A repr game also gets the Swing display and a GameDisplay that joins it with a remote
		// display proxy.
		if (repr) {
			display = new SwingDisplay(e);
			e.registerPlugin(display);
			e.registerPlugin(new GameDisplay(e, display, new RemoteDisplayProxy(e)));
		}
	}

	/**
	 * The message carries nothing but its label.
	 */
	private Object send(String entity, String label) throws Throwable {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("label", label);
		return e.execute(entity, m);
	}

	private Object send(String label) throws Throwable {
		return send("calc", label);
	}

	/** Sends wait to calc on a thread of its own and returns once it waits; its result goes to waited[0]. */
	private Thread sendWait(Object[] waited) throws InterruptedException {
		// The send runs on its own thread because the handler blocks until a signal comes. Any
		// throwable is stored in waited[0] instead of the result, so a failure can be seen after
		// join.
		Thread t = new Thread(() -> {
			try {
				waited[0] = send("wait");
			} catch (Throwable ex) {
				waited[0] = ex;
			}
		});
		t.start();
		// The loop sleeps while canUndoRedo() returns true and ends as soon as it returns false,
		// which is taken as the moment the handler is waiting. There is no time limit here.
		while (SignalManager.canUndoRedo())
			Thread.sleep(10);
		return t;
	}

	@Test
	public void controlFormsAndBareNamesRun() throws Throwable {
		// Trace for "control": a starts at 2 and becomes 5. (do (+ a 1) end) gives 6, (switch a)
		// matches case 5, and (switch 9) falls to else. (empty) is false, (self) is "calc",
		// defining a constant returns false, and (const "k") reads 7. The body of the comment form
		// never runs.
		game(false, "#state \"default\"", "#onMessage \"control\"",
				"(new var a as 2)",
				"(set var a to (+ a 3))",
				"(comment \"not run\" (debug \"no\"))",
				"(list (do (+ a 1) end) (switch a (case 4 \"four\") (case 5 \"five\") else \"other\")",
				"  (switch 9 (case 1 \"one\") else \"none\") (empty) (self) (new const \"k\" as 7) (const \"k\"))",
				"#onMessage \"ops\"",
				"(list (not nil) (and 1 1) (% 7 3) (> 2 1) (< 2 1) (>= 2 2) (<= 3 2) (!= 1 2) (== 2 2)",
				"  (equal? \"a\" \"a\") (range 1 3) (floor 2) (stringToInt \"42\") (len [1 , 2]) (keys {\"a\" : 1})",
				"  (contains [1 , 2] 2) (haskey? {\"a\" : 1} \"a\") (sort [3 , 1 , 2]) (choose [4]) (shuffle [5])",
				"  (debug \"dbg\") (append [1] 2))",
				"#onMessage \"skip\"",
				"(skip)",
				"1");
		assertEquals(List.of(6, "five", "none", false, "calc", false, 7), send("control"));
		// True comes back as 1 from most tests, but contains gives true and a false test gives
		// false. (% 7 3) is 1, (range 1 3) includes both ends, (choose [4]) is 4 and debug returns
		// false.
		assertEquals(List.of(1, 1, 1, 1, false, 1, false, 1, 1, 1, List.of(1, 2, 3), 2, 42, 2, List.of("a"),
				true, 1, List.of(1, 2, 3), 4, List.of(5), false, List.of(1, 2)), send("ops"));
		// The result is false, not the trailing 1, so (skip) ends the handler before the later
		// forms run.
		assertEquals(false, send("skip"));
	}

	@Test
	public void equalityAndCompareLookAtValuesAndOrder() throws Throwable {
		// Strings of different characters are unequal. Lists that differ in order or in how often
		// an element appears compare false, and equal nested lists compare 1.
		game(false, "#state \"default\"", "#onMessage \"eq\"",
				"(list (== \"Aa\" \"BB\") (compare [1 , 2] with [2 , 1]) (compare [1 , 1 , 2] with [1 , 2 , 2])",
				"  (compare [1 , [2]] with [1 , [2]]))");
		assertEquals(List.of(false, false, false, 1), send("eq"));
	}

	@Test
	public void messageFormsSendBuildAndReadMessages() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"send\"",
				"(send new message \"ping\" to \"other\" with {\"x\" : 5})",
				"(var got (property \"got\" of \"other\"))",
				"(forward message to \"other\" with {\"x\" : 6, \"label\" : \"ping\"})",
				"(list got (property \"got\" of \"other\") (message attribute \"label\") (new message \"hello\")",
				"  (new message \"hi\" with {\"a\" : 1}) (update message attribute \"extra\" to 3)",
				"  (message attribute \"extra\"))",
				"#onMessage \"ping\"",
				"(message attribute \"x\" as x)",
				"(send new message \"ping\" to \"other\")",
				"(forward message to \"other\")",
				"(list x (property \"got\" of \"other\"))",
				"#onMessage \"later\"",
				"(send new non blocking message \"tick\" to $SELF)",
				"(send new delayed message \"tock\" to $SELF after 1)",
				"#onMessage \"tick\"",
				"(update property \"tick\" to 1)",
				"#onMessage \"tock\"",
				"(update property \"tock\" to 2)",
				"#onMessage \"ticks\"",
				"(list (property \"tick\") (property \"tock\"))");
		Map<String, Object> withExtra = new HashMap<String, Object>();
		withExtra.put("label", "send");
		withExtra.put("extra", 3);
		// Other's got is 5 after send and 6 after forward, because forward sends its attribute map
		// with label ping. The update adds extra to calc's current message, so that message equals
		// withExtra and extra then reads 3.
		assertEquals(List.of(5, 6, "send", Map.of("label", "hello"), Map.of("label", "hi", "a", 1), withExtra, 3),
				send("send"));
		Map<String, Object> m = new HashMap<String, Object>(Map.of("label", "ping", "x", 8));
		// Calc's ping handler reads x as 8 and forwards its own message, so other's got becomes 8
		// as well.
		assertEquals(List.of(8, 8), e.execute("calc", m));
		// The "later" message sends a non-blocking tick and a tock delayed by 1. The loop polls
		// for up to about two seconds (200 × 10 ms) until both properties are set.
		send("later");
		for (int i = 0; i < 200 && !send("ticks").equals(List.of(1, 2)); i++)
			Thread.sleep(10);
		assertEquals(List.of(1, 2), send("ticks"));
	}

	@Test
	public void entityFormsReadAndWriteProperties() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"props\"",
				"(new property \"a\")",
				"(new property \"b\" as 2)",
				"(new property \"c\" of \"other\" as 3)",
				"(update property \"a\" to 1)",
				"(update property \"d\" of \"other\" to 4)",
				"(new entity \"x1\" as \"other\")",
				"(new entity with repr \"other.repr\" \"x2\" as \"other\")",
				"(list (property \"a\") (property \"b\") (property \"c\" of \"other\") (property \"d\" of \"other\")",
				"  (logic name) (representation name) (logic property \"a\") (sort (entities of type \"other\"))",
				"  (entities with property \"c\" = 3) (entities with property \"b\" = 2 in [\"calc\" , \"other\"])",
				"  (contains (entities with property \"c\" not = 3) \"other\"))",
				"#onMessage \"templates\"",
				"(init from (logic template \"t\"))",
				"(init all properties from (logic template \"t\"))",
				"(change state to \"next\")",
				"(list (property \"p\") (property \"p\" of \"e2\") (property \"q\" of \"e2\") (isRuleEnabled \"g1\")",
				"  (isRuleEnabled \"g2\"))",
				"#state \"next\"", "#onMessage \"state\"",
				"(revertState)",
				"\"next\"");
		// Both new entities are of type other, so the sorted type list is other, x1, x2. Only
		// other has c = 3, and within the given list only calc has b = 2. "c not = 3" leaves other
		// out, so contains gives false.
		assertEquals(List.of(1, 2, 3, 4, "calc", "calc.repr", 1, List.of("other", "x1", "x2"), List.of("other"),
				List.of("calc"), false), send("props"));
		// After the template is applied, calc's p is 1, and e2 reads p as 1 and q as 2. Group g1
		// reports enabled (1) and g2 false.
		assertEquals(List.of(1, 1, 2, 1, false), send("templates"));
		// The first "state" runs the handler of state next, whose revertState comes before its
		// result "next". The second send gets false, because the state it now runs in has no
		// "state" handler.
		assertEquals("next", send("state"));
		assertEquals(false, send("state"));
	}

	@Test
	public void listAndDictionaryFormsWorkOnValuesAndOnProperties() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"lists\"",
				"(var l [1 , 2 , 3])",
				"(update property \"l\" to [5 , 6])",
				"(update property \"d\" to {\"a\" : 1})",
				"(insert 0 at 0 in l)",
				"(insert 4 at 1 in \"l\" of $SELF)",
				"(append element 9 to l)",
				"(append element 7 to \"l\" of $SELF)",
				"(var d {\"a\" : 1, \"b\" : 2})",
				"(link \"c\" to 3 in d)",
				"(link \"z\" to 26 in \"d\" of $SELF)",
				"(remove key \"a\" from d)",
				"(remove key \"a\" from \"d\" of $SELF)",
				"(var r [1 , 2 , 3])",
				"(update property \"r\" to (rotate r))",
				"(list (rotate [1 , 2 , 3]) (element at 1 in l) (element at 1 in \"l\" of $SELF) (first l) (last l)",
				"  l (property \"l\") (compare 1 with 1) (match \"b\" in d) (match \"z\" in \"d\" of $SELF) (sort (keys d))",
				"  (property \"d\") (property \"r\") r)",
				"#onMessage \"remove\"",
				"(var l [1 , 2 , 3 , 4])",
				"(update property \"l\" to [5 , 6 , 7])",
				"(remove element at 0 from l)",
				"(remove element 3 from l)",
				"(remove element at 0 from \"l\" of $SELF)",
				"(remove element 7 from \"l\" of $SELF)",
				"(list l (property \"l\"))");
		// l becomes [0, 1, 2, 3, 9] and property l becomes [5, 4, 6, 7]. Element 1 is 1 in l and 4
		// in the property. With a removed, d's keys are b and c, and property d holds only z.
		// rotate returns [2, 3, 1] and leaves r as [1, 2, 3].
		assertEquals(List.of(List.of(2, 3, 1), 1, 4, 0, 9, List.of(0, 1, 2, 3, 9), List.of(5, 4, 6, 7), 1, 2, 26,
				List.of("b", "c"), Map.of("z", 26), List.of(2, 3, 1), List.of(1, 2, 3)), send("lists"));
		// Removing index 0 and then the value 3 turns [1, 2, 3, 4] into [2, 4]; the same steps
		// with index 0 and value 7 turn [5, 6, 7] into [6].
		assertEquals(List.of(List.of(2, 4), List.of(6)), send("remove"));
	}

	@Test
	public void undoAndTransactionFormsRestoreProperties() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"undo\"",
				"(maximum undo steps 5)",
				"(update property \"v\" to 1)",
				"(init undo)",
				"(update property \"v\" to 2)",
				"(undo point)",
				"(update property \"v\" to 3)",
				"(undo point)",
				"(var a (property \"v\"))",
				"(undo)",
				"(var b (property \"v\"))",
				"(redo)",
				"(list a b (property \"v\"))",
				"#onMessage \"checkpoint\"",
				"(update property \"v\" to 10)",
				"(open checkpoint)",
				"(update property \"v\" to 11)",
				"(close checkpoint)",
				"(open checkpoint)",
				"(update property \"v\" to 12)",
				"(on rollback notify \"other\" with \"ping\")",
				"(rollback reason \"no\")",
				"#onMessage \"again\"",
				"(open checkpoint)",
				"(update property \"v\" to 13)",
				"(rollback)",
				"#onMessage \"v\"",
				"(list (property \"v\") (property \"got\" of \"other\"))");
		// With undo points after v = 2 and v = 3, a reads 3, undo brings v back to 2 for b, and
		// redo restores 3.
		assertEquals(List.of(3, 2, 3), send("undo"));
		send("checkpoint");
		send("again");
		// v stays 11, the value committed by the closed checkpoint, because both later checkpoints
		// were rolled back. Other's got reads false after the rollback notice.
		assertEquals(List.of(11, false), send("v"));
	}

	@Test
	public void aRollbackWhileAnotherMessageRunsIsStillHandled() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"wait\"", "(wait signal \"go\")",
				"#onMessage \"fail\"",
				"(open checkpoint)",
				"(on rollback notify \"calc\" with \"told\")",
				"(rollback reason \"no\")",
				"#onMessage \"told\"", "(update property \"why\" to (message attribute \"reason\"))",
				"#onMessage \"why\"", "(property \"why\")");
		// Calc is held in "wait" on another thread while "fail" rolls back. The "told" handler
		// must still receive the notice and store its reason, so "why" gives "no".
		Thread t = sendWait(new Object[1]);
		try {
			send("fail");
			assertEquals("no", send("why"));
		} finally {
			SignalManager.signal("go", "payload");
			t.join(5000);
		}
	}

	@Test
	public void observerAndSignalFormsNotify() throws Throwable {
		game(false, "#state \"default\"", "#onMessage \"observe\"",
				"(update property \"v\" to 19)",
				"(inform \"other\" on update property \"v\" with \"old\")",
				"(observe property \"w\" notify \"other\")",
				"(update property \"v\" to 20)",
				"(update property \"w\" to 21)",
				"(list (property \"seen\" of \"other\") (property \"old\" of \"other\"))",
				"#onMessage \"wait\"",
				"(wait signal \"go\")");
		// The inform on v makes other store the old value 19, and observing w makes other store
		// the new value 21 under seen.
		assertEquals(List.of(21, 19), send("observe"));
		Object[] waited = new Object[1];
		Thread t = sendWait(waited);
		// The signal's payload becomes the result of the blocked "wait" message.
		SignalManager.signal("go", "payload");
		t.join(5000);
		assertEquals("payload", waited[0]);
	}

	@Test
	public void displayFormsDrawUpdateAndClearFigures() throws Throwable {
		game(true, "#state \"default\"", "#onMessage \"draw\"",
				"(init display as in \"g\")",
				"(enable automatic display update)",
				"(var auto (const \"automatic display update\"))",
				"(disable automatic display update)",
				"(draw (figure \"a\" in \"g\"))",
				"(draw (figure \"b\" in (figure template \"g\")) at [10 , 20])",
				"(draw (figure \"a\" in \"g\") as \"a2\")",
				"(draw (figure \"b\" in \"g\") at (placeholder \"a\" in \"g\") as \"b2\")",
				"(update figure \"a\" attribute \"text\" to \"A!\")",
				"(on \"a\" clicked notify (new message \"hit\"))",
				"(update display now)",
				"(list auto (const \"automatic display update\") (keys (figure group \"top\" in \"g\")))",
				"#onMessage \"clear\"",
				"(clear \"a2\")",
				"(clear (figure group \"default\" in \"g\"))",
				"(update display now)",
				"#onMessage \"remote\"",
				"(new display \"calc.repr\" as \"bebop://localhost:1/x\")",
				"(on display \"calc.repr\" do $DISPLAY)");
		// The constant reads 1 after enable and false after disable, and group top holds only a.
		assertEquals(List.of(1, false, List.of("a")), send("calc.repr", "draw"));
		// Only a gets the new text; a2, drawn as a copy of a, keeps "A".
		assertEquals("A!", display.apply_get(null, null, List.of("a", "text")));
		assertEquals("A", display.apply_get(null, null, List.of("a2", "text")));
		// b was drawn at [10, 20], so its x is 10; b2 was placed at a's placeholder, so its x is
		// a's x of 1.
		assertEquals(List.of(10, 1), List.of(display.apply_get(null, null, List.of("b", "x")),
				display.apply_get(null, null, List.of("b2", "x"))));
		send("calc.repr", "clear");
		// After clear, a2 and b are gone and read false, while a, which is in group top, and b2
		// remain.
		assertEquals(List.of("A!", false, false, "B"), List.of(display.apply_get(null, null, List.of("a", "text")),
				display.apply_get(null, null, List.of("a2", "text")), display.apply_get(null, null, List.of("b", "text")),
				display.apply_get(null, null, List.of("b2", "text"))));
		// The remote display is registered under calc.repr, and $DISPLAY returns the address it
		// was given.
		assertEquals("bebop://localhost:1/x", send("calc.repr", "remote"));
	}

	@Test(timeout = 10000)
	public void aBadFigureAttributeLosesNoOtherUpdate() throws Throwable {
		// Figure a's colour gets a component of 300 in the same batch as its text change; both a's
		// text and b's text in the next batch must still arrive. The timeout catches a display
		// update that never returns.
		game(true, "#state \"default\"", "#onMessage \"draw\"",
				"(init display as in \"g\")",
				"(draw (figure \"a\" in \"g\"))",
				"(draw (figure \"b\" in \"g\"))",
				"(update figure \"a\" attribute \"color\" to [300 , 0 , 0])",
				"(update figure \"a\" attribute \"text\" to \"A!\")",
				"(update display now)",
				"(update figure \"b\" attribute \"text\" to \"B!\")",
				"(update display now)");
		send("calc.repr", "draw");
		assertEquals(List.of("A!", "B!"), List.of(display.apply_get(null, null, List.of("a", "text")),
				display.apply_get(null, null, List.of("b", "text"))));
	}
}
