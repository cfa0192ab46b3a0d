/*
 * Sends GET and JSON POST requests through HttpURLConnection and returns the response body decoded
 * as UTF-8. Each call opens its own connection, and both methods share readBody. readBody reads
 * the body, always disconnects, and turns an empty body into null.
 */
package cg.cz;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * Plain HTTP calls to the CGM server; an HTTP error status is an IOException.
 */
public class RealHttpTransaction implements IHttpServer {

    @Override
    public String executeGet(String url) throws IOException {
        // No request method is set, so HttpURLConnection uses its default, GET; the connection is
        // made only when readBody asks for the input stream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String result = readBody(connection);
        return result;
    }

    @Override
    public String executePost(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Request properties must be set before the output stream is opened, because opening it
        // connects and later calls throw IllegalStateException.
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String result = readBody(connection);
        return result;
    }

    /**
     * Returns the answer's body, or null when the answer has no body.
     */
    private static String readBody(HttpURLConnection connection) throws IOException {
        String result;
        // getInputStream throws IOException for a status of 400 or above, so error answers never
        // reach the return; disconnect still runs in finally.
        try (InputStream inputStream = connection.getInputStream()) {
            result = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        return result.isEmpty() ? null : result;
    }
}
