/*
 * Adapts a servlet HttpServletRequest to IRequestWrapper by passing each call straight to the
 * wrapped request. Server code therefore sees only the wrapper contract and never the servlet
 * type.
 */
package cg.cz.container;

import cg.cz.IRequestWrapper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class RequestWrapper implements IRequestWrapper {

    HttpServletRequest request;

    public RequestWrapper(HttpServletRequest request) throws FileNotFoundException {

        this.request = request;
    }

    @Override
    public BufferedReader getReader() throws IOException {

        // Under the servlet API, a request body can be read through this reader or through the
        // input stream, but not both.
        BufferedReader result = request.getReader();

        return result;
    }

    public String getParameter(String parameter) {
        return request.getParameter(parameter);
    }

    @Override
    public String getHeader(String parameter) {
        return request.getHeader(parameter);
    }

    @Override
    public String getServletPath() {
        return request.getServletPath();
    }

    @Override
    public String getRequestURI() {
        return request.getRequestURI();
    }

    @Override
    public String getPathInfo() {
        return request.getPathInfo();
    }

    @Override
    public String getContextPath() {
        return request.getContextPath();

    }

    /**
     * Does nothing, because the lifetime of the request belongs to the servlet container.
     */
    public void close() {

    }
}
