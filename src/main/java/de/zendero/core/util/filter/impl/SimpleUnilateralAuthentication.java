/*
 * Drives one side of a nonce-and-key handshake as a fluent chain of steps that share mutable
 * fields: one step stores a nonce, the raw symmetric key, its encrypted form or a signature, and a
 * later step consumes it. Every step method returns this, so the caller alone fixes the order. A
 * step run before its inputs exist, such as encrypting before createSymmetricKey, works on null
 * fields. Both sides end by storing the same session key in the ConnectionParameters given at
 * construction. Each message goes straight to the given streams and is flushed.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.nonce.NonceGenerator;
import de.zendero.core.crypto.nonce.NonceGeneratorFactory;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.crypto.signature.SignatureVerifier;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * a handshake: the client sends a nonce and a random key encrypted with the key of the server,
 * the server answers with its nonce and a signature over its DN and both nonces
 */
class SimpleUnilateralAuthentication
{
    /**
     * Supplies the local certificate and private key; only createSignature and decryptPartnerKey
     * read it.
     */
    private KeyStore keystore;

    private InputStream in;

    private OutputStream out;

    private ConnectionParameters params;

    /**
     * Set by generateNonce and then reused, so the nonce that was sent is the same one mixed into
     * the signed data.
     */
    private byte[] localNonce;

    private byte[] partnerNonce;

    /**
     * Nonces cross the wire without a length prefix, so this generator's nonce length must be the
     * same on both ends for retrieveNonceOfPartner to read the right count.
     */
    private NonceGenerator nonceGenerator =
        NonceGeneratorFactory.getInstance().createNonceGenerator();

    private AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory;

    private SignatureFactory signatureFactory;

    private Certificate partnerCertificate;

    private String certificateFormat = "X.509";

    private byte[] encryptedKey;

    private byte[] signature;

    private SymmetricCryptoCodecFactory symmetricCryptoCodecFactory;

    /**
     * Raw encoded symmetric key bytes, produced by createSymmetricKey on the client or by
     * decryptPartnerKey on the server.
     */
    private byte[] key;

    private boolean nonceAlreadyEstablished;

    SimpleUnilateralAuthentication(InputStream in, OutputStream out, ConnectionParameters params)
    {
        this.in = in;
        this.out = out;
        this.params = params;
        this.asymmetricCryptoCodecFactory = params.getAsymmetricCryptoCodecFactory();
        this.signatureFactory = params.getSignatureFactory();
        this.symmetricCryptoCodecFactory = params.getSymmetricCryptoCodecFactory();
    }

    public static SimpleUnilateralAuthentication begin(InputStream in, OutputStream out,
        ConnectionParameters params)
    {
        return new SimpleUnilateralAuthentication(in, out, params);
    }

    public SimpleUnilateralAuthentication withKeyStore(KeyStore keystore)
    {
        this.keystore = keystore;
        return this;
    }

    public SimpleUnilateralAuthentication authenticatePartnerWithCertificate(Certificate cert)
    {
        this.partnerCertificate = cert;
        return this;
    }

    public SimpleUnilateralAuthentication retrieveNonceOfPartner() throws IOException
    {
        this.partnerNonce = new byte[nonceGenerator.getNonceLength()];

        StreamUtils.readFully(in, partnerNonce);
        return this;
    }

    public SimpleUnilateralAuthentication generateNonce() throws IOException
    {
        if (localNonce == null) //generated only once
        {
            localNonce = nonceGenerator.generateNonce();
        }
        return this;
    }

    public SimpleUnilateralAuthentication sendNonceToThePartner() throws IOException
    {
        if (!nonceAlreadyEstablished)
        {
            out.write(localNonce);
            out.flush();
        }
        return this;
    }

    public SimpleUnilateralAuthentication createSymmetricKey()
    {
        // The encoded bytes are kept for encryption, and the same bytes are decoded back through
        // KeyGenerator, as decryptPartnerKey does, so both ends hold equal session keys.
        key = symmetricCryptoCodecFactory.createKey().getEncoded();
        params.setSessionKey(KeyGenerator.getInstance(
            symmetricCryptoCodecFactory.getKeyAlgorithm()).decodeKey(key));
        return this;
    }

    public SimpleUnilateralAuthentication encryptTheKeyForPartner()
    {
        // Needs partnerCertificate from authenticatePartnerWithCertificate and key from
        // createSymmetricKey; only the matching private key can recover the bytes.
        encryptedKey = asymmetricCryptoCodecFactory.
            getEncryptor(partnerCertificate.getPublicKey()).encode(key);
        return this;
    }

    public SimpleUnilateralAuthentication sendEncryptedKeyToPartner() throws IOException
    {
        // Written with writeMessage so the server can read it back with readMessage in
        // readEncryptedKeyFromPartner; nonces and the signature go out raw at fixed lengths
        // instead.
        StreamUtils.writeMessage(encryptedKey, out);
        out.flush();
        return this;
    }

    public SimpleUnilateralAuthentication createSignature() throws IOException
    {
        // Signed bytes are own DN in UTF-8, then own nonce, then partner nonce; for the server
        // that is DN_s, N_s, N_c, which verifySignature on the client rebuilds as partner DN,
        // partner nonce, local nonce, so the order must match on both ends.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(StringUtils.encodeUtf8String(
            keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN()));
        bout.write(localNonce);
        bout.write(partnerNonce);

        signature = signatureFactory.getSignatureGenerator(
            (PrivateKey)keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null)).
            sign(bout.toByteArray());
        StreamUtils.closeConnection(bout);

        return this;
    }

    public SimpleUnilateralAuthentication sendSignatureToPartner() throws IOException
    {
        // Sent without framing; the client reads exactly getSignatureLength() bytes, so the
        // signature must have that length.
        out.write(signature);
        out.flush();
        return this;
    }

    public SimpleUnilateralAuthentication readEncryptedKeyFromPartner() throws IOException
    {
        encryptedKey = StreamUtils.readMessage(in, 1024);
        return this;
    }

    public SimpleUnilateralAuthentication readSignatureFromPartner() throws IOException
    {
        SignatureVerifier signatureVerifier =
            signatureFactory.getSignatureVerifier(partnerCertificate.getPublicKey());

        // With no length prefix, the byte count to read comes from the verifier for the partner's
        // public key.
        signature = new byte[signatureVerifier.getSignatureLength()];
        StreamUtils.readFully(in, signature);
        return this;
    }

    public SimpleUnilateralAuthentication verifySignature() throws IOException
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        bout.write(StringUtils.encodeUtf8String(partnerCertificate.getDN()));
        bout.write(partnerNonce);
        bout.write(localNonce);

        boolean valid =
            signatureFactory.getSignatureVerifier(partnerCertificate.getPublicKey()).
                verify(bout.toByteArray(), signature);

        StreamUtils.closeConnection(bout);
        // A mismatch ends the handshake with an IOException, so no later filter runs.
        if (!valid)
            throw new IOException("signature is not valid!");
        return this;
    }

    public SimpleUnilateralAuthentication decryptPartnerKey() throws IOException
    {
        try
        {
            // Decrypts with the local private key; a DecodeException becomes an IOException
            // carrying its message.
            key = asymmetricCryptoCodecFactory.
                getDecryptor((PrivateKey)keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null)).
                decode(encryptedKey);
        } catch (DecodeException e)
        {
            throw new IOException("failed to decrypt key of partner " + e.getMessage());
        }
        // Decodes the recovered bytes exactly as createSymmetricKey does on the client, giving
        // both sides the same session key.
        params.setSessionKey(KeyGenerator.getInstance(
            symmetricCryptoCodecFactory.getKeyAlgorithm()).decodeKey(key));
        return this;
    }

    /**
     * These four methods return this unchanged and touch no state; they only let the chain in the
     * filter read as sentences.
     */
    public SimpleUnilateralAuthentication inTheFirstStep()
    {
        return this;
    }

    public SimpleUnilateralAuthentication inTheSecondStep()
    {
        return this;
    }

    public SimpleUnilateralAuthentication then()
    {
        return this;
    }

    public SimpleUnilateralAuthentication and()
    {
        return this;
    }
}
