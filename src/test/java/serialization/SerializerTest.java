/*
 * Checks that values written by Serializer come back from DeSerializer equal to what was written.
 * Nested maps, lists and stacks keep their element types, and the whole value is written on a
 * single line of text. Truncated text and a null file both come back as null.
 */
package serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;

import core.vm.valuetypes.LambdaValue;
import core.vm.valuetypes.ReferenceValue;

public class SerializerTest {

	/**
	 * Prints o and asserts that the text has no line break except at its ends. It then appends
	 * padding zero bytes after the text before reading, so the read must still succeed when bytes
	 * follow the value.
	 */
	private static Object roundTrip(Object o, int padding) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Serializer(out).print(o);
		String line = out.toString("UTF-8");
		// The trimmed text may hold no '\n' at all, so the newline inside "two\nlines" must be
		// written in escaped form.
		assertEquals(-1, line.trim().indexOf('\n'));
		byte[] text = out.toByteArray();
		byte[] padded = new byte[text.length + padding];
		System.arraycopy(text, 0, padded, 0, text.length);
		return new DeSerializer(new ByteArrayInputStream(padded)).get();
	}

	@Test
	public void nestedValuesKeepTheirTypesOnOneLine() throws Exception {
		Map<String, Object> bindings = new HashMap<String, Object>();
		bindings.put("n", 3);
		Stack<Object> stack = new Stack<Object>();
		stack.push(new LambdaValue(12, bindings));
		stack.push(new ReferenceValue("x", 2));
		// Indexes run from 0 to 5 for Integer, Long, Float, Double, Boolean and a string with a
		// newline and quotes. Index 6 then holds null and index 7 holds the stack, which is why
		// the checks below read l.get(7).
		List<Object> list = new ArrayList<Object>(List.of(1, 2L, 2.5f, 3.25d, false, "two\nlines \"quoted\""));
		list.add(null);
		list.add(stack);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list);
		map.put("empty", new HashMap<String, Object>());

		// Sixty-four zero bytes follow the text. The list that comes back must also accept add, so
		// an unmodifiable list would fail the test.
		Map<?, ?> back = (Map<?, ?>) roundTrip(map, 64);
		assertEquals(map, back);
		List<?> l = (List<?>) back.get("list");
		assertEquals(Integer.class, l.get(0).getClass());
		assertEquals(Long.class, l.get(1).getClass());
		assertEquals(Float.class, l.get(2).getClass());
		assertTrue(l.get(7) instanceof Stack);
		assertTrue(((Stack<?>) l.get(7)).get(0) instanceof LambdaValue);
		((List<Object>) l).add("mutable");
	}

	@Test
	public void malformedTextGivesNull() throws Exception {
		// A list cut off after "[1, " must yield null, not an exception.
		assertNull(new DeSerializer(new ByteArrayInputStream("[1, ".getBytes())).get());
		assertNull(DeSerializer.deserializeFromFile(null));
	}
}
