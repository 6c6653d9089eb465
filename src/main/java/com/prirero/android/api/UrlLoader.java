package com.prirero.android.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a plain GET of a URL and hands back its body.
 */
public class UrlLoader {
    private final String url;

    public UrlLoader(String url) {
        this.url = url;
    }

    /**
     * The body of a successful GET; any other status throws an HttpException with that status.
     */
    public InputStream getInputStream() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new HttpException(status, "GET " + url + " answered " + status);
        }
        return connection.getInputStream();
    }

    /**
     * A response with an unsuccessful HTTP status (304 "not modified" included).
     */
    public static class HttpException extends IOException {
        private final int statusCode;

        public HttpException(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
