/*
 * Compiles small models in the dpp language and runs them through ExecutionProxy, comparing the
 * value a message handler returns. game() lays out a minimal game folder, writes each given string
 * as one line of calc.dpp, and hands the folder to a FileResourceProvider. send() then builds a
 * proxy with only the Entities plugin and sends a message with the given label to entity calc. The
 * last test skips execution and inspects the compiled Instructions instead.
 */
package dot.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dot.codegenerator.Instruction;
import exe.ExecutionProxy;
import interfaces.vm.IConstants;
import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.TransientStorage;
import services.Entities;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;
import storage.MemStorage;

public class CompilerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A game folder holding rules, mappings (entity calc, model calc) and the model calc.dpp. */
	private void game(String... model) throws Exception {
		File dir = tmp.getRoot();
		// Empty laws and sideeffects folders and an empty rules file; the mappings line binds
		// entity calc to model calc.
		new File(dir, "laws").mkdir();
		new File(dir, "sideeffects").mkdir();
		Files.writeString(new File(dir, "rules").toPath(), "");
		Files.writeString(new File(dir, "mappings").toPath(), "calc calc\n");
		Files.write(new File(dir, "calc.dpp").toPath(), List.of(model));
		// The provider is constructed but not kept; the tests depend on its construction alone for
		// the folder to be the one later code reads.
		new FileResourceProvider(dir.getPath());
	}

	/** Runs the message on entity calc as exe.GryphonProxy wires the ExecutionProxy. */
	private Object send(String label) throws Throwable {
		// Each call builds a new proxy and a new MemStorage, so nothing stored by one send is seen
		// by the next.
		ExecutionProxy e = new ExecutionProxy(new EntityCodeProvider());
		Observer observer = new Observer(new ObserverBefore(e), new ObserverAfter(e));
		e.registerPlugin(new Entities(new TransientStorage(new MemStorage(observer), observer)));
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("label", label);
		return e.execute("calc", m);
	}

	@Test
	public void modelWithStatesDefineLetCondListAndDictRunsInTheVM() throws Throwable {
		// xs is [1, 2, 3] and d maps "b" to 20. Item 2 of xs is 3 and its square is 9, so total is
		// 9 + 20 = 29; that is not over 100, so the cond's else branch returns 29.
		game("(define (square x) (* x x))",
				"(define total 0)",
				"#state \"default\"",
				"#onMessage \"calc\"",
				"(let ((xs [1 , 2 , 3]) (d {\"a\" : 10, \"b\" : 20}))",
				"  (set! total (+ (square (core::item xs 2)) (get d \"b\")))",
				"  (cond ((core::> total 100) \"big\")",
				"        (else total)))");
		List<Instruction> code = Compiler.compile("calc.dpp");
		assertTrue(code.size() > 0);
		assertEquals(29, send("calc"));
	}

	@Test
	public void macroWithKeywordAndRestParametersExpands() throws Throwable {
		// \from must match the word from in the call, first binds 1 and @rest gathers 2 and 3. The
		// expected flat list [1, 2, 3] means rest's values are spliced after first, not nested.
		game("(defmacro (collect \\from first @rest) (list first rest))",
				"#state \"default\"",
				"#onMessage \"calc\"",
				"(collect from 1 2 3)");
		assertEquals(List.of(1, 2, 3), send("calc"));
	}

	@Test
	public void globalSetInsideAFunctionIsReadAfterItReturns() throws Throwable {
		// set! inside bump writes the global g, so reading g after bump returns sees 7.
		game("(define g 0)",
				"(define (bump n) (set! g n))",
				"#state \"default\"",
				"#onMessage \"calc\"",
				"(bump 7)",
				"g");
		assertEquals(7, send("calc"));
	}

	@Test(timeout = 10000)
	public void continueInAForLoopStillRunsTheStep() throws Throwable {
		// i runs from 0 to 4. At i = 2, continue skips the increment of n but the step still runs,
		// so n ends at 4; if the step were skipped, i would stay at 2 forever, which the timeout
		// catches.
		game("#state \"default\"",
				"#onMessage \"calc\"",
				"(let ((n 0))",
				"  (for (i 0) (< i 5) (set! i (+ i 1))",
				"    (begin (if (= i 2) (continue)) (set! n (+ n 1))))",
				"  n)");
		assertEquals(4, send("calc"));
	}

	@Test
	public void refReadsTheVariableNotTheBlock() throws Throwable {
		// This model has no #state or handler because it is only compiled. The loop keeps the last
		// RLOAD, whose single parameter must be the variable's name.
		game("(define x 1)", "(ref x)");
		Instruction rload = null;
		for (Instruction i : Compiler.compile("calc.dpp"))
			if (i.getOpCode() == IConstants.OPCODES.RLOAD)
				rload = i;
		assertEquals(List.of("x"), rload.getParameters());
		assertTrue(rload.toString().contains("RLOAD"));
	}
}
