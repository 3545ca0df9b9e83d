package de.zendero.blueid.data;

import de.zendero.core.data.PartnerType;

/**
 * This class contains all well known partner types for BlueId Authentication/Authorization.
 */
public final class BlueIdPartnerType  {

    /**
     * This {@link PartnerType} specifies that the partner is a mobile device, on which the BlueId app is installed.
     */
    public static final PartnerType MOBILE_DEVICE = new PartnerType("blueid-mobile");

    /**
     * This {@link PartnerType} specifies that the partner is a secured object.
     */
    public static final PartnerType SO_DEVICE = new PartnerType("blueid-securedobject");

    /**
     * This {@link PartnerType} specifies that the partner is an object provider.
     */
    public static final PartnerType OBJECT_PROVIDER = new PartnerType("blueid-objectprovider");

    /**
     * This {@link PartnerType} specifies that the partner is a certificate signer.
     */
    public static final PartnerType CERT_SIGNER = new PartnerType("blueid-certsigner");


    /**
     * Prevent any attempts from creating an instance of this class.
     */
    private BlueIdPartnerType() {
    }
}
