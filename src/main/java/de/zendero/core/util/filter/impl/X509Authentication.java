/*
 * Carries out one side of a mutual certificate-based key exchange over a stream pair, as a chain
 * of steps that each return the same object. The steps exchange nonces, obtain the partner's
 * certificate and check it against the keystore root, send a symmetric key encrypted under the
 * partner's public key with a signature over it, then verify the partner's signature and decrypt
 * the partner's key. Every step reads or writes instance fields set by earlier steps, so the chain
 * must set nonces, certificate and keys before anything reads them. The two keys are finally
 * combined into the session key stored in the connection parameters.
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
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.func.BinaryFunction;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.normalize.CommunicateDnNormalizer;
import de.zendero.core.util.normalize.NormalizeException;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class X509Authentication {
  final ConnectionParameters params;

  private static final String certificateFormat = "X.509";

  /**
   * Shared by all instances; its nonce length also fixes how many bytes retrieveNonceOfPartner
   * reads, so both ends must use the same nonce length.
   */
  private static final NonceGenerator nonceGenerator = NonceGeneratorFactory.getInstance().createNonceGenerator();
  private static final CommunicateDnNormalizer dnNormalizer = new CommunicateDnNormalizer();

  private final InputStream in;
  private final OutputStream out;
  private Certificate partnerCertificate;
  private byte[] partnerNonce;
  /**
   * Package-visible together with localKey and nonceAlreadyEstablished, unlike the other state
   * fields.
   */
  byte[] partnerKey;
  private byte[] encryptedPartnerKey;
  private byte[] partnerSignature;
  private byte[] localNonce;
  byte[] localKey;
  /**
   * Set only by inCase and kept until the next inCase call; sendCommonNameToPartner and
   * sendCertificateToPartner write only while it is true.
   */
  private boolean lastFlag;
  private KeyStore keystore;
  private final SignatureFactory signatureFactory;
  private final AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory;
  private byte[] encryptedLocalKey;
  private byte[] localSignature;
  private final SymmetricCryptoCodecFactory symmetricCryptoCodecFactory;
  private final KeyGenerator symmetricKeyGenerator;

  /**
   * True when the local nonce came from the connection parameters; sendNonceToThePartner then
   * writes nothing, so the partner must already hold that nonce.
   */
  boolean nonceAlreadyEstablished;

  X509Authentication(InputStream in, OutputStream out,
      ConnectionParameters params) {
    this.in = in;
    this.out = out;
    this.params = params;
    asymmetricCryptoCodecFactory = params
        .getAsymmetricCryptoCodecFactory();
    signatureFactory = params.getSignatureFactory();
    symmetricCryptoCodecFactory = params
        .getSymmetricCryptoCodecFactory();
    symmetricKeyGenerator = params.getSymmetricKeyGenerator();

  }

  public static X509Authentication begin(InputStream in, OutputStream out, ConnectionParameters params) {
    return new X509Authentication(in, out, params);
  }


  public X509Authentication withKeyStore(KeyStore keystore) {
    this.keystore = keystore;
    return this;
  }


  public X509Authentication retrieveNonceOfPartner() throws IOException {
    // The nonce arrives with no length prefix, so the buffer size comes from the local generator.
    this.partnerNonce = new byte[nonceGenerator.getNonceLength()];
    StreamUtils.readFully(in, partnerNonce);
    return this;
  }


  public X509Authentication ifPartnerCertificateCannotBeResolvedWith(CertificateResolver certificateResolver, boolean resolveWithCommonName)
      throws IOException {
    // A null resolver leaves partnerCertificate unset so that loadCertificateFromPartner reads it
    // from the stream; otherwise the name is read from the stream or taken from the remote
    // address, and a null result aborts with an IOException.
    if(certificateResolver != null){
      String resolveName;
      if(resolveWithCommonName)
        resolveName = StreamUtils.readString(in, 50);
      else
        resolveName = params.getRemoteAddress();

      partnerCertificate = certificateResolver.resolveCertificate(resolveName);
      if (partnerCertificate == null) {
        throw new IOException("failed to resolve certificate");
      }
    }
    return this;
  }

  public X509Authentication sendCertificateToPartner() throws IOException {

    if(lastFlag){

      // Sent as raw encoded bytes with no length prefix; the receiver parses it with
      // CertificateFactory.readCertificate.
      byte encodedCert[] = keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getEncoded();

      out.write(encodedCert);

      out.flush();
    }

    return this;
  }

  public X509Authentication loadCertificateFromPartner() throws IOException {
    // When a resolver already supplied the certificate nothing is read here, so the partner must
    // not have sent one; the sendCertificate and resolver settings on both ends have to match.
    if (partnerCertificate == null)
      partnerCertificate = CertificateFactory.getInstance(certificateFormat).readCertificate(in);
    params.setRemoteCertificate(partnerCertificate);
    return this;
  }

  public X509Authentication verifyTheCertificate() throws IOException {

    try {
      // Checked against the keystore's root certificate; both a false result and a
      // CertificateException surface as IOException.
      boolean isVerified = partnerCertificate.verify(keystore.getCertificate(KeyStore.ROOT_CERTIFICATE_NAME));

      if (!isVerified)
        throw new IOException("Verification of certificate " + partnerCertificate.getDN() + " with root certificate " +
            "failed.");

      return this;
    } catch (CertificateException e) {
      throw new IOException("certificate is not verified: "+e.getMessage());
    }
  }


  public X509Authentication ifNonceHasNotAlreadyBeenEstablished() {
    // A nonce stored under "nonce" in the parameters is reused, and generateNonce then keeps it.
    localNonce = (byte[]) params.getParameter("nonce");
    nonceAlreadyEstablished = localNonce != null;
    return this;
  }

  public X509Authentication generateNonce() throws IOException {
    if(localNonce == null)
      localNonce = nonceGenerator.generateNonce();
    return this;
  }



  public X509Authentication sendNonceToThePartner() throws IOException {
    if(!nonceAlreadyEstablished){
      out.write(localNonce);
      out.flush();
    }
    return this;
  }

  public X509Authentication sendCommonNameToPartner() throws IOException {
    if(lastFlag) {
      StreamUtils.writeString(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME)
          .getCN(), out);
      out.flush();
    }
    return this;
  }

  public X509Authentication createSymmetricKey() {
    localKey = symmetricCryptoCodecFactory.createKey().getEncoded();
    return this;
  }



  public X509Authentication encryptTheKeyForPartner() {
    // Uses partnerCertificate, so this must follow loadCertificateFromPartner or a successful
    // resolve.
    encryptedLocalKey = asymmetricCryptoCodecFactory.getEncryptor(partnerCertificate
        .getPublicKey()).encode(localKey);
    return this;
  }

  public X509Authentication sendEncryptedKeyToPartner() throws IOException {
    // Written as a message through StreamUtils, matching readEncryptedKeyFromPartner on the other
    // end, which reads it with readMessage and a limit of 5000.
    StreamUtils.writeMessage(encryptedLocalKey, out);
    out.flush();
    return this;
  }

  public X509Authentication createSignatureOverAllSentData() throws IOException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    String dn;
    try {
      dn = dnNormalizer.normalize(partnerCertificate.getDN());
    } catch (NormalizeException e) {
      throw new IOException("Dn could not be normalized.");
    }

    // Signed bytes are the partner's normalized DN in UTF-8, then the local nonce, the partner
    // nonce and the encrypted local key; verifySignature on the partner rebuilds them from its own
    // view, so this order must mirror that method.
    bout.write(StringUtils.encodeUtf8String(dn));
    bout.write(localNonce);
    bout.write(partnerNonce);
    bout.write(encryptedLocalKey);
    localSignature = signatureFactory.getSignatureGenerator((PrivateKey) keystore
        .getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null)).sign(bout.toByteArray());
    return this;
  }

  public X509Authentication sendSignatureToPartner() throws IOException {
    // Raw signature bytes with no length prefix; the receiver reads exactly the length reported by
    // the verifier for this side's public key.
    out.write(localSignature);
    out.flush();
    return this;
  }

  public X509Authentication readEncryptedKeyFromPartner() throws IOException {
    encryptedPartnerKey = StreamUtils.readMessage(in, 5000);
    return this;
  }

  public X509Authentication readSignatureFromPartner() throws IOException {
    SignatureVerifier signatureVerifier = signatureFactory.getSignatureVerifier(partnerCertificate
        .getPublicKey());
    // The expected length comes from the verifier for the partner's public key, so the certificate
    // must be known before this read.
    partnerSignature = new byte[signatureVerifier.getSignatureLength()];
    StreamUtils.readFully(in, partnerSignature);
    return this;
  }

  public X509Authentication verifySignature() throws IOException {

    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    String dn;
    try {
      dn = dnNormalizer.normalize(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME)
          .getDN());
    } catch (NormalizeException e) {
      throw new IOException("Dn could not be normalized.");
    }

    // Rebuilds what the partner signed: the partner signed over its partner's DN, which is the
    // local DN, and wrote its own nonce first, so partnerNonce comes before localNonce here.
    bout.write(StringUtils.encodeUtf8String(dn));
    bout.write(partnerNonce);
    bout.write(localNonce);
    bout.write(encryptedPartnerKey);
    boolean valid = signatureFactory.getSignatureVerifier(partnerCertificate.getPublicKey()).verify
        (bout.toByteArray(),partnerSignature);

    if (!valid)
      throw new IOException("signature is not valid!");
    return this;
  }

  public X509Authentication decryptPartnerKey() throws IOException {
    try {
      // Decrypts with the local private key; a DecodeException becomes an IOException.
      partnerKey = asymmetricCryptoCodecFactory.getDecryptor((PrivateKey) keystore
          .getKey(KeyStore.LOCAL_PRIVATE_KEY_NAME, null))
          .decode(encryptedPartnerKey);
    } catch (DecodeException e) {
      throw new IOException("failed to decrypt key of partner");
    }
    return this;
  }

  public X509Authentication combineOwnAndPartnerKeyWith(BinaryFunction keyCombiningFunction) {
    // Server key first and client key second on both ends, so both sides call evaluate with the
    // same arguments; for example, server key S and client key C give evaluate(S, C) on each side.
    byte firstKey[] = params.isServerSide() ? localKey : partnerKey;
    byte secondKey[] = params.isServerSide() ? partnerKey : localKey;
    byte[] keyBytes = (byte[]) keyCombiningFunction.evaluate(firstKey, secondKey);
    int keySize = symmetricCryptoCodecFactory.getKeyLength();

    // The combined bytes must reach the codec key length and are then cut to it; a 20-byte result
    // with a key length of 16 keeps its first 16 bytes.
    if (keyBytes.length < keySize)
      throw new RuntimeException("size of established key ist too small!");

    keyBytes = Arrays.head(keyBytes, keySize);
    Key key = symmetricKeyGenerator.decodeKey(keyBytes);
    params.setSessionKey(key);
    return this;
  }

  /**
   * This method and the ones below up to and() do nothing and return this, only to make call
   * chains read as sentences.
   */
  public X509Authentication inTheFirstStep() {
    return this;
  }

  public X509Authentication inTheSecondStep() {
    return this;
  }

  public X509Authentication inTheThirdStep() {
    return this;
  }

  public X509Authentication then(){
    return this;
  }

  public X509Authentication and() {
    return this;
  }

  public X509Authentication inCase(boolean b){
    lastFlag = b;
    return this;
  }

}
