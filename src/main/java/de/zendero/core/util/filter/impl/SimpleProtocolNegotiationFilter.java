/*
 * Agrees on the cryptographic methods for the connection. The client writes the method names of
 * its configured asymmetric, symmetric, MAC and signature factories in that order, and the server
 * reads them in the same order and looks each factory up by name. Each side then checks that every
 * factory and the symmetric key generator exist, throwing an IOException otherwise. It stores all
 * five in params, where later filters such as ServerAuthenticationFilter pick them up before the
 * chain continues. Only the client side uses the fields, so a client needs the four-argument
 * constructor.
 */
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
import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements a very simple protocol negotiation scheme.
 *
 *
 */
public class SimpleProtocolNegotiationFilter
    implements ConnectionFilter {

    /**
     * Read only on the client side; the server builds its own set from the names it receives.
     */
    private AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory;
    private SymmetricCryptoCodecFactory symmetricCryptoCodecFactory;
    private MacGeneratorFactory macGeneratorFactory;
    private SignatureFactory signatureFactory;
    private KeyGenerator symmetricKeyGenerator;

    /**
     * Leaves every field null, which suits the server side. A client built this way fails with
     * "failed to negotiate asymmetric method".
     */
    public SimpleProtocolNegotiationFilter() {}

    public SimpleProtocolNegotiationFilter(
            final AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory,
            final SymmetricCryptoCodecFactory symmetricCryptoCodecFactory,
            final MacGeneratorFactory macGeneratorFactory,
            final SignatureFactory signatureFactory) {

        this.asymmetricCryptoCodecFactory = asymmetricCryptoCodecFactory;
        this.symmetricCryptoCodecFactory = symmetricCryptoCodecFactory;
        this.macGeneratorFactory = macGeneratorFactory;
        this.signatureFactory = signatureFactory;
        // The key generator comes from the symmetric factory's key algorithm, just as the server
        // derives it from the received symmetric method name, so both ends use the same key
        // algorithm.
        this.symmetricKeyGenerator = KeyGenerator.getInstance(symmetricCryptoCodecFactory.getKeyAlgorithm());
    }

    /* (non-Javadoc)
     * @see de.zendero.core.util.filter.ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, de.zendero.core.util.filter.ConnectionParameters, de.zendero.core.util.filter.ConnectionFilterChain)
     */
    public void doFilter(final InputStream in, final OutputStream out,
                         final ConnectionParameters params, final ConnectionFilterChain chain)
            throws IOException {

        final AsymmetricCryptoCodecFactory asymmetricCryptoCodecFactory;
        final SymmetricCryptoCodecFactory symmetricCryptoCodecFactory;
        final MacGeneratorFactory macGeneratorFactory;
        final SignatureFactory signatureFactory;
        final KeyGenerator symmetricKeyGenerator;

        if (params.isServerSide()) {
            // The cast throws ClassCastException if the name resolves to a factory of the other
            // kind; a null result is caught by the checks below.
            asymmetricCryptoCodecFactory = (AsymmetricCryptoCodecFactory) CryptoCodecFactory.
                    getInstance(StreamUtils.readString(in));
            symmetricCryptoCodecFactory = (SymmetricCryptoCodecFactory) CryptoCodecFactory.
                    getInstance(StreamUtils.readString(in));

            if (asymmetricCryptoCodecFactory == null) {

                throw new IOException("failed to negotiate asymmetric method");
            }

            if (symmetricCryptoCodecFactory == null) {

                throw new IOException("failed to negotiate symmetric method");
            }

            // The MAC and signature names are read before any check on them. Their null checks are
            // shared with the client path after the if block.
            macGeneratorFactory = MacGeneratorFactory.getInstance(StreamUtils.readString(in));
            signatureFactory = SignatureFactory.getInstance(StreamUtils.readString(in));
            symmetricKeyGenerator = KeyGenerator.getInstance(symmetricCryptoCodecFactory.getKeyAlgorithm());
        } else {
            asymmetricCryptoCodecFactory = this.asymmetricCryptoCodecFactory;
            symmetricCryptoCodecFactory = this.symmetricCryptoCodecFactory;

            if (asymmetricCryptoCodecFactory == null) {

                throw new IOException("failed to negotiate asymmetric method");
            }

            if (symmetricCryptoCodecFactory == null) {

                throw new IOException("failed to negotiate symmetric method");
            }

            macGeneratorFactory = this.macGeneratorFactory;
            signatureFactory = this.signatureFactory;
            symmetricKeyGenerator = this.symmetricKeyGenerator;

            // The names are written in the order the server reads them. No reply is read here, so
            // a server-side failure shows up to the client only in later steps.
            StreamUtils.writeString(asymmetricCryptoCodecFactory.getMethodName(), out);
            StreamUtils.writeString(symmetricCryptoCodecFactory.getMethodName(), out);
            StreamUtils.writeString(macGeneratorFactory.getMethodName(), out);
            StreamUtils.writeString(signatureFactory.getMethodName(), out);
        }

        // These checks apply to both sides: on the server they catch unknown names, and on the
        // client they catch factories that were never configured.
        if (macGeneratorFactory == null) {

            throw new IOException("failed to negotiate MAC method");
        }

        if (signatureFactory == null) {

            throw new IOException("failed to negotiate digital signature method");
        }

        if (symmetricKeyGenerator == null) {

            throw new IOException("failed to negotiate symmetric key generator method");
        }

        // Later filters read the factories from params rather than from this filter, so this
        // filter must come before them in the chain.
        params.setAsymmetricCryptoCodecFactory(asymmetricCryptoCodecFactory);
        params.setSymmetricCryptoCodecFactory(symmetricCryptoCodecFactory);
        params.setMacGeneratorFactory(macGeneratorFactory);
        params.setSignatureFactory(signatureFactory);
        params.setSymmetricKeyGenerator(symmetricKeyGenerator);

        chain.doFilter(in, out, params);
    }
}
