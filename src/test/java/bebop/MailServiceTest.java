package bebop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import bebop.client.Client;
import bebop.lib.IMessage;
import bebop.lib.Message;
import bebop.mailbox.MailBox;
import bebop.mailbox.MailService;

public class MailServiceTest {

	@Test
	public void clientMessageReachesTheObserverOfTheNamedMailBox() throws Exception {
		BlockingQueue<IMessage> got = new ArrayBlockingQueue<IMessage>(4);
		MailService service = MailService.start(0);
		MailBox box = service.createMailBox((o, arg) -> got.add(((MailBox) o).popMessage()), "display");
		String address = service.getAddress(box);
		assertTrue(address.matches("bebop://.+:\\d+/display"));

		Client.init();
		Client.sendMessage(address, new Message("display", Map.of("command", "clear")));
		IMessage m = got.poll(10, TimeUnit.SECONDS);
		assertEquals("display", m.getRecipient());
		assertEquals("clear", m.getContents().get("command"));
	}
}
