/*
 * Serves the log over TCP. open binds a server socket on the loopback interface and starts a
 * thread that accepts one client at a time, and each formatted message is written to that client's
 * stream. Messages logged while no client is connected are dropped. The server socket and stream
 * are static, so all instances share them.
 */
package de.zendero.core.util.log.appender;

import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetAppender extends AbstractAppender implements Configurable {

    private static ServerSocket ss = null;
    private static OutputStream os = null;
	private Socket clientSocket = null;
	private int port;

	public NetAppender() {
    }
	
	public NetAppender(int port) {
		this.port = port;
	}

	protected void open() {
        try {
            // Only this machine can connect, since the log is sent to whoever does.
            ss = new ServerSocket(port, 0, InetAddress.getByName(null));
        } catch (IOException ex) {
            ex.printStackTrace();
        }

		Thread receiverThread = new Thread() {
            public void run() {
                while (ss != null) {
                    try {
                        clientSocket = ss.accept();
                        os = clientSocket.getOutputStream();

                        BufferedReader br = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                        String l;
                        // Reading until end of stream keeps this client as the target; only after
                        // it disconnects does the loop accept another.
                        while ((l = br.readLine()) != null) {
                            if (l.trim().equalsIgnoreCase("exit")) clientSocket.close();
                        }

                        clientSocket.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        os = null;
                        if (clientSocket != null) {
                            try { clientSocket.close(); } catch (IOException e1) { e1.printStackTrace(); }
                        }
                    }
                }
            }
        };
        receiverThread.start();

    }
	
	protected void doAppend(String message) {
        if (os != null) {
            try {
                os.write(message.getBytes());
                os.write("\n".getBytes());
            } catch (IOException e) {
                try { clientSocket.close(); } catch (IOException e1) { e1.printStackTrace(); }
                os = null;
            }
        }
    }

    public void close() {
        // Closing the server socket makes a pending accept fail, and setting ss to null ends the
        // accept loop.
        if (ss == null) return;
        try {
            ss.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        ss = null;
    }

	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		port = conf.getInt("port", 20799);
	}
}
