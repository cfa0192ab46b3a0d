/*
 * Adapts HttpServletResponse to IResponseWrapper, passing status, content headers and the body
 * stream to the wrapped response unchanged.
 */
package cg.cz.container;

import cg.cz.IResponseWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public class ResponseWrapper implements IResponseWrapper {

    HttpServletResponse response;

    public ResponseWrapper(HttpServletResponse response) throws FileNotFoundException {

        this.response = response;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {

        // After the response is committed, later calls to setStatus or setContentLength have no
        // effect, so callers must set them before writing the body.
        OutputStream result = response.getOutputStream();

        return result;
    }


    @Override
    public void setStatus(int statusCode) {
        response.setStatus(statusCode);

    }

    @Override
    public void setContentLength(int size) {
        response.setContentLength(size);

    }

    @Override
    public void setContentType(String contentType) {
        response.setContentType(contentType);

    }


    /**
     * Does nothing; closing the stream is left to the container.
     */
    public void close() throws IOException {

    }
}
