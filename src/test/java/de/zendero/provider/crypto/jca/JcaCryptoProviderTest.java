/*
 * Checks JcaCryptoProvider through the core factories, the same way the program reaches it.
 * Setting the provider property in @BeforeClass must come before ProviderInstance.CRYPTO_PROVIDER
 * is used, and that method also makes one RSA key pair that the signature, RSA-AES and certificate
 * tests share. The tests cover AES with byte arrays and streams, the encrypting store, SHA1withRSA
 * signatures, reading back an encoded private key, RSA-AES, HMAC-SHA1, SHA-1 digests, name lookup
 * per service type, and X.509 issuing and verifying.
 */
package de.zendero.provider.crypto.jca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.ProviderInstance;
import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.cert.CertificateSigningRequest;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.digest.Digest;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.key.AsymmetricKeyGenerator;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.key.KeyPair;
import de.zendero.core.crypto.key.PrivateKey;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.mac.MacGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.codec.DecodeException;
import de.zendero.core.util.codec.binary.Hex;
import de.zendero.core.util.store.EncryptingPersistenceStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JCA provider as a program uses it: through the factories of de.zendero.core.crypto.
 */
public class JcaCryptoProviderTest {

    /**
     * Made once in registerProvider and only read by the tests.
     */
    private static KeyPair rsa;

    @BeforeClass
    public static void registerProvider() {
        // The property names the provider class. The next assertion confirms that
        // ProviderInstance.CRYPTO_PROVIDER resolved to it.
        SystemUtils.setProperty(CryptoProvider.PROVIDER_PROPERTY, JcaCryptoProvider.class.getName());
        assertTrue(ProviderInstance.CRYPTO_PROVIDER instanceof JcaCryptoProvider);
        AsymmetricKeyGenerator generator = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
        // 1024 bits gives a 128-byte modulus, which later fixes the signature length at 128 bytes.
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
    }

    @Test
    public void aesEncodesAndDecodes() {
        SymmetricCryptoCodecFactory aes = (SymmetricCryptoCodecFactory) CryptoCodecFactory.getInstance("AES");
        Key key = aes.createKey();
        // 16 bytes is a 128-bit AES key.
        assertEquals(16, key.getEncoded().length);
        byte[] plain = "open the door, please".getBytes();

        byte[] first = aes.getEncryptor(key).encode(plain);
        byte[] second = aes.getEncryptor(key).encode(plain);
        // a fresh IV every time: equal plain texts do not give equal cipher texts
        assertFalse(java.util.Arrays.equals(first, second));
        assertArrayEquals(plain, aes.getDecryptor(key).decode(first));
        assertArrayEquals(plain, aes.getDecryptor(key).decode(second));
        // The test expects decoding with another fresh key to return bytes that differ from the
        // plain text, not to throw.
        assertFalse(java.util.Arrays.equals(plain, aes.getDecryptor(aes.createKey()).decode(first)));
    }

    @Test(expected = DecodeException.class)
    public void aesRejectsDataShorterThanTheIv() {
        CryptoCodecFactory aes = CryptoCodecFactory.getInstance("AES");
        // Five bytes cannot hold the IV that the decryptor expects ahead of the cipher text, so
        // decode must throw DecodeException.
        aes.getDecryptor(new SymmetricKey(new byte[16])).decode(new byte[5]);
    }

    /**
     * Encrypted records written one after another into one stream read back one by one, as the
     * encrypting store does: the decoding stream must not read into the next record.
     */
    @Test
    public void aesStreamDecoderReadsNoFurtherThanAsked() throws Exception {
        CryptoCodecFactory aes = CryptoCodecFactory.getInstance("AES");
        // A fixed key, so both records are encrypted and decrypted with the same key.
        Key key = new SymmetricKey(Hex.decodeString("000102030405060708090a0b0c0d0e0f"));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The first record comes from the byte-array encoder and the second from the stream
        // encoder, so both must produce a format that the stream decoder reads.
        file.write(aes.getEncryptor(key).encode("first".getBytes()));
        OutputStream encoder = aes.getEncryptor(key).getStreamEncoder(file);
        encoder.write("second".getBytes());
        // The encoder is flushed but never closed, so flushing alone must leave a complete record
        // in the buffer.
        encoder.flush();

        InputStream in = new ByteArrayInputStream(file.toByteArray());
        byte[] record = new byte[5];
        // A second decoder on the same stream then starts right at the second record. This only
        // works if this decoder read no bytes past its own record.
        assertEquals(5, aes.getDecryptor(key).getStreamDecoder(in).read(record));
        assertArrayEquals("first".getBytes(), record);
        InputStream decoder = aes.getDecryptor(key).getStreamDecoder(in);
        record = new byte[6];
        // Reads with the single-byte read. -1 afterwards shows the end of the record and of the
        // data.
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) decoder.read();
        }
        assertArrayEquals("second".getBytes(), record);
        assertEquals(-1, decoder.read());
    }

    /**
     * The encrypting store appends one encrypted element after the other to its file and reads
     * them back in a loop from one stream.
     */
    @Test
    public void encryptedStoreElementsReadBackOneByOne() throws Exception {
        SymmetricCryptoCodecFactory aes = (SymmetricCryptoCodecFactory) CryptoCodecFactory.getInstance("AES");
        EncryptingPersistenceStrategy strategy = new EncryptingPersistenceStrategy(aes.createKey(), aes);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(strategy.persistElement("first ticket"));
        file.write(strategy.persistElement("second ticket"));

        InputStream in = new ByteArrayInputStream(file.toByteArray());
        assertEquals("first ticket", strategy.resurrectElement(String.class, in));
        assertEquals("second ticket", strategy.resurrectElement(String.class, in));
        // Zero bytes left shows that both elements were read completely and nothing else was in
        // the data.
        assertEquals(0, in.available());
    }

    @Test
    public void rsaKeysSignAndVerifyWithSha1() {
        SignatureFactory signatures = SignatureFactory.getInstance("SHA1WITHRSA");
        byte[] data = "ticket 4711".getBytes();
        byte[] signature = signatures.getSignatureGenerator(rsa.getPrivateKey()).sign(data);

        // An RSA signature is as long as the modulus: 1024 bits / 8 = 128 bytes.
        assertEquals(128, signature.length);
        assertTrue(signatures.getSignatureVerifier(rsa.getPublicKey()).verify(data, signature));
        // Changing one character of the data must make the same signature fail.
        assertFalse(signatures.getSignatureVerifier(rsa.getPublicKey()).verify("ticket 4712".getBytes(), signature));
    }

    /**
     * A private key stored as PKCS#8 bytes and decoded again (ASN1Util) still signs for the
     * public key of the pair, and its public key is rebuilt from it.
     */
    @Test
    public void rsaPrivateKeySurvivesEncoding() {
        // The private key's encoded form is decoded back through the RSA key generator. The public
        // key it yields is compared with the pair's by encoding.
        PrivateKey decoded = (PrivateKey) KeyGenerator.getInstance("RSA").decodeKey(rsa.getPrivateKey().getEncoded());
        assertArrayEquals(rsa.getPublicKey().getEncoded(), decoded.getPublicKey().getEncoded());

        SignatureFactory signatures = SignatureFactory.getInstance("SHA1WITHRSA");
        byte[] data = "ticket 4711".getBytes();
        byte[] signature = signatures.getSignatureGenerator(decoded).sign(data);
        // A signature from the decoded key must verify with the original pair's public key.
        assertTrue(signatures.getSignatureVerifier(rsa.getPublicKey()).verify(data, signature));
    }

    @Test
    public void rsaAesEncodesForThePublicKey() {
        CryptoCodecFactory rsaAes = CryptoCodecFactory.getInstance("RSA-AES");
        assertEquals("RSA-AES", rsaAes.getMethodName());
        // 3000 bytes is far longer than the 128-byte RSA modulus. The byte cast wraps, so for
        // example i = 200 gives -56.
        byte[] plain = new byte[3000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }

        byte[] encrypted = rsaAes.getEncryptor(rsa.getPublicKey()).encode(plain);
        // Encrypt with the public key, decrypt with the private key.
        assertArrayEquals(plain, rsaAes.getDecryptor(rsa.getPrivateKey()).decode(encrypted));
    }

    /**
     * RFC 2202 test case 1.
     */
    @Test
    public void hmacSha1() {
        MacGeneratorFactory factory = MacGeneratorFactory.getInstance("HMAC/SHA1");
        byte[] keyBytes = new byte[20];
        java.util.Arrays.fill(keyBytes, (byte) 0x0b);
        // RFC 2202 case 1: a 20-byte key of 0x0b and the data "Hi There".
        MacGenerator mac = factory.getMacGenerator(new SymmetricKey(keyBytes));
        byte[] data = "Hi There".getBytes();

        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", Hex.encodeBytes(mac.generateMac(data)));
        // "Hi " (the first three bytes) and then "There" must give the same MAC as one call. This
        // also shows that generateMac left no input behind.
        mac.update(data, 0, 3);
        mac.update("There".getBytes());
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", Hex.encodeBytes(mac.doFinal()));
    }

    @Test
    public void sha1Digest() {
        Digest digest = DigestFactory.getInstance("SHA-1").createDigest();
        digest.update("abc".getBytes());
        // The SHA-1 of "abc" is the well-known test vector.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.encodeBytes(digest.digest()));
        // digest() starts over
        digest.update("abc".getBytes());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.encodeBytes(digest.digest()));
    }

    @Test
    public void namesResolvePerServiceType() {
        CryptoProvider provider = ProviderInstance.CRYPTO_PROVIDER;
        // The only symmetric method is AES and the only asymmetric one is RSA, in
        // Collection.toString's bracket form.
        assertEquals("[AES]", CryptoCodecFactory.getAvailableSymmetricMethods().toString());
        assertEquals("[RSA]", CryptoCodecFactory.getAvailableAsymetricMethods().toString());
        // The same name resolves per service type. "AES" gives a key generator that decodes 16
        // bytes into a SymmetricKey, but no signature factory. An unknown name gives null, not an
        // exception.
        assertTrue(KeyGenerator.getInstance("AES").decodeKey(new byte[16]) instanceof SymmetricKey);
        assertNull(CryptoCodecFactory.getInstance("DES"));
        assertNull(provider.getImplementation(SignatureFactory.class, "AES"));
        // each call gives a new generator, so initializing one does not change another
        assertFalse(KeyGenerator.getInstance("RSA") == KeyGenerator.getInstance("RSA"));
    }

    @Test
    public void x509CertificateIsIssuedAndVerified() {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Validity runs from one minute before now to one hour after, so the certificate is
        // already valid when checked.
        long now = System.currentTimeMillis();
        CertificateSigningRequest csr = new CertificateSigningRequest("CN=lock-ab12,OU=locks,O=test,L=Berlin,ST=Berlin,C=DE",
                rsa.getPublicKey().getEncodedKey(), new Date(now - 60000), new Date(now + 3600000));
        AsymmetricKeyGenerator generator = (AsymmetricKeyGenerator) KeyGenerator.getInstance("RSA");
        // A second pair, from a fresh generator, acts as the issuing root.
        KeyPair root = generator.generateKeyPair();

        Certificate issued = factory.generateCertificate(csr, "CN=root,OU=ca,O=test,L=Berlin,ST=Berlin,C=DE", root.getPrivateKey());
        // Parsing the encoded bytes means the checks run on a read certificate, not on the object
        // just built.
        Certificate read = factory.readCertificate(issued.getEncoded());
        // getCN returns only the CN value, not the whole subject.
        assertEquals("lock-ab12", read.getCN());
        assertTrue(read.verify(root.getPublicKey()));
        // The subject's own key did not sign the certificate, so it must not verify it.
        assertFalse(read.verify(rsa.getPublicKey()));
        assertArrayEquals(rsa.getPublicKey().getEncoded(), read.getPublicKey().getEncoded());
        read.isValid();
    }
}
