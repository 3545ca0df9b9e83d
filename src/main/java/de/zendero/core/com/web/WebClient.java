/*
 * Declares a Client that can set the request method and headers, read response headers, code and
 * message, and choose whether a non-OK response counts as a failure.
 */
package de.zendero.core.com.web;

import de.zendero.core.com.Client;

import java.io.IOException;

public interface WebClient extends Client {
    String GET = "GET";
    String HEAD = "HEAD";
    String POST = "POST";
    String PUT = "PUT";
    String DELETE = "DELETE";

    /**
     * These four are the first codes of the 2xx to 5xx status classes; the three below are single
     * codes within those classes.
     */
    int HTTP_OK = 200;
    int HTTP_REDIRECTION = 300;
    int HTTP_CLIENT_ERROR = 400;
    int HTTP_SERVER_ERROR = 500;

    int HTTP_UNAUTHORIZED = 401;
    int HTTP_FORBIDDEN = 403;
    int HTTP_NOT_MODIFIED = 304;

    void setRequestMethod(String method);

    void setRequestProperty(String key, String value);

    String getHeaderField(String k) throws IOException;

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    void setFailOnNotOk(boolean fail);
}
