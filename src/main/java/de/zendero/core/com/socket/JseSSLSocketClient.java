/*
 * Replaces the plain socket of JseSocketClient with a TLS socket, taken from an injected
 * SSLSocketFactory or from the JVM default. It also turns on HTTPS endpoint identification, so the
 * server certificate must match host. Timeouts and Connection wrapping stay in the parent's
 * doConnect.
 */
package de.zendero.core.com.socket;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class JseSSLSocketClient extends JseSocketClient {

    private SSLSocketFactory sslSocketFactory;

    public JseSSLSocketClient(final String host, final int port) {
        super(host, port);
    }

    public JseSSLSocketClient(final String url) {
       super(url);
    }
    

    @Override
    protected Socket createSocket() throws IOException {
        final Socket socket = sslSocketFactory != null ? sslSocketFactory.createSocket(host, port) : SSLSocketFactory.getDefault().createSocket(host, port);
        if (socket instanceof SSLSocket) {
            final SSLParameters sslParameters = ((SSLSocket) socket).getSSLParameters();
            // With "HTTPS" set, the handshake checks the certificate's host names against host as
            // well as trust.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            ((SSLSocket) socket).setSSLParameters(sslParameters);
        }
        return socket;
    }

    /**
     * Affects only connections opened after this call. Leaving it null falls back to the default
     * factory.
     */
    public void setSslSocketFactory(final SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

}
