/*
 * String-keyed bag of per-connection values that filters pass along a chain and may fill in, such
 * as the remote address, side flag, crypto factories, session key, remote certificate and session.
 * Typed getters and setters wrap getParameter and setParameter with fixed keys, so a value set
 * through one path can be read through the other; e.g. getParameter("rdn") returns what
 * setRemoteDn stored. Getters return null for unset keys, except isServerSide, which unboxes its
 * value.
 */
package de.zendero.core.util.filter;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.util.session.Session;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionParameters {
    public final static String REMOTE_ADDRESS = "remoteAddress";

    public final static String IS_SERVER_SIDE = "server";

    public final static String ASYMMETRIC_ENCRYPTION_FACTORY_KEY = "asym";

    public final static String SYMMETRIC_ENCRYPTION_FACTORY_KEY = "sym";

    public final static String MAC_FACTORY_KEY = "mac";

    public final static String DIGITAL_SIGNATURE_FACTORY_KEY = "digsig";

    public final static String SYMMETRIC_KEY_GENERATOR = "symkeygen";

    public final static String SESSION_KEY = "key";

    public final static String REMOTE_CERTIFICATE = "rcert";

    public final static String REMOTE_DN = "rdn";

    public final static String AUTHENTICATED_OBJECT = "authobj";

    public final static String SESSION = "session";

    /**
     * Holds only non-null values, since setParameter skips null.
     */
    private Hashtable parameters = new Hashtable();

    public ConnectionParameters() {
    }

    /**
     * Shallow copy: the new table holds the same value objects, so later puts on either instance
     * stay separate, but changes made inside a shared value show in both.
     */
    public ConnectionParameters(final ConnectionParameters params) {
        Hashtable original = params.parameters;
        Enumeration en = original.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            this.parameters.put(key, original.get(key));
        }
    }

    public Object getParameter(String name) {
        return this.parameters.get(name);
    }

    /**
     * A null value is ignored rather than removing the key, so an existing entry keeps its old
     * value; e.g. setRemoteDn(null) after setRemoteDn("cn=a") still leaves "cn=a".
     */
    public void setParameter(String name, Object value) {
        if (value != null) {
            this.parameters.put(name, value);
        }
    }

    public String getRemoteAddress() {
        return (String) this.parameters.get(REMOTE_ADDRESS);
    }

    public void setRemoteAddress(String address) {
        setParameter(REMOTE_ADDRESS, address);
    }

    public void setIsServerSide(boolean isServerSide) {
        // Stored as a Boolean so isServerSide can unbox it.
        setParameter(IS_SERVER_SIDE, new Boolean(isServerSide));
    }

    /**
     * The flag must have been set first, since unboxing an absent entry fails;
     * FilteredConnection's constructor always sets it.
     */
    public boolean isServerSide() {
        return ((Boolean) getParameter(IS_SERVER_SIDE)).booleanValue();
    }

    public AsymmetricCryptoCodecFactory getAsymmetricCryptoCodecFactory() {
        return (AsymmetricCryptoCodecFactory) getParameter(ASYMMETRIC_ENCRYPTION_FACTORY_KEY);
    }

    public void setAsymmetricCryptoCodecFactory(AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory) {
        setParameter(ASYMMETRIC_ENCRYPTION_FACTORY_KEY, asymmetricCryptoCodecFactory);
    }

    public SymmetricCryptoCodecFactory getSymmetricCryptoCodecFactory() {
        return (SymmetricCryptoCodecFactory) getParameter(SYMMETRIC_ENCRYPTION_FACTORY_KEY);
    }

    public void setSymmetricCryptoCodecFactory(SymmetricCryptoCodecFactory symmetricCryptoCodecFactory) {
        setParameter(SYMMETRIC_ENCRYPTION_FACTORY_KEY, symmetricCryptoCodecFactory);
    }

    public MacGeneratorFactory getMacGeneratorFactory() {
        return (MacGeneratorFactory) getParameter(MAC_FACTORY_KEY);
    }

    public void setMacGeneratorFactory(MacGeneratorFactory macFactory) {
        setParameter(MAC_FACTORY_KEY, macFactory);
    }

    public SignatureFactory getSignatureFactory() {
        return (SignatureFactory) getParameter(DIGITAL_SIGNATURE_FACTORY_KEY);
    }

    public void setSignatureFactory(SignatureFactory signatureFactory) {
        setParameter(DIGITAL_SIGNATURE_FACTORY_KEY, signatureFactory);
    }

    public KeyGenerator getSymmetricKeyGenerator() {
        return (KeyGenerator) getParameter(SYMMETRIC_KEY_GENERATOR);
    }

    public void setSymmetricKeyGenerator(KeyGenerator keyGenerator) {
        setParameter(SYMMETRIC_KEY_GENERATOR, keyGenerator);
    }

    public Key getSessionKey() {
        return (Key) getParameter(SESSION_KEY);
    }

    public void setSessionKey(Key sessionKey) {
        setParameter(SESSION_KEY, sessionKey);
    }

    public Certificate getRemoteCertificate() {
        return (Certificate) getParameter(REMOTE_CERTIFICATE);
    }

    /**
     * Also copies the certificate's DN into the remote-DN entry, so the certificate must be
     * non-null, and a later setRemoteDn replaces only the DN.
     */
    public void setRemoteCertificate(Certificate remoteCertificate) {
        setParameter(REMOTE_CERTIFICATE, remoteCertificate);
        setParameter(REMOTE_DN, remoteCertificate.getDN());
    }

    public String getRemoteDn() {
        return (String) getParameter(REMOTE_DN);
    }

    public void setRemoteDn(String remoteDn) {
        setParameter(REMOTE_DN, remoteDn);
    }

    /**
     * Untyped; callers must cast to the type the storing filter chose.
     */
    public Object getAuthenticatedObject() {
        return getParameter(AUTHENTICATED_OBJECT);
    }

    public void setAuthenticatedObject(Object authenticatedObject) {
        setParameter(AUTHENTICATED_OBJECT, authenticatedObject);
    }

    public void setSession(Session session) {
        setParameter(SESSION, session);
    }

    public Session getSession() {
        return (Session) getParameter(SESSION);
    }

    /**
     * Prints the backing table with every stored entry.
     */
    public String toString() {
        return this.parameters.toString();
    }
}
