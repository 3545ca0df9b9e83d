package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateException;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateResolver;
import de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.nonce.NonceGenerator;
import de.zendero.core.crypto.nonce.NonceGeneratorFactory;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.crypto.signature.SignatureVerifier;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Client side of the mutual authentication handshake.
 * <br/>
 * The client reads the server nonce and the server certificate (or resolves it),
 * checks the certificate against the root certificate, sends its nonce, optionally
 * its own certificate, its encrypted key part and a signature. It then reads the
 * encrypted server key part and the server signature. The session key is the
 * xor of both key parts.
 */
public class ClientAuthenticationFilter implements ConnectionFilter {

    private static final Logger log = Logger.getLogger(ClientAuthenticationFilter.class);

    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    private CertificateResolver certificateResolver;

    private NonceGenerator nonceGenerator;

    private KeyStore keystore;

    private boolean sendCertificate;

    //--------------------------------------------------------------------------
    // CONSTRUCTOR
    //--------------------------------------------------------------------------

    /**
     * constructor
     */
    public ClientAuthenticationFilter(KeyStore keystore) {
        this.nonceGenerator = NonceGeneratorFactory.getInstance().createNonceGenerator();
        this.sendCertificate = true;
        this.keystore = keystore;
    }

    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------

    /**
     * sets the certificate resolver. if set, the server certificate is
     * resolved instead of being read from the connection.
     * @param certificateResolver the certificate resolver
     */
    public void setCertificateResolver(CertificateResolver certificateResolver) {
        this.certificateResolver = certificateResolver;
    }

    /**
     * configures, if the local certificate is sent to the server.
     * @param sendCertificate yes, if the local certificate shall be sent
     */
    public void setSendCertificate(boolean sendCertificate) {
        this.sendCertificate = sendCertificate;
    }

    /**
     * implements ConnectionFilter
     * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params, ConnectionFilterChain chain) throws IOException {
        if (params.getSessionKey() != null) {
            log.info("session activated");
            chain.doFilter(in, out, params);
        } else {
            AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory = params.getAsymmetricCryptoCodecFactory();
            SignatureFactory signatureFactory = params.getSignatureFactory();
            SymmetricCryptoCodecFactory symmetricCryptoCodecFactory = params.getSymmetricCryptoCodecFactory();

            //read sn
            byte[] serverNonce = new byte[nonceGenerator.getNonceLength()];
            StreamUtils.readFully(in, serverNonce);

            //read server certificate
            Certificate serverCertificate;
            if (certificateResolver == null) {
                byte[] serverCertificateBytes = StreamUtils.readMessage(in);
                serverCertificate = CertificateFactory.getInstance("X.509").readCertificate(serverCertificateBytes);
            } else {
                serverCertificate = certificateResolver.resolveCertificate(params.getRemoteAddress());
                if (serverCertificate == null) {
                    throw new IOException("failed to resolve certificate");
                }
            }

            //verify certificate (must have been signed from root certificate)
            try {
                boolean isVerified = serverCertificate.verify(keystore.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME));
                if (!isVerified) {
                    throw new CertificateException("Verification of certificate " + serverCertificate.getDN() + " with root certificate "
                        + "failed.", 3);
                }
            } catch (CertificateException e) {
                throw new IOException("certificate was not signed by root cert");
            }

            byte[] clientNonce = (byte[]) params.getParameter("nonce");
            if (clientNonce == null) {
                clientNonce = nonceGenerator.generateNonce();
                out.write(clientNonce);
                out.flush();
            }

            //write local certificate
            if (sendCertificate) {
                StreamUtils.writeMessage(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getEncoded(), out);
                out.flush();
            }

            byte[] clientKey = symmetricCryptoCodecFactory.createKey().getEncoded();
            byte[] encryptedKey = asymmetricCryptoCodecFactory.getEncryptor(serverCertificate.getPublicKey()).encode(clientKey);
            StreamUtils.writeMessage(encryptedKey, out);
            out.flush();

            //signature data to prove client authentication
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            //write dn
            bout.write(serverCertificate.getDN().getBytes("UTF-8"));

            //write nonces
            //bind authentication to client nonce
            bout.write(clientNonce);

            //bind authentication to server nonce
            bout.write(serverNonce);

            //bind authentication to client key
            bout.write(clientKey);

            //sign with local private key
            PrivateKey localPrivate = (PrivateKey) (keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null));
            byte[] signature = signatureFactory.getSignatureGenerator(localPrivate).sign(bout.toByteArray());
            out.write(signature);
            out.flush();

            //remember remote party
            params.setRemoteCertificate(serverCertificate);

            //read server key
            byte[] serverKeyEncrypted = StreamUtils.readMessage(in);
            byte[] serverKey = asymmetricCryptoCodecFactory.getDecryptor(localPrivate).decode(serverKeyEncrypted);

            SignatureVerifier signatureVerifier = signatureFactory.getSignatureVerifier(serverCertificate.getPublicKey());
            byte[] serverSignature = new byte[signatureVerifier.getSignatureLength()];
            StreamUtils.readFully(in, serverSignature);

            bout.reset();

            //write dn
            bout.write(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN().getBytes("UTF-8"));
            bout.write(serverNonce);
            bout.write(clientNonce);
            bout.write(serverKey);

            boolean valid = signatureFactory.getSignatureVerifier(serverCertificate.getPublicKey()).verify(bout.toByteArray(), serverSignature);

            bout.close();

            if (!valid) {
                throw new IOException("signature is not valid!");
            }

            byte[] keyBytes = Arrays.xor(serverKey, clientKey);
            Key key = KeyGenerator.getInstance(symmetricCryptoCodecFactory.getKeyAlgorithm()).decodeKey(keyBytes);
            params.setSessionKey(key);


            chain.doFilter(in, out, params);
        }

    }


}
