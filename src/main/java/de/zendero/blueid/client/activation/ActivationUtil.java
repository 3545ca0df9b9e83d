package de.zendero.blueid.client.activation;

import android.net.Uri;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.string.StringUtils;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivationUtil
{

    private static final Logger log = LoggerFactory.getLogger(ActivationUtil.class);


    public static Uri extractDownloadUri(String messageBody) {
        if ((messageBody.contains("http://"))) {
            try {
                Uri uri = Uri.parse(messageBody.substring(messageBody.indexOf("http://")));
                if ((uri.getQueryParameter("id") != null)) {
                    return (uri);
                }
            } catch (final Exception e) {
                log.error((("failed to extract download uri from message: "+ messageBody)), e);
            }
        }
        return (null);
    }

    public static String getActivationLink(Uri uri) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            log.info(("download uri = "+ uri));
            // Starts with "&" because the URI is known to carry a query already, since
            // extractDownloadUri demands an "id" parameter.
            String url = uri.toString().concat("&action=activationlink&devicetype=6");
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            if ((response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)) {
                String activationLink = new String(StreamUtils.readAll(response.getEntity().getContent()));
                // A body that, once trimmed, does not start with "<" is taken to be the link
                // itself.
                if (!activationLink.trim().startsWith("<")) {
                    log.info(("retrieved activation link: "+ activationLink));
                    return (activationLink);
                }
                String refresh = ActivationUtil.findMatch("<meta http-equiv='refresh' content='.*'>", activationLink);
                if ((StringUtils.isEmpty(refresh))) {
                    ActivationUtil.log.warn("did not find refresh meta tag");
                } else {
                    String downloadLink = ActivationUtil.findMatch("URL=.*'", refresh);
                    HttpGet dlget = new HttpGet(ActivationUtil.between(downloadLink, "URL=", "'"));
                    HttpResponse dlresponse = client.execute(dlget);
                    if ((dlresponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)) {
                        // This second body is returned without the "<" check.
                        return (new String(StreamUtils.readAll(dlresponse.getEntity().getContent())));
                    }
                }
            }
        } catch (final Exception e) {
            log.error((("failed to get activation link from download uri: "+ uri)), e);
        } finally {
            // Runs on every path, early returns included, so the client's connections are always
            // released.
            client.getConnectionManager().shutdown();
        }
        return (null);
    }


    /**
     * Returns the first case-insensitive match of expr in str, or null when there is none.
     */
    public static String findMatch(String expr, String str) {
        Pattern p = Pattern.compile(expr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        String result = null;
        if (m.find()) {
            result = m.group();
        }
        return result;
    }


    public static String between(String str, String startTag, String endTag) {
        // Only drops as many characters as the tags are long, without checking that they are
        // really there; "URL=a'" becomes "a", and a string shorter than both tags throws
        // StringIndexOutOfBoundsException.
        return str.substring(startTag.length(), (str.length()- endTag.length()));
    }

}
