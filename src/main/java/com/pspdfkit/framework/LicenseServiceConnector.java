/*
 * Opens HTTPS connections to one of four numbered hosts chosen at random and reads their response
 * bodies as text. openConnection builds the URL and hands it to the static connectionFactory,
 * which can be swapped. readResponse then consumes the connection that openConnection returned.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class LicenseServiceConnector {

    private static final Random random = new Random();
    @NonNull
    static ConnectionFactory connectionFactory = new ConnectionFactory();

    @NonNull
    public static synchronized HttpURLConnection openConnection(@NonNull String path) throws IOException {
        // nextInt(4) yields 0 to 3, so hosts 1 to 4 are picked.
        int num = random.nextInt(4) + 1;

        URL url = new URL(String.format(Locale.US, "https://license-service-%d.example%s", num, path));
        // Throws ClassCastException if the factory returns a non-HTTPS connection.
        return (HttpsURLConnection) connectionFactory.openConnection(url);
    }

    @Nullable
    public static String readResponse(@NonNull HttpURLConnection urlConnection) throws IOException {
        int responseCode = urlConnection.getResponseCode();
        // A 204 response has no body and yields null.
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            return null;
        } else {
            // Statuses above 299 are read from the error stream. Every line is kept with a
            // trailing newline, including the last.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseCode > 299 ? urlConnection.getErrorStream() : urlConnection.getInputStream(), "UTF-8"));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                response.append(line);
                response.append("\n");
            }
            reader.close();
            return response.toString();
        }
    }

    public static class ConnectionFactory {

        public URLConnection openConnection(@NonNull URL url) throws IOException {
            return url.openConnection();
        }
    }
}
