/*
 * Checks that MemStorage writes a snapshot to a file and that another MemStorage restores it,
 * replacing the values it already held. It also checks that TransientStorage save and load bring
 * back a value set inside an open transaction after rollbackAll. A second test checks that
 * immutable lists set before and during a transaction read back unchanged.
 */
package storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import exe.ExecutionProxy;
import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.JARFileProvider;
import providers.TransientStorage;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;

public class MemStorageTest {

	@Test
	public void savedStateIsLoadedBack() throws Exception {
		File dir = Files.createTempDirectory("state").toFile();
		Files.writeString(new File(dir, "rules").toPath(), "");
		Files.writeString(new File(dir, "mappings").toPath(), "");
		new FileResourceProvider(dir.getPath());
		ExecutionProxy e = new ExecutionProxy(new EntityCodeProvider());
		Observer none = new Observer(new ObserverBefore(e), new ObserverAfter(e));
		// Built here, but used only in the transaction part at the end.
		TransientStorage state = new TransientStorage(new MemStorage(none), none);
		MemStorage mem = new MemStorage(none);
		mem.setProperty("hero::life", 3);
		mem.setProperty("hero::items", new ArrayList<Object>(List.of("key", 2)));
		String path = new File(dir, "save").getPath();
		mem.saveSnapshot(path);

		MemStorage other = new MemStorage(none);
		// Presetting life to 0 shows that restore overwrites an existing value rather than only
		// filling gaps.
		other.setProperty("hero::life", 0);
		new JARFileProvider(); // a game run from a jar loads the file it saved
		other.restore(path);
		// The file provider is made current again before the transaction part saves and loads.
		new FileResourceProvider(dir.getPath());
		assertEquals(3, other.getProperty("hero::life"));
		assertEquals(List.of("key", 2), other.getProperty("hero::items"));

		state.openTransaction();
		state.setProperty("hero", "life", 5);
		// The save happens while the transaction is still open, so the file holds life = 5.
		// rollbackAll runs before the load, so the 5 read at the end must come from the file.
		state.save(path);
		state.rollbackAll();
		state.load(path);
		assertEquals(5, state.getProperty("hero", "life"));
	}

	@Test
	public void aValueThatCannotBeCopiedIsKept() {
		// No ExecutionProxy and no resource provider are set up; storage alone is exercised.
		Observer none = new Observer(new ObserverBefore(null), new ObserverAfter(null));
		TransientStorage state = new TransientStorage(new MemStorage(none), none);
		// List.of gives unmodifiable lists, one set before the transaction opens and one inside
		// it.
		state.setProperty("hero", "items", List.of("key"));
		state.openTransaction();
		state.setProperty("hero", "tags", List.of("old"));
		assertEquals(List.of("key"), state.getProperty("hero", "items"));
		assertEquals(List.of("old"), state.getProperty("hero", "tags"));
	}
}
