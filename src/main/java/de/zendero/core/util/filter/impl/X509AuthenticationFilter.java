/*
 * Connection filter that, when the parameters hold no session key yet, runs the X509Authentication
 * handshake to set one, then passes the unchanged streams on to the rest of the chain. Server and
 * client run the same steps in mirrored order so that each read on one end meets a write on the
 * other: the server first sends its nonce and optionally its common name and certificate, the
 * client then sends its nonce, encrypted key and signature, and the server answers with its own
 * key and signature. Both ends must agree on the certificate, common-name and resolver settings.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.cert.CertificateResolver;
import de.zendero.core.crypto.digest.DigestFactory;
import de.zendero.core.crypto.digest.DigestFunction;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.func.BinaryFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class X509AuthenticationFilter implements ConnectionFilter, Configurable, KeystoreAware {

  private CertificateResolver certificateResolver;
  private boolean sendCertificate = true;
  private boolean sendCommonName = false;
  private boolean resolveByCommonName = false;
  private BinaryFunction keyCombinationFunction;
  private KeyStore keystore;

  public X509AuthenticationFilter() {
    // The default key combination is a DigestFunction around a SHA-1 digest;
    // setKeyCombinationFunction can replace it.
    this.keyCombinationFunction = new DigestFunction(DigestFactory.getInstance("SHA-1").createDigest());
  }

  public X509AuthenticationFilter(KeyStore keystore) {
    this.keystore = keystore;
    this.keyCombinationFunction = new DigestFunction(DigestFactory.getInstance("SHA-1").createDigest());
  }

  public X509AuthenticationFilter(KeyStore keystore, DigestFactory digestFactory) {
    this.keystore = keystore;
    this.keyCombinationFunction = new DigestFunction(digestFactory.createDigest());
  }

  @Override
  public void setKeystore(KeyStore keystore) {
    this.keystore = keystore;
  }

  @Override
  public void configure(final Configuration conf) throws ConfigurationException {
    // Only sendCertificate is read from the configuration, defaulting to its current value; the
    // other flags are set only through setters.
    this.sendCertificate = conf.getBoolean("sendCertificate", this.sendCertificate);
  }

  public void setCertificateResolver(CertificateResolver certificateResolver) {
    this.certificateResolver = certificateResolver;
  }

  public void setSendCertificate(boolean sendCertificate) {
    this.sendCertificate = sendCertificate;
  }

  public void setKeyCombinationFunction(BinaryFunction keyCombinationFunction) {
    this.keyCombinationFunction = keyCombinationFunction;
  }

  public void setSendCommonName(boolean sendCommonName) {
    this.sendCommonName = sendCommonName;
  }

  public void setResolveByCommonName(boolean resolveByCommonName) {
    this.resolveByCommonName = resolveByCommonName;
  }

  public void setStorePath(String storePath) {
    // Replaces any keystore given to a constructor or setKeystore; whichever call comes last wins.
    keystore = KeyStore.getInstance(storePath);
  }

  @Override
  public void doFilter(InputStream in, OutputStream out, ConnectionParameters params,
      ConnectionFilterChain filterChain) throws IOException {

    boolean theCertificateShouldBeSent = sendCertificate;
    boolean theCnShouldBeSent = sendCommonName;
    boolean byResolvingWithCn = resolveByCommonName;
    boolean weAreOnServerSide = params.isServerSide();
    final boolean sessionAlreadyEstablished;

    // A session key already in the parameters means no handshake is run and the chain continues
    // directly.
    if (params.getSessionKey() != null)
      sessionAlreadyEstablished = true;
    else
      sessionAlreadyEstablished = false;
    if (sessionAlreadyEstablished) {
        filterChain.doFilter(in, out, params);
    }
    else {

      if (weAreOnServerSide) {

        // Server order: send nonce, common name and certificate first, then read and verify the
        // client's nonce, certificate, encrypted key and signature, and only then create, send and
        // sign its own key.
        X509Authentication.begin(in, out, params)

            .withKeyStore(this.keystore)

            // Step 1
            .inTheFirstStep().ifNonceHasNotAlreadyBeenEstablished().generateNonce().and()
            .sendNonceToThePartner().then()

            .inCase(theCnShouldBeSent).sendCommonNameToPartner().then()

            .inCase(theCertificateShouldBeSent).sendCertificateToPartner()

            // Step 2
            .inTheSecondStep().retrieveNonceOfPartner().then()
            .ifPartnerCertificateCannotBeResolvedWith(this.certificateResolver, byResolvingWithCn)
            .loadCertificateFromPartner().and().verifyTheCertificate().then()
            .readEncryptedKeyFromPartner().then().readSignatureFromPartner().and().verifySignature()
            .then().decryptPartnerKey()

            // Step 3
            .inTheThirdStep().createSymmetricKey().and().encryptTheKeyForPartner().and()
            .sendEncryptedKeyToPartner().then().createSignatureOverAllSentData().and()
            .sendSignatureToPartner().then()
            .combineOwnAndPartnerKeyWith(this.keyCombinationFunction);

      }
      else { // client side

        // Client order mirrors the server: read the server's nonce and certificate first, then
        // send its own nonce, common name, certificate, encrypted key and signature, and finally
        // read and verify the server's key and signature.
        X509Authentication.begin(in, out, params)

            .withKeyStore(this.keystore)

            // step 1
            .inTheFirstStep().retrieveNonceOfPartner().then()
            .ifPartnerCertificateCannotBeResolvedWith(this.certificateResolver, byResolvingWithCn)
            .loadCertificateFromPartner().and().verifyTheCertificate()

            // step2
            .inTheSecondStep().ifNonceHasNotAlreadyBeenEstablished().generateNonce().and()
            .sendNonceToThePartner().then()

            .inCase(theCnShouldBeSent).sendCommonNameToPartner().then()

            .inCase(theCertificateShouldBeSent).sendCertificateToPartner().then()

            .createSymmetricKey().and().encryptTheKeyForPartner().and().sendEncryptedKeyToPartner()
            .then().createSignatureOverAllSentData().and().sendSignatureToPartner()

            // Step 3
            .inTheThirdStep().readEncryptedKeyFromPartner().then().readSignatureFromPartner().and()
            .verifySignature().then().decryptPartnerKey().and()
            .combineOwnAndPartnerKeyWith(this.keyCombinationFunction);

      }

      // Reached only after the handshake has set the session key, since any failing step throws
      // before this call.
      filterChain.doFilter(in, out, params);
    }
  }
}
