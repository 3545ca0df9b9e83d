package de.zendero.core.util.filter.impl;

import de.zendero.core.util.filter.ConnectionFilter;
import de.zendero.core.util.filter.ConnectionFilterChain;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Checks if the DN of the peer's certificate matches the remote address
 */
public class CheckCertificateCnFilter implements ConnectionFilter {
    //--------------------------------------------------------------------------
    // FIELDS
    //--------------------------------------------------------------------------

    private static final Logger log = Logger.getLogger(CheckCertificateCnFilter.class);

//--------------------------------------------------------------------------
// METHODS
//--------------------------------------------------------------------------

    /**
     * implements ConnectionFilter
     * @param in input stream
     * @param out output stream
     * @param params connection parameters
     * @param chain filter chain
     * @throws IOException if stream operation fails
     * @see ConnectionFilter#doFilter(java.io.InputStream, java.io.OutputStream, ConnectionParameters, ConnectionFilterChain)
     */
    public void doFilter(InputStream in, OutputStream out, ConnectionParameters params, ConnectionFilterChain chain) throws IOException {
        String remoteAddress = params.getRemoteAddress();
        String dn = params.getRemoteDn();

        if (dn == null) {
            throw new IOException("Run SessionFilter before CheckCertificateCnFilter.");
        }

        if (!containsRdnValue(dn, remoteAddress)) {
            throw new IOException("certificate dn " + dn + " does not match remote address " + remoteAddress);
        } else {
            log.debug("cn matches remote address");
            chain.doFilter(in, out, params);
        }
    }

    /**
     * checks if one attribute value of the dn equals the given address (ignoring case)
     * @param dn the distinguished name
     * @param address the address
     * @return true, if an attribute value equals the address
     */
    private static boolean containsRdnValue(String dn, String address) {
        int length = dn.length();
        int start = 0;
        while (start <= length) {
            int end = start;
            while (end < length && ",;/+".indexOf(dn.charAt(end)) == -1) {
                end++;
            }
            String rdn = dn.substring(start, end);
            int eq = rdn.indexOf('=');
            if (eq != -1 && rdn.substring(eq + 1).trim().equalsIgnoreCase(address)) {
                return true;
            }
            start = end + 1;
        }
        return false;
    }
}
