package de.zendero.provider.crypto.jca.signature;

import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.PublicKey;
import de.zendero.core.crypto.signature.SignatureException;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.crypto.signature.SignatureGenerator;
import de.zendero.core.crypto.signature.SignatureVerifier;
import de.zendero.core.util.log.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

/** 
 * the implementation by using SHA1 as digest algorithm and RSA as cryptographic algorithm
 */
public class SHA1RSASignatureFactory extends SignatureFactory {

	/**
	 * private logger instance
	 */
	private static final Logger log = Logger.getLogger( SHA1RSASignatureFactory.class );
	
	/**
	 * private key factory instance 
	 */
	private KeyFactory keyFactory = null;
	
	
	/**
	 * A simple constructor to init the SHA1 RSA Signature Factory
	 */
	public SHA1RSASignatureFactory(){
		super();
		
		// setup key factory
		try {
			this.keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException ex) {
			SHA1RSASignatureFactory.log.error("No implementation for RSA or SHA1withRSA found. ", ex);
		}
	}

	// methods
	
	/* (non-Javadoc)
	 * @see de.zendero.core.crypto.signature.SignatureFactory#getMethodName()
	 */
	public final String getMethodName() {
		return "SHA1WITHRSA";
	}

	/**
	 * Get a signature generator intance for the implementing algorithm 
	 * @param privatekey RSA private key
	 * @return SignatureGenerator new instance of a signature generator  
	 */
	public SignatureGenerator getSignatureGenerator(PrivateKey privatekey) throws SignatureException {
		
		// return instance of new SignatureGenerator
		return new SHA1RSASignatureGenerator(privatekey, this.keyFactory);
	}

	/**
	 * Get a signature verifier intance for the implementing algorithm 
	 * @param publickey RSA public key
	 * @return SignatureVerifier new instance of a new signature verifier object 
	 */
	public SignatureVerifier getSignatureVerifier(PublicKey publickey) throws SignatureException {
		
		return new SHA1RSASignatureVerifier(publickey, this.keyFactory);
	}

	/**
	 * A simple signature generator instance for SHA1 and RSA
	 */
	private static class SHA1RSASignatureGenerator implements SignatureGenerator {
		
		/**
		 * the JDK signature instance for SHA1 and RSA
		 */
		private Signature sha1rsa;
		
		/**
		 * A simple constructor 
		 * @param privatekey the private key for signing
		 * @param keyFactory the key factory object to generate key objects of the JDK
		 */
		public SHA1RSASignatureGenerator(final PrivateKey privatekey, final KeyFactory keyFactory){
			super();
			try {
				this.sha1rsa = Signature.getInstance("SHA1withRSA");
				this.sha1rsa.initSign((java.security.PrivateKey)privatekey.getNativeKey());
			} catch (NoSuchAlgorithmException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			} catch (InvalidKeyException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			}
		}
		
		/* (non-Javadoc)
		 * @see de.zendero.core.crypto.signature.SignatureGenerator#sign(byte[])
		 */
		public byte[] sign(final byte[] msg) throws SignatureException {
			try {
				this.sha1rsa.update(msg);
				return this.sha1rsa.sign();
			} catch (java.security.SignatureException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			}
		}
		
	}

	/**
	 * A simple signature verifier instance for SHA1 and RSA
	 */
	private static class SHA1RSASignatureVerifier implements SignatureVerifier {

		private int signatureLength = -1;
		
		/**
		 * the JDK signature instance for SHA1 and RSA
		 */
		private Signature sha1rsa;
		
		/**
		 * A simple constructor that is initializing the SHA-1 and RSA signature instance
		 * @param publickey Public key object to verify signature
		 * @param keyFactory the key factory object to generate key objects of the JDK
		 */
		public SHA1RSASignatureVerifier(final PublicKey publickey, final KeyFactory keyFactory){
			super();
			try {
				
				this.sha1rsa = Signature.getInstance("SHA1withRSA");
				final byte[] modulus = ((RSAPublicKey)publickey.getNativeKey()).getModulus().toByteArray();
				this.signatureLength = modulus.length - (modulus.length % 64);
				this.sha1rsa.initVerify((java.security.PublicKey)publickey.getNativeKey());
			} catch (NoSuchAlgorithmException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			} catch (InvalidKeyException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			}
		}
		
		/* (non-Javadoc)
		 * @see de.zendero.core.crypto.signature.SignatureVerifier#verify(byte[], byte[])
		 */
		public boolean verify(final byte[] msg, final byte[] signature) throws SignatureException {
			try {
				this.sha1rsa.update(msg);
				return this.sha1rsa.verify(signature);
			} catch (java.security.SignatureException ex) {
				throw new SignatureException(ex.getMessage(), ex);
			}
		}

		/* (non-Javadoc)
		 * @see de.zendero.core.crypto.signature.SignatureVerifier#getSignatureLength()
		 */
		public int getSignatureLength() {
			return this.signatureLength;
		}
		
	}

}
