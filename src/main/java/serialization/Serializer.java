/*
 * Builds the whole text for one value in a StringBuilder through recursive write calls, then sends
 * it in a single write and flush. A value that cannot be written therefore throws before anything
 * reaches the stream. write tests types in a fixed order, so the order of its branches decides
 * which form a value gets. writeString escapes every char outside printable ASCII.
 */
package serialization;

import core.vm.valuetypes.LambdaValue;
import core.vm.valuetypes.ReferenceValue;

import interfaces.vm.util.IBaseSerializable;
import interfaces.vm.util.ISerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Writes one value as one line of plain ASCII text, read back by DeSerializer:
 * nil, true, false, 12 (Integer), 12L, 1.5f, 1.5d, "text" (escaped), [a,b] (list),
 * {"key":value} (map), @stack[a,b], @lambda[start,{bindings}], @ref["name",frameIndex].
 * An IBaseSerializable is written as its toBaseValue(), an enum as its name.
 */
public class Serializer implements ISerializer {

	/**
	 * print flushes this stream but never closes it; the caller owns it.
	 */
	private OutputStream out;

	public Serializer(OutputStream out) {
		this.out = out;
	}

	public static void serializeToFile(String path, Object o) throws Exception {
		// The stream is closed even when writing throws; the file is then left empty, because
		// print writes nothing until the text is complete.
		FileOutputStream fos = new FileOutputStream(path);
		try {
			new Serializer(fos).print(o);
		} finally {
			fos.close();
		}
	}

	@Override
	public void print(Object o) throws Exception {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		out.write(sb.toString().getBytes("US-ASCII"));
		out.flush();
	}

	@SuppressWarnings("unchecked")
	private void write(StringBuilder sb, Object o) throws Exception {
		if (o == null) {
			sb.append("nil");
		} else if (o instanceof Boolean || o instanceof Integer) {
			sb.append(o);
		} else if (o instanceof Long) {
			// The suffix keeps the type: Long 12 becomes "12L" and reads back as a Long rather
			// than an Integer.
			sb.append(o).append('L');
		} else if (o instanceof Float) {
			sb.append(o).append('f');
		} else if (o instanceof Double) {
			sb.append(o).append('d');
		} else if (o instanceof String) {
			writeString(sb, (String) o);
		} else if (o instanceof Enum) {
			writeString(sb, ((Enum<?>) o).name());
		} else if (o instanceof LambdaValue) {
			LambdaValue l = (LambdaValue) o;
			sb.append("@lambda[");
			write(sb, l.getLambdaStart());
			sb.append(',');
			write(sb, l.getBindings());
			sb.append(']');
		} else if (o instanceof ReferenceValue) {
			ReferenceValue r = (ReferenceValue) o;
			sb.append("@ref[");
			write(sb, r.getReferencedName());
			sb.append(',');
			write(sb, r.getFrameIndex());
			sb.append(']');
		} else if (o instanceof Stack) {
			sb.append("@stack");
			writeList(sb, (List<Object>) o);
		} else if (o instanceof List) {
			writeList(sb, (List<Object>) o);
		} else if (o instanceof Map) {
			Map<Object, Object> m = (Map<Object, Object>) o;
			sb.append('{');
			boolean first = true;
			for (Map.Entry<Object, Object> e : m.entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				// Keys go through String.valueOf, so Integer 1 and "1" both become "1" and come
				// back as String keys. Entries follow the map's iteration order.
				writeString(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof IBaseSerializable) {
			Object base = ((IBaseSerializable) o).toBaseValue();
			// An object whose base value is itself would recurse without end, so it is refused
			// here.
			if (base == o)
				throw new IOException("Cannot serialize " + o.getClass().getName());
			write(sb, base);
		} else {
			throw new IOException("Cannot serialize " + o.getClass().getName());
		}
	}

	private void writeList(StringBuilder sb, List<Object> l) throws Exception {
		sb.append('[');
		boolean first = true;
		for (Object item : l) {
			if (!first)
				sb.append(',');
			first = false;
			write(sb, item);
		}
		sb.append(']');
	}

	private void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20 || c > 0x7e)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}
}
