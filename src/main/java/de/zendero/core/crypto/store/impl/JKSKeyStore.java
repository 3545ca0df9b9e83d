package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class JKSKeyStore extends AbstractJavaKeyStore {

  static Class jksKeyStoreClass;
  /**
   * The class is resolved by name once and cached in jksKeyStoreClass.
   */
  private static final Logger log = Logger.getLogger(jksKeyStoreClass == null ? (jksKeyStoreClass = classForName("de.zendero.core.crypto.store.impl.JKSKeyStore")) : jksKeyStoreClass);


  private Certificate localCertificate;
  private PrivateKey localPrivateKey;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // initCause keeps the original ClassNotFoundException attached to the error.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  public JKSKeyStore() {
    super("JKS", "keystore.jks");
  }
  
  public JKSKeyStore(String file) {
    super("JKS", "keystore.jks", file);
  }
  
  /**
   * We first try to fetch the entry from the keystore as a key.
   * If we could not find it, we try to find it as Certificate with this alias.
   * @return Key or Certificate as byte array
   */
  @Override
  public byte[] getData(String alias) throws KeyStoreException {
    Key key = null;
    byte[] data = null;
    
    try {
      // PASSWORD must match the password used in setKeyEntry in setData, or stored keys cannot
      // be read back.
      key = keystore.getKey(alias, PASSWORD.toCharArray());
      // Any failure here, including a null key for an alias that holds only a certificate, is
      // swallowed so that the certificate lookup is tried next.
      data = key.getEncoded();
    } catch (Exception ex) {
      /* knowingly ignored */
    }
    
    if (data == null) {
      try {
        Certificate cert = keystore.getCertificate(alias);
        data = cert.getEncoded();
      } catch (Exception ex) {
        /* knowingly ignored */
      }
    }

    if (data == null) {
      throw new KeyStoreException("Data with alias " + alias + " not found.");
    }

    return data;
  }

  /**
   * Stores the local certificate or the local private key, depending on the given alias.
   * The private key is written to the keystore together with the certificate
   * once both of them are known.
   */
  @Override
  public void setData(String alias, byte[] data) throws KeyStoreException {
    // Aliases other than the local certificate and private key names write no entry, though
    // store() still runs.
    if (LOCAL_CERTIFICATE_NAME.equals(alias)) {
      try {
        // The certificate is kept in a field so that a private key arriving later can be bound to
        // it.
        localCertificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
        keystore.setCertificateEntry(LOCAL_CERTIFICATE_NAME, localCertificate);
      } catch (CertificateException e) {
        throw new KeyStoreException("Given certificate data could not be parsed as X.509 certificate.");
      } catch (java.security.KeyStoreException e) {
        throw new KeyStoreException(alias + " could not be included in keystore.");
      }
    }
    
    if (LOCAL_PRIVATE_KEY_NAME.equals(alias)) {
      KeySpec privateKeySpec = new PKCS8EncodedKeySpec(data);
      try {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // The key is held only in memory until a certificate is known; it is never written on its
        // own.
        localPrivateKey = factory.generatePrivate(privateKeySpec);
      } catch (InvalidKeySpecException e) {
        throw new KeyStoreException("Given key data could not be parsed as RSA certificate.");
      } catch (NoSuchAlgorithmException e) {
        throw new KeyStoreException("NoSuchAlgorithmException for: RSA");
      }
      if (localCertificate == null && localPrivateKey != null) {
        log.info("Private key will be stored when certificate is stored.");
      } 
    } 
    
    // This runs after either alias, so the key entry is written by whichever call supplies the
    // second part, in any order.
    if ((localCertificate != null) && (localPrivateKey != null)) {
      // Now having value for key and certificate store both at once,
      // since key is bound to certificate that must exist at time of storage given value for key.
      try {
        keystore.setKeyEntry(LOCAL_PRIVATE_KEY_NAME, localPrivateKey, PASSWORD.toCharArray(), new Certificate[] { localCertificate });
      } catch (java.security.KeyStoreException ex) {
        log.error("Setting key entry not possible.", ex);
        throw new KeyStoreException(alias + " could not be included in keystore.");
      }
    }
    
    // The keystore is persisted after every call, even when no entry changed.
    store();
  }


}
