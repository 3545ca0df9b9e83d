/*
 * Keeps trusted X.509 certificates in a JKS store named truststore.jks, using the keystore
 * inherited from AbstractJavaKeyStore. getData returns the encoded bytes of a certificate by
 * alias. setData parses bytes as X.509, adds them as a certificate entry and then calls store().
 */
package de.zendero.core.crypto.store.impl;

import de.zendero.core.crypto.store.KeyStoreException;
import de.zendero.core.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class JKSTrustStore extends AbstractJavaKeyStore {

  static Class jksTrustStoreClass;
  /**
   * The class is looked up by name once and cached in jksTrustStoreClass before the logger is
   * created from it.
   */
  private static final Logger log = Logger.getLogger(jksTrustStoreClass == null ? (jksTrustStoreClass = classForName("de.zendero.core.crypto.store.impl.JKSTrustStore")) : jksTrustStoreClass);

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
  
  public JKSTrustStore() {
    super("JKS", "truststore.jks");
  }
  
  public JKSTrustStore(String file) {
    super("JKS", "truststore.jks", file);
  }
  
  /**
   * @return ByteArray of Certificate.
   */
  @Override
  public byte[] getData(String alias) throws KeyStoreException {
    byte[] data = null;
    
    try {
      Certificate cert = keystore.getCertificate(alias);
      data = cert.getEncoded();
    } catch (Exception ex) {
      // Every exception is reported as not found. For an unknown alias, getCertificate returns
      // null, and the getEncoded call then throws a NullPointerException that ends up here.
      throw new KeyStoreException("Certificate with alias " + alias + " not found.");
    }

    return data;
  }
  
  /**
   * Stores the given X.509 certificate under the alias, or under the local
   * certificate name if no alias is given.
   */
  @Override
  public void setData(String alias, byte[] data) throws KeyStoreException {
    try {
      Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
      if (alias != null) {
        keystore.setCertificateEntry(alias, cert);
      } else {
        keystore.setCertificateEntry(LOCAL_CERTIFICATE_NAME, cert);
      }
    } catch (CertificateException e) {
      // A parse failure throws before any entry is set, so store() is not reached.
      throw new KeyStoreException("Given certificate data could not be parsed as X.509 certificate.");
    } catch (java.security.KeyStoreException e) {
      throw new KeyStoreException(alias + " could not be included in truststore.");
    }
    
    store();
  }
  
}
