/*
 * Opens a plain TCP socket and runs a challenge-response handshake on it before handing it out as
 * a Connection. The server sends a 20-byte challenge, and the client answers with its certificate
 * and a SHA1withRSA signature over the challenge followed by that certificate. initKeyManager must
 * run before connecting, because doConnect takes the private key and certificate chain from the
 * key manager it stores. The keystore type and password come from the standard javax.net.ssl
 * system properties.
 */
package de.zendero.core.com.socket;

import de.zendero.core.com.AbstractClient;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.net.URL;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * a socket client that authenticates by signing the server's challenge
 * together with its client certificate.
 */
public class AuthSocketClient extends AbstractClient {

    private final String host;
    
    private final int port;

    private X509KeyManager keyManager;
    
    private static final String KEY_STORE_TYPE_PROPERTY = "javax.net.ssl.keyStoreType";
    private static final String KEY_STORE_PASSWORD_PROPERTY = "javax.net.ssl.keyStorePassword";
    private static final String KEY_STORE_PROPERTY =  "javax.net.ssl.keyStore";

    /**
     * Long.MAX_VALUE means no read timeout. Any other value is narrowed to int and applied as the
     * socket's read timeout in doConnect.
     */
    private long timeout = Long.MAX_VALUE;

    public void setTimeout(final long millis) {
        timeout = millis;
    }

    public long getTimeout() {
        return timeout;
    }

    public AuthSocketClient(final String host, final int port) {
        this.host = host;
        this.port = port;
    }

    public AuthSocketClient(final String url) {
        final URL o = new URL(url); 
        this.host = o.getHost();
        this.port = o.getPort();
    }

    /**
     * call this before you open a connection.
     */
    public void initKeyManager(final String jksKeyStorePath) {
        // "changeit" and "JKS" are used when the properties are unset. The same password opens the
        // store and unlocks its keys at kmf.init.
        final String keyStorePassword = System.getProperty(KEY_STORE_PASSWORD_PROPERTY, "changeit");
        final String keyStoreType = System.getProperty(KEY_STORE_TYPE_PROPERTY, "JKS");

        final KeyStore ks;
        {
            InputStream in = null;
            try {
                ks = KeyStore.getInstance(keyStoreType);
                in = new FileInputStream(jksKeyStorePath);
                ks.load(in, keyStorePassword.toCharArray());
            } catch (final Exception e) {
                throw new RuntimeException("failed to load keystore", e);
            } finally {
                // Runs whether loading succeeded or failed, so the keystore file is released on
                // both paths.
                StreamUtils.closeConnection(in);
            }
        }

        final KeyManagerFactory kmf;
        try {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyStorePassword.toCharArray());
        } catch (final Exception e) {
            throw new RuntimeException("failed to init keymanager", e);
        }

        // Only the first key manager from the factory is used, and the cast fails with
        // ClassCastException if it is not an X509KeyManager.
        keyManager =  (X509KeyManager) kmf.getKeyManagers()[0];
    }

    protected Connection doConnect() throws IOException {
        final SocketFactory socketFactory = SocketFactory.getDefault();
        final Socket socket = socketFactory.createSocket(host, port);
        // Stays false until the reply is written, so the finally block closes the socket on any
        // exception before that point. After a full handshake the socket is left open for the
        // returned Connection.
        boolean handshakeDone = false;
        try {

        if (timeout != Long.MAX_VALUE) {
            // Set before the challenge read, so a server that stays silent makes the read fail
            // after the given milliseconds instead of blocking forever.
            socket.setSoTimeout((int) timeout);
        }

        final InputStream in = socket.getInputStream();
        final OutputStream out = socket.getOutputStream();

        // Picks an RSA key alias with no issuer restriction and no socket context.
        final String alias = keyManager.chooseClientAlias(new String[] { "RSA" }, null, null);

        final PrivateKey privateKey = keyManager.getPrivateKey(alias);
        final X509Certificate[] certChain = keyManager.getCertificateChain(alias);

        final byte[] challenge = new byte[20];
        // The server's first 20 bytes are the challenge, and the signature below is computed over
        // them.
        StreamUtils.readFully(in, challenge);

        // Only the leaf certificate at index 0 is sent, not the rest of the chain.
        final X509Certificate cert = certChain[0];

        final byte[] encodedCert;
        try {
            encodedCert = cert.getEncoded();
        } catch (final CertificateEncodingException e) {
            throw new RuntimeException("failed to encode cert", e);
        }

        final byte[] sig;
        try {
            final Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            // Update order matters: the signed data is the challenge bytes followed by the DER
            // certificate, and a verifier must hash them in that same order.
            signature.update(challenge);
            signature.update(encodedCert);
            sig = signature.sign();
        } catch (final Exception e) {
            throw new RuntimeException("failed to generate signature", e);
        }

        final DataOutputStream o = new DataOutputStream(out);
        // The reply is a 4-byte big-endian length, then the certificate, then the signature. For
        // example, a 900-byte certificate and a 256-byte signature give a prefix of 1156.
        // DataOutputStream adds no buffering here, so the length reaches out before the raw
        // writes.
        o.writeInt(encodedCert.length + sig.length);

        out.write(encodedCert);
        out.write(sig);
        handshakeDone = true;
        } finally {
            if (!handshakeDone) {
                try {
                    socket.close();
                } catch (final IOException e) {
                    // ignored
                }
            }
        }

        // The Connection wraps the already authenticated socket. getAddress reports the remote
        // peer's IP address.
        return new Connection() {

            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public void close() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (final IOException e) {
                    // ignored
                }
            }

            public String getAddress() {
                return socket.getInetAddress().getHostAddress();
            }

        };

    }
    

}
