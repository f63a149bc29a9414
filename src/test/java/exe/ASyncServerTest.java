/*
 * Checks both directions of a remote call through ExecutionProxy. In the first test, ASyncServer
 * reads a line holding an entity name and a message, runs that message, and writes back the
 * result. In the second, ExecutionProxy.execute on a remote address sends one line to a socket and
 * must return a reply that arrives in two writes.
 */
package exe;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import providers.EntityCodeProvider;
import providers.FileResourceProvider;
import providers.TransientStorage;
import services.Entities;
import services.Observer;
import services.ObserverAfter;
import services.ObserverBefore;
import storage.MemStorage;

public class ASyncServerTest {

	@Test
	public void remoteLineRunsTheMessageAndAnswersItsResult() throws Exception {
		// The game folder is made with Files.createTempDirectory, so no rule removes it after the
		// test.
		File dir = Files.createTempDirectory("game").toFile();
		new File(dir, "laws").mkdir();
		new File(dir, "sideeffects").mkdir();
		Files.writeString(new File(dir, "rules").toPath(), "");
		Files.writeString(new File(dir, "mappings").toPath(), "echo echo\n");
		Files.writeString(new File(dir, "echo.dpp").toPath(),
				"#state \"default\"\n#onMessage \"ping\"\n(core::string \"pong \" (core::get $MESSAGE \"n\"))\n");
		new FileResourceProvider(dir.getPath());
		ExecutionProxy e = new ExecutionProxy(new EntityCodeProvider());
		Observer observer = new Observer(new ObserverBefore(e), new ObserverAfter(e));
		e.registerPlugin(new Entities(new TransientStorage(new MemStorage(observer), observer)));
		int port;
		// Binding port 0 yields a free port number; the socket is closed straight away so that the
		// server can bind the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The server runs on a daemon thread, so it does not keep the JVM alive after the test.
		Thread server = new Thread(new ASyncServer(e, port));
		server.setDaemon(true);
		server.start();

		String reply = null;
		// Up to 50 tries, 100 ms apart, cover the time before the server listens, and each refused
		// connection is retried.
		for (int tries = 0; reply == null && tries < 50; tries++) {
			try (Socket s = new Socket("localhost", port)) {
				OutputStream os = s.getOutputStream();
				os.write("[\"echo\", {\"label\" : \"ping\", \"n\" : 4}]\n".getBytes(StandardCharsets.UTF_8));
				os.flush();
				InputStream is = s.getInputStream();
				// readAllBytes returns only when the server closes the connection. The reply is
				// the whole result, "pong " joined with n = 4.
				reply = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		assertEquals("pong 4", reply);
	}

	@Test
	public void syncRemoteCallReturnsAReplyThatArrivesInPieces() throws Throwable {
		try (ServerSocket remote = new ServerSocket(0)) {
			Thread server = new Thread(() -> {
				try (Socket s = remote.accept()) {
					while (s.getInputStream().read() != '\n')
						;
					OutputStream os = s.getOutputStream();
					os.write("pong".getBytes(StandardCharsets.UTF_8));
					os.flush();
					Thread.sleep(300);
					os.write(" 4".getBytes(StandardCharsets.UTF_8));
				} catch (Exception ignored) {
				}
			});
			server.setDaemon(true);
			server.start();
			ExecutionProxy e = new ExecutionProxy(new EntityCodeProvider());
			// The expected "pong 4" holds only if the call reads past the 300 ms gap, not just the
			// first piece.
			assertEquals("pong 4", e.execute("grys://localhost:" + remote.getLocalPort() + "/echo",
					Map.of("label", "ping")));
		}
	}
}
