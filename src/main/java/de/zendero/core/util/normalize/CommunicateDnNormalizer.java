/*
 * Reorders a distinguished name into CN,C,L,ST,O,OU, with E appended when present, using the
 * components from getComponents; each value keeps its KEY= prefix.
 */
package de.zendero.core.util.normalize;

import java.util.Hashtable;

/**
 * Normalisiert Distinguished Names in der Reihenfolge CN,C,L,ST,O,OU[,E]
 */
public class CommunicateDnNormalizer
    extends AbstractDnNormalizer {

    public String normalize(String input)
        throws NormalizeException {

        Hashtable comps = getComponents(input);
        String email = (String) comps.get("E");
        String orgUnit = (String) comps.get("OU");
        String org = (String) comps.get("O");
        String state = (String) comps.get("ST");
        String city = (String) comps.get("L");
        String country = (String) comps.get("C");
        String commonName = (String) comps.get("CN");
        String result = "";
        // C, L, ST, O and OU are required, E is optional and CN is not checked. Example:
        // "CN=Max,O=Org,OU=IT,L=Bonn,ST=NRW,C=DE" with no default e-mail gives
        // "CN=Max,C=DE,L=Bonn,ST=NRW,O=Org,OU=IT".
        if ((country != null) && (city != null) && (state != null) && (org != null) && (orgUnit != null) && (email != null)) {
            result =
                commonName + ","
                + country + ","
                + city + ","
                + state + ","
                + org + ","
                + orgUnit + ","
                + email;

        } else if ((country != null) && (city != null) && (state != null) && (org != null) && (orgUnit != null)) {
            result =
                commonName + ","
                + country + ","
                + city + ","
                + state + ","
                + org + ","
                + orgUnit;

        } else {
            // Reached when any of the five required parts is missing.
            throw new NormalizeException("failed to normalize dn: " + input);
        }		
        return result;
    }
}
