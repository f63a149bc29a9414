package bebop.mailbox;

import bebop.buffer.IBuffer;
import bebop.lib.IMessage;
import bebop.server.ServingThread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observer;

import logging.GlobalError;

/**
 * Receives bebop messages on a port and delivers each one to the MailBox named by its recipient.
 * Every accepted connection is read by its own ServingThread, with this service as its buffer.
 */
public class MailService implements IBuffer {

	private ServerSocket server;
	private Map<String, MailBox> mailboxes = new Hashtable<String, MailBox>();

	private MailService(ServerSocket server) {
		this.server = server;
	}

	/**
	 * Listens on the given port (0 for any free port). If the port cannot be opened the failure
	 * is logged and the service receives nothing.
	 */
	public static MailService start(int port) {
		ServerSocket s = null;
		try {
			s = new ServerSocket(port);
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
		final MailService service = new MailService(s);
		if (s != null) {
			Thread t = new Thread() {
				@Override
				public void run() {
					service.serve();
				}
			};
			t.setDaemon(true);
			t.start();
		}
		return service;
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				Socket incoming = server.accept();
				// Read and delivered in the order they arrive: a sender's messages (a display's
				// "new", "set", "commit") keep their order.
				new ServingThread(incoming, this).run();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
		}
	}

	public MailBox createMailBox(Observer observer, String name) {
		MailBox box = new MailBox(name);
		box.addObserver(observer);
		mailboxes.put(name, box);
		return box;
	}

	public String getAddress(MailBox box) {
		int port = (server != null) ? server.getLocalPort() : -1;
		return "bebop://localhost:" + port + "/" + box.getName();
	}

	/**
	 * Messages go straight to their mailboxes, so nothing waits here.
	 */
	@Override
	public IMessage popMessage() {
		return null;
	}

	@Override
	public void pushMessage(IMessage message) {
		MailBox box = mailboxes.get(message.getRecipient());
		if (box == null) {
			System.out.format("(WARN) No mailbox '%s' for message %s\n", message.getRecipient(), message);
			return;
		}
		box.pushMessage(message);
	}
}
