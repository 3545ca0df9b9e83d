/*
 * Carries the data for a certificate signing request: the public key bytes, the name of its
 * algorithm, an address, a revision number, a download id and a tan. The two field-setting
 * constructors differ only in the tan, which the shorter one leaves null for setTan to fill later.
 * writeExternal and readExternal exchange the six fields as objects in one fixed order that starts
 * with the tan and does not follow constructor order, so both methods must be kept in step.
 */
package de.zendero.core.data.messages.request;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * Die Klasse definiert objektorientiert die Parameter für
 * die Anfrage zur Zertifikatssignierung.
 *
 *
 */
public final class SignCertificateRequest implements Serializable,
    Externalizable {

    private byte[] publicKey;
    private String publicKeyAlgorithm;
    private String address;
    private String revisionNumber;
    private String downloadId;

    private String tan;

    /**
     * Stores the key array reference itself, so later changes the caller makes to that array show
     * up in this request.
     */
    public SignCertificateRequest(byte[] publicKey, String publicKeyAlgorithm,
                                  String address, String revisionNumber,
                                  String tan, String downloadId) {
        this.publicKey = publicKey;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.tan = tan;
        this.address = address;
        this.revisionNumber = revisionNumber;
        this.downloadId = downloadId;
    }

    /**
     * Same as the six-argument form but leaves tan null; writeExternal still passes it to
     * writeObject as null.
     */
    public SignCertificateRequest(byte[] publicKey, String publicKeyAlgorithm,
                                  String address, String revisionNumber,
                                  String downloadId) {
        this.publicKey = publicKey;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.address = address;
        this.revisionNumber = revisionNumber;
        this.downloadId = downloadId;
    }

    public String getTan() {
        return this.tan;
    }

    public String getRevisionNumber() {
        return this.revisionNumber;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public byte[] getPublicKey() {
        return this.publicKey;
    }

    public String getPublicKeyAlgorithm() {
        return this.publicKeyAlgorithm;
    }

    public String getAddress() {
        return address;
    }

    public void setTan(String tan) {
        this.tan = tan;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Empty instance whose fields readExternal fills.
     */
    public SignCertificateRequest() {
        super();
    }

    /**
     * The order here must match writeExternal: tan, revision number, key, algorithm, address,
     * download id.
     */
    public void readExternal(ObjectInputStream in) {
        try {
            tan = (String) in.readObject();
            revisionNumber = (String) in.readObject();
            publicKey = (byte[]) in.readObject();
            publicKeyAlgorithm = (String) in.readObject();
            address = (String) in.readObject();
            downloadId = (String) in.readObject();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(tan);
            out.writeObject(revisionNumber);
            out.writeObject(publicKey);
            out.writeObject(publicKeyAlgorithm);
            out.writeObject(address);
            out.writeObject(downloadId);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable unchanged, even if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
