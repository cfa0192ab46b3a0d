/*
 * Contract for fetching a URL or posting a body, returning the response text.
 */
package cg.cz;

import java.io.IOException;

public interface IHttpServer {
    String executeGet(String url) throws IOException;

    String executePost(String url, String body) throws IOException;
}
