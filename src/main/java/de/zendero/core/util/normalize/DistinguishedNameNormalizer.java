/*
 * Reorders a distinguished name into C,ST,L,O,OU, then E when present, then CN, using the
 * KEY=value components found by getComponents.
 */
package de.zendero.core.util.normalize;

import java.util.Hashtable;

/**
 * <p>
 * Klasse zum Normalisieren von Distinguished Names
 * </p>
 */
public class DistinguishedNameNormalizer extends AbstractDnNormalizer {

    /**
     * Normalisiert den Distinguished Name <code>input</code>.
     *
     * @param input der zu normalisierende Distinguished Name
     *
     * @return der normalisierte Name
     *
     * @throws NormalizeException wenn das Normalisieren nicht gelingt
     */
    public String normalize(String input) throws NormalizeException {

        Hashtable comps = getComponents(input);
        String email = (String) comps.get("E");
        String orgUnit = (String) comps.get("OU");
        String org = (String) comps.get("O");
        String state = (String) comps.get("ST");
        String city = (String) comps.get("L");
        String country = (String) comps.get("C");
        String commonName = (String) comps.get("CN");

        String result = "";

        // Requires the same five parts as CommunicateDnNormalizer but puts CN last. Example:
        // "CN=Max,O=Org,OU=IT,L=Bonn,ST=NRW,C=DE" gives "C=DE,ST=NRW,L=Bonn,O=Org,OU=IT,CN=Max";
        // when a default e-mail is set, its E= part comes just before CN.
        if ((country != null) && (city != null) && (state != null) && (org != null) && (orgUnit != null) && (email != null)) {
            result =
                country + ","
                + state + ","
                + city + ","
                + org + ","
                + orgUnit + ","
                + email + ","
                + commonName;

        } else if ((country != null) && (city != null) && (state != null) && (org != null) && (orgUnit != null)) {
            result =
                country + ","
                + state + ","
                + city + ","
                + org + ","
                + orgUnit + ","
                + commonName;

        } else {
            // One missing required part fails the whole name, and the message echoes the input.
            throw new NormalizeException("failed to normalize dn: " + input);
        }

        return result;
    }
}
