package de.zendero.core.data;

import de.zendero.core.crypto.cert.Certificate;
import de.zendero.core.crypto.cert.CertificateFactory;
import de.zendero.core.crypto.signature.Signable;
import de.zendero.core.crypto.signature.SignableObject;
import de.zendero.core.util.collections.OrderedHashtable;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Partner defines an abstract definition of contact. Possible partners
 * are companies or institutions that offer services or users that
 * have a relation between each other.
 */
public final class Partner implements Serializable, Signable, Configurable, Externalizable, SignableObject {
    /**
     * Every instance shares this logger; configure uses it to report a failed property load
     * without aborting.
     */
    private static final Logger log = Logger.getLogger(Partner.class);

    private String id;
    private String name;
    private String description;
    private String imageIdentifier;
    private String url;
    private PartnerType type;
    /**
     * Not written by writeExternal; getCertificate rebuilds it from encodedCertificate and
     * certificateType, which are written.
     */
    private transient Certificate certificate;
    private Vector commands;
    private Hashtable properties;

    private byte[] encodedCertificate;
    private String certificateType;
    /**
     * Written ahead of the signable data by writeExternal, but never included in what
     * writeSignableData produces.
     */
    private byte[] signature_field;
    private String signature_algorithm_field;

    /**
     * Constructs a new Partner.
     */
    public Partner() {
        commands = new Vector();
        // setProperties copies into the same table type, but readExternal replaces this with
        // whatever Hashtable it reads.
        properties = new OrderedHashtable();
    }

    /**
     * Gets the name of this Partner.
     * @return the name of this Partner.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this Partner.
     * @param name the name of this Partner.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the partner's description.
     * @return partner's description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the partner's description.
     * @param description the partner's description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the partner's imageIdentifier.
     * @return the partner's imageIdentifier
     */
    public String getImageIdentifier() {
        return imageIdentifier;
    }

    /**
     * Sets the partner's imageIdentifier.
     * @param imageIdentifier the partner's imageIdentifier
     */
    public void setImageIdentifier(String imageIdentifier) {
        this.imageIdentifier = imageIdentifier;
    }

    /**
     * Gets a link to this Partner.
     * @return Partner-Link
     * @see PartnerLink
     */
    public PartnerLink getLink() {
        return new PartnerLink(id);
    }

    /**
     * Sets the Certificate for Server-Partners.
     * @param certificate the Certificate for Server-Partners.
     */
    public void setCertificate(Certificate certificate) {
        // A null certificate throws NullPointerException here before any field changes. The type
        // and encoded bytes are stored together so getCertificate can decode the same certificate
        // later.
        this.certificateType = certificate.getType();
        this.encodedCertificate = certificate.getEncoded();
        this.certificate = certificate;
    }

    /**
     * Gets the Certificate for Server-Partners, decoding it lazily from its encoded form.
     * @return certificate the Certificate for Server-Partners.
     */
    public Certificate getCertificate() {
        // Decoded on first access and cached until setCertificate replaces it.
        if (certificate == null) {
            certificate = CertificateFactory.getInstance(certificateType).readCertificate(encodedCertificate);
        }
        return certificate;
    }

    /**
     * Gets the partner's properties.
     * @return Properties of this Partner.
     */
    public Hashtable getProperties() {
        return properties;
    }

    /**
     * Sets the partner's properties.
     * @param properties  Hashtable of the Property-Objects.
     */
    public void setProperties(Hashtable properties) {
        // Entries are copied, so later changes to the caller's table do not reach this Partner.
        OrderedHashtable oh = new OrderedHashtable();
        oh.putAll(properties);
        this.properties = oh;
    }

    /**
     * Gets the partner type.
     *
     * @return the partner type for this Partner.
     */
    public PartnerType getType() {
        return type;
    }

    /**
     * Sets the partner type.
     * @param type the partner type.
     */
    public void setType(PartnerType type) {
        this.type = type;
    }

    /**
     * Gets the url to the service.
     * @return the url to the service.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url to the service.
     * @param url the url to the service.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the partner id.
     * @return the partner id.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the partner id.
     * @param id the partner id.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the commands that can be used with this Partner.
     * @param commands a vector of commands that can be used with this Partner.
     */
    public void setCommands(Vector commands) {
        // Always a fresh Vector, so a null argument leaves an empty command list. Only the list is
        // copied; the Command objects are shared with the caller.
        this.commands = new Vector();
        if (commands != null) {
            for (int i = 0; i < commands.size(); i++) {
                this.commands.addElement(commands.elementAt(i));
            }
        }
    }

    /**
     * Gets a defined command defined by name.
     * @param name the unique name of the command.
     * @return  a defined command specifed by name, null if no command found
     */
    public Command getCommand(String name) {
        Command command;
        // The first command with a matching name wins. A null name never matches, but a command
        // with a null name throws NullPointerException.
        for (int i = 0; i < commands.size(); i++) {
            command = (Command) commands.elementAt(i);
            if (command.getName().equals(name)) {
                return command;
            }
        }
        return null;
    }

    /**
     * Get all supported commands for this Partner.
     * @return a vector of commands supported for this Partner.
     */
    public Vector getCommands() {
        // The live list is returned, so changes to it change this Partner.
        return commands;
    }

    /**
     * Sets some additional properties for the Partner.
     * @param name the name of the property entry.
     * @param value an object value for the given name.
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Gets the property for the Partner.
     * @param name the name of the property to get.
     * @return Object the  for the given String on success else null.
     */
    public Object getProperty(String name) {
        Object o = null;
        try {
            // Any exception from the lookup is swallowed, and null is returned instead.
            o = properties.get(name);
        } catch (Exception e) {
        }
        return o;
    }

    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Partner partner = (Partner) o;

        // Identity is the id alone, so two Partners that both have a null id are equal.
        if (id != null ? !id.equals(partner.id) : partner.id != null) return false;

        return true;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Only the id, as in equals.
        return (id != null ? id.hashCode() : 0);
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        String string = "Partner{";
        string += "id='" + this.id + "'";
        string += ", name='" + this.name + "'";
        string += ", description='" + this.description + "'";
        string += ", imageIdentifier='" + this.imageIdentifier + "'";
        string += ", url='" + this.url + "'";
        string += ", type='" + this.type + "'";
        // Commands appear only as a count. The result ends with a newline.
        if (commands != null) {
            string += ", #commands='" + this.commands.size() + "'";
        }
        string += ", properties='" + this.properties + "'";
        string += "}\n";
        return string;
    }


    /**
     * Configures the partner, its properties and its commands from the given configuration.
     * @param conf the configuration of the partner.
     * @throws ConfigurationException if the configuration does not match the specifications.
     */
    public void configure(Configuration conf) throws ConfigurationException {
        // Missing keys become null. description, imageIdentifier and type are not touched and keep
        // their earlier values.
        id = conf.getString("id", null);
        name = conf.getString("name", null);
        url = conf.getString("url", null);
        //-- generic properties
        try {
            // Entries are added to the existing table, which is not cleared first. If loading
            // fails, the entries already added stay, the error is logged and configuration goes
            // on.
            if (conf.containsKey("property")) {
                Configuration props = conf.getSubset("property");
                for (Enumeration en = props.getKeys(); en.hasMoreElements();) {
                    String key = (String) en.nextElement();
                    properties.put(key, props.getString(key));
                }
            }
        } catch (Exception e) {
            log.error("failed to load properties", e);
        }
        // Defaults to true, so labels pass through Localizer unless turned off.
        boolean localizeLabels = conf.getBoolean("localizeLabels", true);
        String phoneNumber = conf.getString("phoneNumber", null);
        if (phoneNumber != null) {
            // Put after the generic properties, so it overrides a "phoneNumber" entry from the
            // property subset.
            properties.put("phoneNumber", phoneNumber);
        }
        // Commands are always replaced completely; each key of the "command" subset becomes the
        // name of one Command.
        commands = new Vector();
        Configuration commandsSet = conf.getSubset("command");
        for (Enumeration en = commandsSet.getKeys(); en.hasMoreElements();) {
            String commandName = (String) en.nextElement();
            Configuration commandConf = commandsSet.getSubset(commandName);
            String label = localizeLabels ? Localizer.get(commandConf.getString("label", null)) : commandConf.getString("label", null);
            Command com = new Command(commandName, label);
            //-- common params
            com.setImageIdentifier(commandConf.getString("imageIdentifier", null));
            // Priority defaults to 1 when not configured.
            com.setPriority(commandConf.getInt("priority", 1));
            //-- logical params
            com.setTriggerPlugin(commandConf.getString("triggerPlugin", null));
            com.setWaitPlugin(commandConf.getString("waitPlugin", null));
            com.setExecuterPlugin(commandConf.getString("executerPlugin", null));
            com.setParameterPlugin(commandConf.getString("parameterPlugin", null));
            com.setServerResultPlugin(commandConf.getString("serverResultPlugin", null));
            com.setMobileResultPlugin(commandConf.getString("mobileResultPlugin", null));
            com.setErrorPlugin(commandConf.getString("errorPlugin", null));
            //-- add command to list
            commands.addElement(com);
        }
    }

    public byte[] getSignature() {
        return signature_field;
    }

    public String getSignatureAlgorithm() {
        return signature_algorithm_field;
    }

    public void readExternal(ObjectInputStream in) {
        // Reading must follow the exact order writeExternal uses: signature, algorithm, then the
        // writeSignableData sequence. Fields read before a failure keep their new values. The
        // failure is rethrown unchanged, even if it is a checked exception.
        try {
            signature_field = (byte[]) in.readObject();
            signature_algorithm_field = (String) in.readObject();

            name = (String) in.readObject();
            description = (String) in.readObject();
            imageIdentifier = (String) in.readObject();
            url = (String) in.readObject();
            id = (String) in.readObject();
            this.type = null;
            // A boolean flag comes before the type, because a null type is written only as false.
            if (in.readBoolean()) {
                this.type = new PartnerType();
                ((Externalizable) type).readExternal(in);
            }
            encodedCertificate = (byte[]) in.readObject();
            certificateType = (String) in.readObject();
            commands = (Vector) in.readObject();
            properties = (Hashtable) in.readObject();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void setSignature(byte[] signature) {
        signature_field = signature;
    }

    public void setSignatureAlgorithm(String algorithm) {
        signature_algorithm_field = algorithm;
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(signature_field);
            out.writeObject(signature_algorithm_field);

            // The signature fields are written first but are left out of the signable data itself.
            writeSignableData(out);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void writeSignableData(ObjectOutputStream out) {
        // This order is both the stored layout and the signable byte sequence. Reordering or
        // adding fields breaks reading of existing data and changes the bytes any existing
        // signature was made over.
        try {
            out.writeObject(name);
            out.writeObject(description);
            out.writeObject(imageIdentifier);
            out.writeObject(url);
            out.writeObject(id);
            if (type == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) type).writeExternal(out);
            }
            out.writeObject(encodedCertificate);
            out.writeObject(certificateType);
            out.writeObject(commands);
            out.writeObject(properties);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows the given throwable unchanged, also if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked Throwable passes the
        // compiler unwrapped. The declared return type lets callers write "throw", but this never
        // returns.
        throw (T) thrown;
    }
}
