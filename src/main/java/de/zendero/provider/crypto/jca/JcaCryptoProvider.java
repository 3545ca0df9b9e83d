package de.zendero.provider.crypto.jca;

import de.zendero.core.crypto.CryptoException;
import de.zendero.core.crypto.CryptoProvider;
import de.zendero.core.crypto.codec.crypto.CombinedCryptoCodecFactory;
import de.zendero.core.crypto.key.impl.SymmetricKey;
import de.zendero.core.crypto.key.impl.SymmetricKeyGenerator;
import de.zendero.provider.crypto.jca.cert.X509CertificateFactory;
import de.zendero.provider.crypto.jca.cipher.AESCryptoCodecFactory;
import de.zendero.provider.crypto.jca.cipher.RSACryptoCodecFactory;
import de.zendero.provider.crypto.jca.digest.Sha1DigestFactory;
import de.zendero.provider.crypto.jca.key.RSAKeyGenerator;
import de.zendero.provider.crypto.jca.mac.Sha1HMacGeneratorFactory;
import de.zendero.provider.crypto.jca.signature.SHA1RSASignatureFactory;

import java.util.Vector;

/**
 * The crypto provider over the JCA of the runtime. A program selects it by setting the property
 * {@link CryptoProvider#PROVIDER_PROPERTY} to this class name (with
 * de.zendero.core.util.SystemUtils.setProperty or as a system property) before the first crypto
 * factory is used.
 * <p>
 * Every getImplementation call returns a new object, so generators can be initialized without
 * affecting other users.
 * </p>
 */
public class JcaCryptoProvider implements CryptoProvider {

    /**
     * Algorithm name and implementing class, in pairs. A name may appear for several service
     * types; the service type asked for picks the class.
     */
    private static final Object[][] ALGORITHMS = {
            {"X.509", X509CertificateFactory.class},
            {"AES", AESCryptoCodecFactory.class},
            {"RSA", RSACryptoCodecFactory.class},
            {"RSA-AES", CombinedCryptoCodecFactory.class},
            {"SHA-1", Sha1DigestFactory.class},
            {"RSA", RSAKeyGenerator.class},
            {SymmetricKey.DEFAULT_ALGORITHM_NAME, SymmetricKeyGenerator.class},
            {"AES", SymmetricKeyGenerator.class},
            {"HMAC/SHA1", Sha1HMacGeneratorFactory.class},
            {"SHA1WITHRSA", SHA1RSASignatureFactory.class},
    };

    /**
     * @see CryptoProvider#getAvailableAlgorithms(Class)
     */
    public Vector getAvailableAlgorithms(Class type) {
        Vector names = new Vector();
        for (int i = 0; i < ALGORITHMS.length; i++) {
            if (type.isAssignableFrom((Class) ALGORITHMS[i][1]) && !names.contains(ALGORITHMS[i][0])) {
                names.addElement(ALGORITHMS[i][0]);
            }
        }
        return names;
    }

    /**
     * Returns null if no algorithm of that name implements type.
     *
     * @see CryptoProvider#getImplementation(Class, String)
     */
    public Object getImplementation(Class type, String algorithm) {
        for (int i = 0; i < ALGORITHMS.length; i++) {
            Class implementation = (Class) ALGORITHMS[i][1];
            if (ALGORITHMS[i][0].equals(algorithm) && type.isAssignableFrom(implementation)) {
                return create(implementation);
            }
        }
        return null;
    }

    private Object create(Class implementation) {
        if (implementation == CombinedCryptoCodecFactory.class) {
            return new CombinedCryptoCodecFactory(new RSACryptoCodecFactory(), new AESCryptoCodecFactory());
        }
        try {
            return implementation.newInstance();
        } catch (Exception ex) {
            throw new CryptoException("failed to create " + implementation.getName(), ex);
        }
    }
}
