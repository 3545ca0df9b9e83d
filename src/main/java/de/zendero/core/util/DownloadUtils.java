/*
 * Fetches web resources. One method reads a whole HTTP response body into bytes; the other returns
 * whatever URL.getContent yields for the address.
 */
package de.zendero.core.util;

import de.zendero.core.util.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Utility class to download data from the internet.
 *
 */
public class DownloadUtils {

    public static byte[] getBytesFromWeb(String httpUrl) throws IOException {
        HttpURLConnection connection = null;
        InputStream connectionStream = null;

        byte[] bytes = null;

        try {
            URL url = new URL(httpUrl);
            // The cast requires an http or https URL; other schemes fail with ClassCastException.
            connection = (HttpURLConnection)url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(false);

            connection.connect();
            connectionStream = connection.getInputStream();

            bytes = StreamUtils.readAll(connectionStream);
        } finally {
            StreamUtils.closeConnection(connectionStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bytes;
    }

    public static Object getInfoFromWeb(String httpUrl) throws IOException {

        URL url = new URL(httpUrl);
        return url.getContent();
    }
}
