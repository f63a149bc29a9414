package bebop.client;

import bebop.lib.IMessage;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import logging.GlobalError;

import serialization.Serializer;

/**
 * Sends messages to bebop addresses (bebop://host:port/mailboxName): one connection per message,
 * carrying one line [recipient, contents] as bebop.server.ServingThread reads it.
 */
public class Client {

	/**
	 * Nothing to set up: every message opens its own connection.
	 */
	public static void init() {
	}

	/**
	 * Failures are logged through GlobalError and the message is dropped.
	 */
	public static void sendMessage(String address, IMessage msg) {
		try {
			URI uri = new URI(address);
			List<Object> l = new ArrayList<Object>();
			l.add(msg.getRecipient());
			l.add(msg.getContents());

			Socket s = new Socket(uri.getHost(), uri.getPort());
			try {
				OutputStream os = s.getOutputStream();
				new Serializer(os).print(l);
				os.write('\n');
				os.flush();
			} finally {
				s.close();
			}
		} catch (Exception e) {
			GlobalError.printStackTrace(e);
		}
	}
}
