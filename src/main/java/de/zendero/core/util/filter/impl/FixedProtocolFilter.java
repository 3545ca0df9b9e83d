package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.codec.crypto.AsymmetricCryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.CryptoCodecFactory;
import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.KeyGenerator;
import de.zendero.core.crypto.mac.MacGeneratorFactory;
import de.zendero.core.crypto.signature.SignatureFactory;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connection filter which can be used if the connection is known to use an algs specific protocol.
 * By default this filter uses:<br/>
 * <ul>
 *  <li>RSA</li>
 *  <li>AES</li>
 *  <li>HMAC/SHA1</li>
 *  <li>SHA1WITHRSA</li>
 * </ul>
 */
public class FixedProtocolFilter implements ConnectionFilter {
    
//--------------------------------------------------------------------------
// PROPERTIES
//--------------------------------------------------------------------------

    //asymmetric algorithm

    private AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory = (AsymmetricCryptoCodecFactory) CryptoCodecFactory.getInstance("RSA"); 

    private SymmetricCryptoCodecFactory symmetricCryptoCodecFactory = (SymmetricCryptoCodecFactory) CryptoCodecFactory.getInstance("AES");

    private MacGeneratorFactory macGeneratorFactory = MacGeneratorFactory.getInstance("HMAC/SHA1");

    private SignatureFactory signatureFactory = SignatureFactory.getInstance("SHA1WITHRSA");

    /**
     * symmetric key generator
     */
    private KeyGenerator symmetricKeyGenerator;

    public FixedProtocolFilter() {
        symmetricKeyGenerator = KeyGenerator.getInstance(symmetricCryptoCodecFactory.getKeyAlgorithm());
    }

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

    /**
     * sets the asymmetric crypto codec factory
     * @param asymmetricCryptoCodecFactory the asymmetric crypto codec factory
     */
    public void setAsymmetricCryptoCodecFactory(AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory) {
        this.asymmetricCryptoCodecFactory = asymmetricCryptoCodecFactory;
    }

    /**
     * sets the symmetric crypto codec factory
     * @param symmetricCryptoCodecFactory the symmetric crypto codec factory
     */
    public void setSymmetricCryptoCodecFactory(SymmetricCryptoCodecFactory symmetricCryptoCodecFactory) {
        this.symmetricCryptoCodecFactory = symmetricCryptoCodecFactory;
    }

    /**
     * sets the mac generator factory
     * @param macGeneratorFactory the mac generator
     */
    public void setMacGeneratorFactory(MacGeneratorFactory macGeneratorFactory) {
        this.macGeneratorFactory = macGeneratorFactory;
    }

    /**
     * sets the signature factory
     * @param signatureFactory the signature factory
     */
    public void setSignatureFactory(SignatureFactory signatureFactory) {
        this.signatureFactory = signatureFactory;
    }

    /**
     * sets the symmetric key generator
     * @param symmetricKeyGenerator the  symmetric key generator
     */
    public void setSymmetricKeyGenerator(KeyGenerator symmetricKeyGenerator) {
        this.symmetricKeyGenerator = symmetricKeyGenerator;
    }

    /**
     * implements ConnectionFilter
     *
     * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params, ConnectionFilterChain chain) throws IOException {
        params.setAsymmetricCryptoCodecFactory(asymmetricCryptoCodecFactory);
        params.setSymmetricCryptoCodecFactory(symmetricCryptoCodecFactory);
        params.setMacGeneratorFactory(macGeneratorFactory);
        params.setSignatureFactory(signatureFactory);
        params.setSymmetricKeyGenerator(symmetricKeyGenerator);

        chain.doFilter(in, out, params);
    }
}
