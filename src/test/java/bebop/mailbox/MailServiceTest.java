/*
 * Checks delivery to one mailbox of a freshly started mail service. Thirty messages sent one after
 * another through the client must come out in the order sent. A single JSON line longer than 1024
 * bytes, written over a raw socket in two pieces, must still arrive whole. Each test gathers what
 * the mailbox observer pops into a list guarded by synchronized blocks, then polls for a bounded
 * time before asserting.
 */
package bebop.mailbox;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import bebop.client.Client;
import bebop.lib.IMessage;
import bebop.lib.Message;

public class MailServiceTest {

	@Test
	public void messagesFromOneSenderArriveInTheOrderSent() throws Exception {
		MailService service = MailService.start(0);
		List<Object> got = new ArrayList<Object>();
		MailBox box = service.createMailBox((o, arg) -> {
			// Drains every queued message on each notification, so a notification that finds
			// several waiting still records all of them in pop order.
			for (IMessage m = ((MailBox) o).popMessage(); m != null; m = ((MailBox) o).popMessage())
				synchronized (got) {
					got.add(m.getContents().get("n"));
				}
		}, "display");
		List<Object> sent = new ArrayList<Object>();
		for (int i = 0; i < 30; i++) {
			Client.sendMessage(service.getAddress(box), new Message("display", Map.of("n", i)));
			sent.add(i);
		}
		// Waits at most 500 polls of 10 ms, about 5 seconds, for all 30 values.
		for (int i = 0; i < 500 && got.size() < sent.size(); i++)
			Thread.sleep(10);
		synchronized (got) {
			assertEquals(sent, got);
		}
	}

	@Test
	public void aMessageLongerThan1024BytesArrivingInPiecesIsDelivered() throws Exception {
		MailService service = MailService.start(0);
		List<Object> got = new ArrayList<Object>();
		MailBox box = service.createMailBox((o, arg) -> {
			synchronized (got) {
				got.add(((String) ((MailBox) o).popMessage().getContents().get("s")).length());
			}
		}, "display");
		String text = "x".repeat(2000);
		byte[] line = ("[\"display\",{\"s\":\"" + text + "\"}]\n").getBytes("US-ASCII");
		try (Socket s = new Socket("localhost", new URI(service.getAddress(box)).getPort())) {
			OutputStream os = s.getOutputStream();
			// Example: the 2000 x's make the line over 2000 bytes. The first 1500 go out, a 300 ms
			// pause follows, then the rest, so the reader must join both pieces into one line.
			os.write(line, 0, 1500);
			os.flush();
			Thread.sleep(300);
			os.write(line, 1500, line.length - 1500);
			os.flush();
		}
		for (int i = 0; i < 300 && got.isEmpty(); i++)
			Thread.sleep(10);
		synchronized (got) {
			assertEquals(List.of(text.length()), got);
		}
	}
}
