package de.zendero.core.util.filter.impl;

import de.zendero.core.crypto.codec.crypto.SymmetricCryptoCodecFactory;
import de.zendero.core.crypto.key.Key;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * Filter to encrypt the whole traffic with the session key.<br/>
 * Optionally random bytes are exchanged first as additional initialization vector.
 */
public class EncryptionFilter implements ConnectionFilter, Configurable {

    private static final int DEFAULT_ADDITIONAL_VECTOR_BYTES = 16;
    private static final SecureRandom RND = new SecureRandom();
    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    //additional IV bytes
    private int additionalInitializationVectorBytes = 0;

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

    /**
     * implements Configurable
     *
     * @param conf configuration
     * @throws ConfigurationException on configure error
     * @see de.zendero.core.util.conf.Configurable#configure(de.zendero.core.util.conf.Configuration)
     */
    public void configure(Configuration conf) throws ConfigurationException {
        this.additionalInitializationVectorBytes = conf.getInt("initVectorBytes", this.additionalInitializationVectorBytes);

    }

    /**
     * sets the additional vector bytes
     *
     * @param additionalInitializationVectorBytes the additional vector bytes
     */
    public void setAdditionalInitializationVectorBytes(
            int additionalInitializationVectorBytes) {
        this.additionalInitializationVectorBytes = additionalInitializationVectorBytes;
    }

    /**
     * set default additional vector bytes
     */
    public void setDefaultAdditionalVectorBytes() {
        setAdditionalInitializationVectorBytes(DEFAULT_ADDITIONAL_VECTOR_BYTES);
    }

    /**
     * implements ConnectionFilter
     *
     * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(
            InputStream in,
            OutputStream out,
            ConnectionParameters params,
            ConnectionFilterChain chain)
            throws IOException {

        SymmetricCryptoCodecFactory symmetricCryptoCodecFactory = params.getSymmetricCryptoCodecFactory();
        Key key = params.getSessionKey();

        OutputStream encryptorOut = symmetricCryptoCodecFactory.getEncryptor(key).getStreamEncoder(out);
        InputStream decryptorIn = symmetricCryptoCodecFactory.getDecryptor(key).getStreamDecoder(in);

        if (additionalInitializationVectorBytes > 0) {
            //exchange IV bytes
            byte[] data = new byte[additionalInitializationVectorBytes];
            RND.nextBytes(data);
            encryptorOut.write(data);
            encryptorOut.flush();

            //read iv bytes
            StreamUtils.readFully(decryptorIn, data);
        }

        chain.doFilter(decryptorIn, encryptorOut, params);
    }

}
