package de.zendero.core.util.net;

import de.zendero.core.util.string.StringUtils;

import java.util.Hashtable;

/**
 * The URL class is an easy means to handle URL of the form
 * &lt;protocol&gt;://&lt;host&gt;:&lt;port&gt;/&lt;path&gt;
 *
 */
public final class URL {

    private final String url;
    private final String protocol;
    private final String host;
    private final String path;
    private final int port;
    private final Hashtable queryParams = new Hashtable();

    /**
     * Parses the given URL.
     *
     * @param url the URL
     */
    public URL(String url) {
        this.url = url;
        int protocolOffset = 3;
        int separatorIndex = url.indexOf("://");
        // Without "://" a single ":" is accepted, as in "mailto:x". A separator at index 0, or
        // none at all, is rejected.
        if (separatorIndex <= 0) {
        	protocolOffset = 1;
            separatorIndex = url.indexOf(":");
            if (separatorIndex <= 0) {
                throw new RuntimeException("url is not valid (" + url + ")");
            }
        }
        this.protocol = url.substring(0, separatorIndex);
        int offset = separatorIndex + protocolOffset;
        separatorIndex = StringUtils.lastIndexOf(url, ":", offset);
        int port = -1;
        if (separatorIndex < 0) {
            port = getPortByProtocol(this.protocol);
            separatorIndex = url.indexOf("/", offset);
            if (separatorIndex < 0) {
                separatorIndex = url.indexOf("?", offset);
                if (separatorIndex < 0) {
                    separatorIndex = url.length();
                }
            }
        }
        this.host = url.substring(offset, separatorIndex);
        // -1 here means a port colon followed the host. getPortByProtocol never returns -1.
        if (port == -1) {
            offset = separatorIndex + 1;
            separatorIndex = url.indexOf("/", separatorIndex);
            if (separatorIndex < 0) {
                separatorIndex = url.indexOf(";", offset);
            }
            if (separatorIndex < 0) {
                separatorIndex = url.indexOf("?", offset);
            }
            if (separatorIndex < 0) {
                separatorIndex = url.length();
            }
            // A non-numeric port throws NumberFormatException, which isUrl also treats as not a
            // URL.
            port = Integer.parseInt(url.substring(offset,separatorIndex));
        }
        // The path starts after the first '/' at or after the port and ends before the first '?'.
        // It excludes that leading '/'.
        separatorIndex = url.indexOf("/", separatorIndex);
        offset = url.indexOf("?");
        if (offset == -1) {
            offset = url.length();
        }
        if (separatorIndex != -1) {
            this.path = url.substring(separatorIndex+1, offset);
        } else {
            this.path = "";
        }
        separatorIndex = url.indexOf("?");
        if (separatorIndex != -1) {
            String query = url.substring(separatorIndex+1);
            String[] nvPairs = StringUtils.split(query, "&");
            for (int i=0; i<nvPairs.length; i++) {
                String s = nvPairs[i];
                String[] nv = StringUtils.split(s, "=");
                // Pairs that do not split into exactly two parts are dropped. A repeated name
                // keeps its last value.
                if (nv.length == 2) {
                    this.queryParams.put(nv[0], nv[1]);
                }
            }
        }
        this.port = port;
    }

    /**
     * Creates a URL instance.
     *
     * @param protocol the protocol
     * @param host the host
     */
    public URL(String protocol, String host) {
        this.protocol = protocol;
        this.host = host;
        // -1 marks "no port". These constructors leave queryParams empty, so getQueryParameter
        // returns null.
        this.port = -1;
        this.path = "";
        this.url = protocol + "://" + host;
    }

    /**
     * Creates a URL instance.
     *
     * @param protocol the protocol
     * @param host the host
     * @param port the port number
     */
    public URL(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.path = "";
        this.url = protocol + "://" + host + ":" + port;
    }

    /**
     * Creates a URL instance.
     *
     * @param protocol the protocol
     * @param host the host
     * @param port the port number
     * @param path the path
     */
    public URL(String protocol, String host, int port, String path) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.path = path;
        this.url = protocol + "://" + host + ":" + port + "/" + path;
    }

    /**
     * Parses the given URL and returns the URL object.
     *
     * @param url the URL (protocol://domain:port/path?q1=v1&q2=v2&...)
     * @return the new URL object
     * @throws RuntimeException if parsing failed
     */
    public static final URL parse(String url) {
        return new URL(url);
    }

    public String getUrl() {
        return this.url;
    }

    public String getPath() {
        return this.path;
    }

    private int getPortByProtocol(String protocol) {
        // Protocols other than http and https get port 0.
        return "http".equals(protocol) ? 80:"https".equals(protocol) ? 443: 0;
    }

    /**
     * @param id the id
     * @return true if the id is well formed (a URL)
     */
    public static boolean isUrl(String id) {
        boolean isUrl = false;
        try {
            new URL(id);
            isUrl = true;
        } catch (Exception e) {}
        return isUrl;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Retrieves the query parameter with the given key.
     *
     * @param key the key
     * @return the query parameter, if any, else null
     */
    public String getQueryParameter(String key) {
        return (String)this.queryParams.get(key);
    }

    public String toString() {
        return this.url;
    }

}
