/*
 * Runs the server half of a mutual authentication and agrees on a session key. It sends a server
 * nonce and, optionally, its certificate. It then reads the client nonce, gets the client
 * certificate, checks it against the root certificate, and reads the client's encrypted key half
 * and its signature. After that it sends its own encrypted key half and signature. The two halves
 * are combined into the session key, which is stored in params before the chain continues. The
 * crypto factories are taken from params, so a negotiation filter such as
 * SimpleProtocolNegotiationFilter must run earlier in the chain.
 */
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
import de.zendero.core.util.codec.DecodeException;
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
 * Filter to handle the authentication
 * 
 */
public class ServerAuthenticationFilter
	implements ConnectionFilter {
	
	private static final Logger log = Logger.getLogger(ServerAuthenticationFilter.class);
		
	/**
	 * When null, the client certificate is read from the stream. When set, it is looked up by the
	 * remote DN and nothing is read, so the client must send a certificate message only in the
	 * first case.
	 */
	private CertificateResolver certificateResolver;
	private NonceGenerator nonceGenerator;
	/**
	 * Decides whether the certificate message follows the nonce; the client must expect the same
	 * layout.
	 */
	private boolean sendCertificate = true;
		
	private KeyStore keystore;
	
	/**
	 * Create a new ServerAuthenticationFilter.
	 * 
	 * @param keystore key store to be used
	 */
	public ServerAuthenticationFilter(KeyStore keystore) {
		this.nonceGenerator = NonceGeneratorFactory.getInstance().createNonceGenerator();
		this.keystore = keystore;
	}
	
	/**
	 * Specify whether you want to send your certificate to the client
	 * or not. The default is true.
	 * 
	 * 
	 */
	public void setSendCertificate(boolean sendCertificate) {
		this.sendCertificate = sendCertificate;
	}
	
	
	/**
	 * Set the certificate CertificateResolver.
	 */
	public void setCertificateResolver(CertificateResolver certificateResolver) {
		this.certificateResolver = certificateResolver;
	}
		
	
	/* (non-Javadoc)
	 * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
	 */
	public void doFilter(InputStream in, OutputStream out, final ConnectionParameters params, 
		final ConnectionFilterChain chain)
		throws IOException {
		
		log.debug("authentication filter called");
		
		// A session key already present, for example one set by SessionFilter when it resumes a
		// session, means the peer was authenticated earlier, so the whole handshake is skipped.
		if (params.getSessionKey() != null) {
			log.debug("session activated");
			chain.doFilter(in, out, params);
			return;
		}

		final AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory;
		final SignatureFactory signatureFactory;
		final SymmetricCryptoCodecFactory symmetricCryptoCodecFactory;
		
		asymmetricCryptoCodecFactory = params.getAsymmetricCryptoCodecFactory();

		signatureFactory = params.getSignatureFactory();

		symmetricCryptoCodecFactory = params.getSymmetricCryptoCodecFactory();
				
		// SessionFilter puts its already sent nonce under "nonce" when it starts a new session.
		// Reusing it here avoids sending a second nonce and makes it the server nonce in both
		// signatures.
		byte[] serverNonce = (byte[]) params.getParameter("nonce");
		
		if (serverNonce == null) {		
			serverNonce = this.nonceGenerator.generateNonce();
					
			out.write(serverNonce);
			out.flush();
		}
		
		if (this.sendCertificate) {
			StreamUtils.writeMessage(
					this.keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getEncoded(), out);
			out.flush();
		}

		// The client nonce length comes from the local generator, so both sides must produce
		// nonces of the same length.
		byte[] clientNonce = new byte[this.nonceGenerator.getNonceLength()];
		StreamUtils.readFully(in, clientNonce);
		
		final Certificate clientCertificate;		
		
		if (this.certificateResolver == null) {
			
			byte[] clientCertificateBytes = StreamUtils.readMessage(in);
			clientCertificate = CertificateFactory.getInstance("X.509").readCertificate(clientCertificateBytes);
			
		} else {
			
			clientCertificate = this.certificateResolver.resolveCertificate(params.getRemoteDn());
		}
		params.setRemoteCertificate(clientCertificate);
						
		log.debug("verifying certificate...");
		
		try {
			// Any CertificateException, including the one thrown just below for a failed check,
			// becomes an IOException, so callers only see I/O failures.
			boolean isVerified = clientCertificate.verify(this.keystore.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME));
			if (!isVerified) {
				throw new CertificateException("Verification of certificate " + clientCertificate.getDN() +
					" with root certificate failed.", 3);
			}
		} catch (CertificateException e) {
			throw new IOException("certificate was not signed by root cert");
		}
		
		final byte[] clientKeyEncrypted;
		clientKeyEncrypted = StreamUtils.readMessage(in);
		
		final byte[] clientKey;
				
		try {
			// The client's key half arrives encrypted to this server's public key. A
			// DecodeException from the local private key is reported as an IOException.
			clientKey = asymmetricCryptoCodecFactory.getDecryptor(
					(PrivateKey) this.keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null)).
					decode(clientKeyEncrypted);
		} catch (DecodeException e) {

			throw new IOException("client message was not signed for this server");
		} 

		final SignatureVerifier signatureVerifier = signatureFactory.getSignatureVerifier(
				clientCertificate.getPublicKey());

		/*
		 * Verify client signature
		 */		
		byte[] clientSignature = new byte[signatureVerifier.getSignatureLength()];		
		// The signature has no length prefix; its size is the fixed length that the verifier
		// reports.
		StreamUtils.readFully(in, clientSignature);
		
		
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		// These are the bytes the client must have signed: server DN, client nonce, server nonce,
		// client key half, in that order. Binding both nonces to the key half ties the signature
		// to this exchange.
		bout.write(this.keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN().getBytes("UTF-8"));
		bout.write(clientNonce);
		bout.write(serverNonce);
		bout.write(clientKey);
		
		final boolean valid = signatureVerifier.verify(bout.toByteArray(), clientSignature);
		
		if (!valid) {
			
			throw new IOException("signature is not valid!");
		}

		// A fresh symmetric key serves only as the server's key half. Its encoded bytes are
		// encrypted to the client certificate's public key.
		final byte[] serverKey = symmetricCryptoCodecFactory.createKey().getEncoded();
		
		final byte[] encryptedKey = asymmetricCryptoCodecFactory.getEncryptor(clientCertificate.getPublicKey()).
			encode(serverKey);
		
		StreamUtils.writeMessage(encryptedKey, out);
		out.flush();
		
		// The buffer is reused for the server's own signed data. It mirrors the client's with the
		// roles swapped: client DN, server nonce, client nonce, server key half.
		bout.reset();
		
		bout.write(clientCertificate.getDN().getBytes("UTF-8"));
		bout.write(serverNonce);
		bout.write(clientNonce);
		bout.write(serverKey);
		
		byte[] sig = signatureFactory.getSignatureGenerator(
				(PrivateKey) this.keystore.getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null)).sign(bout.toByteArray());
		
		// Written raw without a length prefix, so the client reads it by the signature length it
		// expects.
		out.write(sig);
		
		// The session key depends on both key halves, so neither side alone chooses it. The
		// combined bytes are decoded with the key generator of the negotiated symmetric algorithm.
		final byte[] keyBytes = Arrays.xor(serverKey, clientKey);

		Key key = KeyGenerator.getInstance(symmetricCryptoCodecFactory.getKeyAlgorithm()).decodeKey(keyBytes);
		// SessionFilter reads this key after the chain returns and stores it in a new session.
		params.setSessionKey(key);
		
		chain.doFilter(in, out, params);
	}
}
