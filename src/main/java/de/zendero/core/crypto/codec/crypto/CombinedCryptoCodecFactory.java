/*
 * Encrypts a stream with a fresh symmetric key and puts that key, encrypted with the asymmetric
 * key, in front of the ciphertext. Encoding creates the key, writes its encrypted form to the
 * output, then returns the symmetric encoder stream on that same output. Decoding reads the
 * header, decrypts it, rebuilds the key through KeyGenerator and returns the symmetric decoder
 * over the rest of the input. The byte-array methods run the stream methods over in-memory
 * buffers.
 */
package de.zendero.core.crypto.codec.crypto;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyGeneratorException;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.Decoder;
import de.zendero.core.util.codec.EncodeException;
import de.zendero.core.util.codec.Encoder;
import de.zendero.core.util.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CombinedCryptoCodecFactory extends CryptoCodecFactory {

	private final AsymmetricCryptoCodecFactory asymmetricFactory;
	private final SymmetricCryptoCodecFactory symmetricFactory;

	public CombinedCryptoCodecFactory(AsymmetricCryptoCodecFactory asymmetricFactory, SymmetricCryptoCodecFactory symmetricFactory) {
		this.asymmetricFactory = asymmetricFactory;
		this.symmetricFactory = symmetricFactory;
	}

	/**
	 * Encryptor and decryptor are the same inner type bound to the given asymmetric key; only the
	 * method called on it differs.
	 */
	@Override
	public Encoder getEncryptor(Key key) throws CryptoCodecFactoryException {
		return new CombinedCryptor(key);
	}

	@Override
	public Decoder getDecryptor(Key key) throws CryptoCodecFactoryException {
		return new CombinedCryptor(key);
	}

	@Override
	public String getMethodName() {
		// Joins both names with a hyphen, so an asymmetric name A with the symmetric name
		// no-encryption gives A-no-encryption.
		return new StringBuffer().append(asymmetricFactory.getMethodName()).append("-").append(symmetricFactory.getMethodName())
				.toString();
	}

	public AsymmetricCryptoCodecFactory getAsymetricFactory() {
		return asymmetricFactory;
	}

	public SymmetricCryptoCodecFactory getSymetricFactory() {
		return symmetricFactory;
	}

	private final class CombinedCryptor implements Encoder, Decoder {

		private final CombinedCryptoCodecFactory factory = CombinedCryptoCodecFactory.this;

		private final Key asymetricKey;

		public CombinedCryptor(Key asymetricKey) {
			this.asymetricKey = asymetricKey;
		}

		public OutputStream getStreamEncoder(OutputStream out) throws EncodeException {
			Key symetricKey;
			try {
				// A new symmetric key is created on each call, so every encoded stream carries its
				// own key.
				symetricKey = factory.symmetricFactory.createKey();

			} catch (CryptoCodecFactoryException e) {
				throw new EncodeException("failed to create symmetric key", e);
			}

			byte[] symKeyEnc;
			try {
				symKeyEnc = factory.asymmetricFactory.getEncryptor(asymetricKey).encode(symetricKey.getEncoded());
			} catch (CryptoCodecFactoryException e) {
				throw new EncodeException("failed to get assymetric encryptor");
			}
			try {
				// The encrypted key must go out before any ciphertext, because getStreamDecoder
				// reads it first from the same stream.
				StreamUtils.writeMessage(symKeyEnc, out);
			} catch (IOException e) {
				throw new EncodeException("failed to encrypto symmetric key");
			}

			return factory.symmetricFactory.getEncryptor(symetricKey).getStreamEncoder(out);
		}

		public InputStream getStreamDecoder(InputStream in) throws EncodeException {

			byte[] symKeyEnc;
			try {
				// Consumes the key header, leaving the input at the start of the symmetric
				// ciphertext.
				symKeyEnc = StreamUtils.readMessage(in);
			} catch (IOException e) {
				throw new DecodeException("failed to read symmetric key", e);
			}

			byte[] symetricKeyEncoded;
			try {
				symetricKeyEncoded = factory.asymmetricFactory.getDecryptor(asymetricKey).decode(symKeyEnc);
			} catch (CryptoCodecFactoryException e) {
				throw new DecodeException("failed to get assymmetric decryptor", e);
			}
			Key symetricKey;
			try {
				// Rebuilding works only if the decoding side uses the same symmetric factory's key
				// algorithm as the encoding side.
				symetricKey = KeyGenerator.getInstance(factory.symmetricFactory.getKeyAlgorithm()).decodeKey(symetricKeyEncoded);
			} catch (KeyGeneratorException e) {
				throw new DecodeException("failed to decode symmetric key!", e);
			}

			return factory.symmetricFactory.getDecryptor(symetricKey).getStreamDecoder(in);
		}

		public byte[] encode(byte[] data) throws EncodeException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// The buffer ends up holding the encrypted key header followed by the encoded
				// data.
				getStreamEncoder(out).write(data);
			} catch (IOException e) {
				throw new EncodeException("failed to encode data", e);
			}
			return out.toByteArray();
		}

		public byte[] decode(byte[] data) throws DecodeException {
			InputStream in = getStreamDecoder(new ByteArrayInputStream(data));
			try {
				return StreamUtils.readAll(in);
			} catch (IOException e) {
				throw new DecodeException("failed to decode data", e);
			}
		}

	}

}
