/*
 * Holds the subject dn, the encoded public key and the validity start and end of a certificate
 * request, and writes and reads them as four objects on the persistence streams. The values are
 * set once, by the full constructor or by readExternal on an empty instance, and the getters
 * return them unchanged.
 */
package de.zendero.core.crypto.cert;

import de.zendero.core.crypto.key.EncodedKey;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;
import java.util.Date;

/**
 * Asks a CA for a certificate: subject dn, the public key to certify and the validity period.
 */
public class CertificateSigningRequest implements Externalizable {

    private String dn;
    private EncodedKey publicKey;
    private Date startDate;
    private Date endDate;

    /**
     * Leaves every field null until readExternal fills it.
     */
    public CertificateSigningRequest() {
    }

    public CertificateSigningRequest(String dn, EncodedKey publicKey, Date startDate, Date endDate) {
        this.dn = dn;
        this.publicKey = publicKey;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getDn() {
        return this.dn;
    }

    public EncodedKey getPublicKey() {
        return this.publicKey;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    /**
     * Must read in the order writeExternal writes: dn, key, start, end.
     */
    public void readExternal(ObjectInputStream in) throws IOException {
        this.dn = (String) in.readObject();
        this.publicKey = (EncodedKey) in.readObject();
        this.startDate = (Date) in.readObject();
        this.endDate = (Date) in.readObject();
    }

    /**
     * Any change to this order or count must also be made in readExternal, or values land in the
     * wrong fields and the casts there fail.
     */
    public void writeExternal(ObjectOutputStream out) throws IOException {
        out.writeObject(this.dn);
        out.writeObject(this.publicKey);
        out.writeObject(this.startDate);
        out.writeObject(this.endDate);
    }
}
