/*
 * Runs a blocking accept loop on a TCP port. run binds a ServerSocket and then calls
 * fetchAndExecuteMessage forever; each call accepts one connection and hands it, with the shared
 * execution proxy, to a new RequestProcessorThread. If binding fails, run logs the error and the
 * thread ends without serving.
 */
package exe;

import interfaces.exe.IExecutionProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import logging.GlobalError;

/**
 * A thread that listens for messages
 *
 */
public class ASyncServer implements Runnable {
	private ServerSocket s;

	class Message {
		String recipient;
		Map<String, Object> contents;
	}

	/**
	 * The constructor always overwrites this default with the port it is given.
	 */
	private int serverport = 7893;

	private IExecutionProxy proxy;

	public ASyncServer(IExecutionProxy p, int port) {
		proxy = p;
		serverport = port;
	}

	@Override
	public void run() {
		try {
			s = new ServerSocket(serverport);
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
			return;
		}
		System.out.format(
				"(INFO) Gryphon sync server thread running... listening on port %d\n",
				serverport);

		while (true) {
			fetchAndExecuteMessage();
		}
	}

	/**
	 * Accept one incoming connection and hand it to a processing thread
	 */
	public synchronized void fetchAndExecuteMessage() {
		Socket incoming = null;
		System.out.println("(INFO) Server waiting for message on port "
				+ serverport + "...");
		try {
			incoming = s.accept();
			// A new thread per connection lets the loop return to accept while a message is still
			// being processed.
			new Thread(new RequestProcessorThread(incoming, proxy)).start();
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
	}
}
