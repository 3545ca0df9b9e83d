/*
 * Wraps both connection streams in MAC streams built from the session key and the MAC generator
 * factory in the connection parameters, which earlier filters must already have set. With the
 * extended MAC on (the default), the normalized local and remote DNs are concatenated in opposite
 * orders for each direction and passed to the MAC streams, so a peer's outgoing data ordering
 * matches this side's incoming one. The local DN comes from the keystore's local certificate,
 * given either to the constructor or through setKeystore. No bytes are written here; the wrapped
 * streams handle the MAC.
 */
package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.key.Key;
import de.zendero.core.crypto.mac.MacGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;
import de.zendero.core.crypto.store.KeyStore;
import de.zendero.core.crypto.store.KeystoreAware;
import de.zendero.core.util.Arrays;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.excp.BaseRuntimeException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.normalize.CommunicateDnNormalizer;
import de.zendero.core.util.normalize.NormalizeException;
import de.zendero.core.util.string.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Filter to create mac generators. This filter does no additional traffic over
 * the creates streams, because the MAC is appended automatically
 */
public class IntegrityFilter implements ConnectionFilter, Configurable, KeystoreAware {

    /**
     * Shared by all instances.
     */
    private static final CommunicateDnNormalizer dnNormalizer = new CommunicateDnNormalizer();
    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------
    private boolean includeSenderAndReceiverInMac;
    /**
     * Normalized DN of the local certificate; it must be set before doFilter when the extended MAC
     * is on.
     */
    private String dn;
//--------------------------------------------------------------------------
// CONSTRUCTOR
//--------------------------------------------------------------------------

    /**
     * constructor
     */
    public IntegrityFilter() {
        this.includeSenderAndReceiverInMac = true;
    }

    /**
     * constructor
     *
     * @param keystore the keystore
     */
    public IntegrityFilter(KeyStore keystore) {
        // Delegates first so the default MAC flag also applies here.
        this();
        this.dn = normalizeDn(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN());
    }

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

    /**
     * implements Configurable
     *
     * @param conf configuration
     * @throws ConfigurationException on configuration error
     * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
     */
    public void configure(Configuration conf) throws ConfigurationException {
        // A missing "extendedMAC" key keeps the current value.
        this.includeSenderAndReceiverInMac = conf.getBoolean("extendedMAC", this.includeSenderAndReceiverInMac);
    }

    /**
     * implements KeystoreAware
     */
    public void setKeystore(KeyStore keystore) {
        this.dn = normalizeDn(keystore.getCertificate(KeyStore.LOCAL_CERTIFICATE_NAME).getDN());
    }

    /**
     * Turns the checked NormalizeException into a runtime exception, so a bad remote DN in
     * doFilter fails that way rather than as an IOException.
     */
    private String normalizeDn(String dn) {
        try {
            return dnNormalizer.normalize(dn);
        } catch (NormalizeException e) {
            throw new BaseRuntimeException("failed to normalize dn", e);
        }
    }

    /**
     * sets if the sender and receiver shall be  included in the mac
     *
     * @param includeSenderAndReceiverInMac include sender and receiver
     */
    public void setIncludeSenderAndReceiverInMac(boolean includeSenderAndReceiverInMac) {
        this.includeSenderAndReceiverInMac = includeSenderAndReceiverInMac;
    }

    /**
     * implements ConnectionFilter
     *
     * @see ConnectionFilter#doFilter(InputStream,
     * OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params, ConnectionFilterChain chain)
            throws IOException {
        MacGeneratorFactory macGeneratorFactory = params.getMacGeneratorFactory();
        Key key = params.getSessionKey();

        // Both stay null when the extended MAC is off, and the streams then get null as extra
        // data.
        byte[] fromTo = null;
        byte[] toFrom = null;
        if (includeSenderAndReceiverInMac) {
            //build from and to
            byte[] remoteDn = StringUtils.encodeUtf8String(normalizeDn(params.getRemoteDn()));
            byte[] localDn = StringUtils.encodeUtf8String(dn);
            // With local "cn=a" and remote "cn=b", outgoing data is "cn=acn=b" and incoming is
            // "cn=bcn=a"; the peer, seeing the roles reversed, builds exactly the opposite pair.
            fromTo = Arrays.concat(localDn, remoteDn);
            toFrom = Arrays.concat(remoteDn, localDn);
        }

        //wrap streams
        MacGenerator macGenerator = macGeneratorFactory.getMacGenerator(key);
        // The rest of the chain reads and writes through the MAC streams instead of the raw ones.
        chain.doFilter(macGenerator.getAutomaticMacInputStream(in, toFrom),
                macGenerator.getAutomaticMacOutputStream(out, fromTo), params);
    }

}
