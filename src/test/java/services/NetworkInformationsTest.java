/*
 * Checks that NetworkInformations reports the address that the local host name resolves to. It
 * does this twice: once through main printing to standard output, and once through a model's
 * message handler run by ExecutionProxy with the NetworkInformations plugin registered.
 */
package services;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import exe.ExecutionProxy;
import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.TransientStorage;
import storage.MemStorage;

public class NetworkInformationsTest {

	@Test
	public void mainAndGetInfoGiveTheAddressTheHostNameResolves() throws Throwable {
		// The expected value comes from the same lookup: local host name, then name to address.
		String address = InetAddress.getByName(InetAddress.getLocalHost().getHostName()).getHostAddress();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured and then restored in finally, so later tests print normally even if
		// main throws.
		System.setOut(new PrintStream(printed));
		try {
			NetworkInformations.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(address, printed.toString().trim());

		File dir = Files.createTempDirectory("game").toFile();
		// The game folder holds empty rules, a mappings line "net net" and net.dpp. In that file,
		// state "default" answers message "info" with the "address" entry of networkInfo::getInfo.
		Files.writeString(new File(dir, "rules").toPath(), "");
		Files.writeString(new File(dir, "mappings").toPath(), "net net\n");
		Files.writeString(new File(dir, "net.dpp").toPath(),
				"#state \"default\"\n#onMessage \"info\"\n(core::get (networkInfo::getInfo) \"address\")\n");
		// The provider is created and its reference dropped, so only what its constructor does
		// matters here.
		new FileResourceProvider(dir.getPath());
		ExecutionProxy e = new ExecutionProxy(new EntityCodeProvider());
		// Both observer halves are built on the same ExecutionProxy that runs the model.
		Observer observer = new Observer(new ObserverBefore(e), new ObserverAfter(e));
		e.registerPlugin(new Entities(new TransientStorage(new MemStorage(observer), observer)));
		e.registerPlugin(new NetworkInformations());
		Map<String, Object> info = new HashMap<String, Object>();
		// The "label" entry names the message, selecting the #onMessage "info" handler, whose
		// value execute returns.
		info.put("label", "info");
		assertEquals(address, e.execute("net", info));
	}
}
