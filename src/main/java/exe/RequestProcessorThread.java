/*
 * Reads one request from a socket, stopping after the first chunk that holds a newline or carriage
 * return, and deserializes it as a list of a recipient and a contents map. It passes both to the
 * execution proxy, appends any pending proxy notifications to the result, and writes that string
 * back. run drives processIncomingRequest and closes the socket in a finally block whatever
 * happens.
 */
package exe;

import interfaces.exe.IExecutionProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

import serialization.DeSerializer;

import services.RollbackException;

/**
 * Threaded implementation to process a new incoming execution request.
 *
 */

public class RequestProcessorThread implements Runnable {
    /**
     * Upper bound on request bytes; reading stops once the buffer is full, so a longer request is
     * deserialized truncated.
     */
    private int MAX_MESSAGE_SIZE = 32768;
    private Socket incoming = null;
    private IExecutionProxy proxy;

    public RequestProcessorThread(Socket incoming, IExecutionProxy proxy) {
        this.incoming = incoming;
        this.proxy = proxy;
    }

    public void processIncomingRequest() throws IOException {
        byte[] buffer;
        int count;
        int read;
        RemoteMessage msg;
        buffer = new byte[MAX_MESSAGE_SIZE];
        msg = null;
        count = 0;
        read = 0;
        for (int k = 0; k < MAX_MESSAGE_SIZE; k++) {
            buffer[k] = 0;
        }
        // Ten-second read timeout while the request is collected; a silent client raises
        // SocketTimeoutException, an IOException that run logs before closing the socket.
        incoming.setSoTimeout(10000);
        InputStream is = new BufferedInputStream(incoming.getInputStream());
        OutputStream os = new BufferedOutputStream(incoming.getOutputStream());
        boolean doneReading = false;
        // Example: a first read of 20 bytes with a newline at index 19 sets doneReading and leaves
        // count at 20; any bytes after the newline in that chunk stay in the buffer.
        while ((count < MAX_MESSAGE_SIZE) && !doneReading) {
            read = is.read(buffer, count, MAX_MESSAGE_SIZE - count);
            if (read == -1) {
                break;
            } else {
                for (int i = count; i < count + read; i++) {
                    if (buffer[i] == '\n' || buffer[i] == '\r') {
                        doneReading = true;
                        break;
                    }
                }
                count += read;
            }
        }
        incoming.setSoTimeout(0);
        // The whole buffer is handed over, not just count bytes, so the deserializer sees zeros
        // after the received data.
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        DeSerializer ds = null;
        ds = new DeSerializer(bis);
        bis.close();
        String reply;
        try {
            List data = (List) ds.get();
            msg = new RemoteMessage();
            msg.recipient = (String) data.get(0);
            msg.contents = (Map<String, Object>) data.get(1);
            System.out.println(" got message: " + data);
            reply = "";
        } catch (Exception e) {
            System.out.format(" got invalid message: %s\n", new String(buffer));
            return;
        }
        try {
            if (msg != null) {
                reply = this.proxy.execute(msg.recipient, msg.contents).toString();
            }
            for (String notification : this.proxy.getNotifications()) {
                reply += notification;
            }
            this.proxy.clearNotifications();
        } catch (Throwable e) {
            // A RollbackException message becomes the reply; other throwables are only logged,
            // leaving reply empty if execute itself failed.
            if (!(e instanceof RollbackException)) {
                GlobalError.printStackTrace(e);
            } else {
                reply = e.getMessage();
            }
        }
        os.write(reply.getBytes());
        os.flush();
        os.close();
        is.close();
    }


    @Override
    public void run() {
        try {
            System.out.println("(INFO) Processing request " + this.incoming.getLocalPort() + " started");
            this.processIncomingRequest();
            System.out.println("(INFO) Processing request " + this.incoming.getLocalPort() + " ended");
        } catch (IOException e) {
            GlobalError.printStackTrace(e);
        } finally {
            try {
                this.incoming.close();
            } catch (IOException e) {
                GlobalError.printStackTrace(e);
            }
        }
    }
}
