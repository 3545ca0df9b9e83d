/*
 * Runs the handshake once per connection, then passes the streams on down the chain. If the
 * parameters already hold a session key, the handshake is skipped. Otherwise the server side
 * decrypts the client's key and proves its identity by signing, while the client side sends a
 * fresh key encrypted for the server certificate and checks that signature. A failing step
 * surfaces as an IOException and the chain is not continued.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This filter implements authentication.
 */
public class SimpleUnilateralAuthenticationFilter implements ConnectionFilter
{
    private KeyStore keystore;

    /**
     * Only the client path uses it; the one-argument constructor leaves it null, which is enough
     * for the server side alone.
     */
    private Certificate serverCertificate;

    public SimpleUnilateralAuthenticationFilter(KeyStore keystore)
    {
        this.keystore = keystore;
    }

    public SimpleUnilateralAuthenticationFilter(KeyStore keystore, Certificate serverCertificate)
    {
        this.serverCertificate = serverCertificate;
        this.keystore = keystore;
    }

    /**
     * Sets the storePath.
     * @param storePath The storePath to set
     */
    public void setStorePath(String storePath)
    {
        // Replaces any keystore given to a constructor.
        this.keystore = KeyStore.getInstance(storePath);
    }

    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
        ConnectionFilterChain chain)
        throws IOException
    {
        boolean weAreOnServerSide = params.isServerSide();
        boolean sessionAlreadyEstablished = params.getSessionKey() != null;
        // A non-null session key skips the handshake and goes straight to the next filter.
        if (sessionAlreadyEstablished)
        {
            chain.doFilter(in, out, params);
            return;
        }

        if (weAreOnServerSide)
        {
            // Each read here matches a write in the client branch below: client nonce, then
            // encrypted key are read; server nonce, then signature are written.
            SimpleUnilateralAuthentication.
                begin(in, out, params).
                withKeyStore(keystore).

                inTheFirstStep().
                retrieveNonceOfPartner().
                then().
                readEncryptedKeyFromPartner().
                and().
                decryptPartnerKey().
                inTheSecondStep().
                generateNonce().
                and().
                sendNonceToThePartner().
                then().
                createSignature().
                and().
                sendSignatureToPartner();
        } else
        {
            // The client writes its nonce and encrypted key before reading anything, so the
            // server's first reads are answered without either side waiting on the other.
            SimpleUnilateralAuthentication.
                begin(in, out, params).
                withKeyStore(keystore).
                authenticatePartnerWithCertificate(serverCertificate).
                inTheFirstStep().
                generateNonce().
                and().
                sendNonceToThePartner().
                then().
                createSymmetricKey().
                and().
                encryptTheKeyForPartner().
                and().
                sendEncryptedKeyToPartner().
                inTheSecondStep().
                retrieveNonceOfPartner().
                then().
                readSignatureFromPartner().
                then().
                verifySignature();
        }
        // Reached only if every handshake step completed without an exception.
        chain.doFilter(in, out, params);
    }

}
