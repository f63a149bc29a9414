package bebop.server;

import bebop.buffer.IBuffer;
import bebop.lib.Message;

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

public class ServingThread implements Runnable {
	private int MAX_MESSAGE_SIZE = 32767;
	
	private Socket incoming = null;
	private IBuffer buffer = null;

	/**
	 * Constructor
	 * 
	 * @param incoming
	 *            incoming socket (accepted connection)
	 * @param buffer
	 *            buffer where to store the incoming message
	 */
	public ServingThread(Socket incoming, IBuffer buffer) {
		this.incoming = incoming;
		this.buffer = buffer;
	}

	/**
	 * Reads, deserializes and creates Message object out of incoming data
	 * 
	 * @return Message object or null in case of failure
	 * @throws IOException
	 */
        public Message processIncomingRequest() throws IOException {
            Message msg = null;

            byte[] buffer = new byte[MAX_MESSAGE_SIZE];

            //reset buffer
            for (int k = 0; k < MAX_MESSAGE_SIZE; k++) {
                buffer[k] = 0;
            }

            int count = 0;
            int read = 0;

            // Each blocking read waits at most 2 seconds. A timeout throws an IOException that
            // reaches run.
            incoming.setSoTimeout(2000);

            InputStream is = new BufferedInputStream(incoming.getInputStream());
            OutputStream os = new BufferedOutputStream(incoming.getOutputStream());

            //read the data in a buffer until a line break is found
            boolean doneReading = false;
            // Reading ends at end of stream, at the first CR or LF, or once the array is
            // full. A single read may still take up to the full array.
            while (count < MAX_MESSAGE_SIZE && !doneReading) {
                read = is.read(buffer, count, MAX_MESSAGE_SIZE - count);

                if (read == -1) {
                    break;
                }
                // Only the newly read bytes are scanned for a line break.
                int i = count;
                count += read;
                for (; i < count; i++) {
                    if (buffer[i] == '\n' || buffer[i] == '\r') {
                        doneReading = true;
                        break;
                    }
                }
            }

            incoming.setSoTimeout(0);

            // The whole array is handed over, including the zero bytes after the received data.
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            DeSerializer ds = null;
            ds = new DeSerializer(bis);

            bis.close();

            try {
                // The payload must be a list whose first two entries are a String and a Map.
                // Anything else yields null, and run then pushes nothing.
                List data = (List)ds.get();
                msg = new Message((String)data.get(0), (Map<String,Object>)data.get(1));
            } catch (Exception e) { 
                return null; 
            }
            
            os.flush();

            os.close();

            is.close();

            return msg;
        }

	/**
	 * This thread retrieves the incoming message from the client, deserializes
	 * it and pushes the created Message object to the given buffer
	 */
	public void run() {
		Message msg = null;
		try {
			msg =  this.processIncomingRequest();
		} catch (IOException e) {
			GlobalError.printStackTrace(e);
		}
		finally {
			// The socket is closed whatever happened, and before any message is pushed.
			try {
				this.incoming.close();
			} catch (IOException e) {
				GlobalError.printStackTrace(e);
			}
		}
		
		if(msg != null) {
			//push the message in the outputmessage queue
			this.buffer.pushMessage(msg);
		}
	}
}
