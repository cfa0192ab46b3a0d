/*
 * Runs the webapp in an embedded Jetty server on a free port. It first creates a temporary
 * CGMSERVER folder holding the war directory and, when asked, the core config file. Tests
 * construct it, send HTTP requests through request, and close it to stop Jetty. waitForPort is a
 * static helper for polling other ports.
 */
package cg.cz.container;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp deployed by its web.xml in Jetty, from a temporary CGMSERVER folder laid out as on an install.
 */
class Webapp implements AutoCloseable {
    /**
     * Port 0 lets the system pick a free port; request reads the real one from the connector after
     * start.
     */
    private final Server server = new Server(0);

    /**
     * @param hl7server the config's hl7server value, or null for no config file
     */
    Webapp(String hl7server, String hl7serverport) throws Exception {
        Path cgmserver = Files.createTempDirectory("CGMSERVER");
        // The war folder sits under bin/tomcat/webapps, and the config goes under bin/core of the
        // same root.
        Path war = Files.createDirectories(cgmserver.resolve("bin/tomcat/webapps/suntech"));
        if (hl7server != null) {
            Files.createDirectories(cgmserver.resolve("bin/core"));
            // Both values are inserted verbatim, so an empty port string gives value="".
            Files.write(cgmserver.resolve("bin/core/cgm.servercore.exe.config"), String.format(
                    "<configuration><appSettings><add key=\"hl7server\" value=\"%s\" /><add key=\"hl7serverport\" value=\"%s\" />"
                            + "</appSettings></configuration>", hl7server, hl7serverport).getBytes(StandardCharsets.UTF_8));
        }
        WebAppContext context = new WebAppContext(war.toString(), "/");
        // The descriptor path is relative, so the tests must run from the project root.
        context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        // Classes load from the test classpath first, so the webapp and the tests share the same
        // classes.
        context.setParentLoaderPriority(true);
        // A failure while deploying makes server.start throw, which fails the constructor instead
        // of leaving a server that answers with errors.
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
    }

    /**
     * Returns the answer's status code, a space and its body.
     */
    String request(String method, String path, String form) throws IOException {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // For a status of 400 or above, getInputStream throws, so the body is read from the error
        // stream; e.g. "405 HL7 SERVER is disabled...".
        try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + IOUtils.toString(body, StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }

    /**
     * Waits up to ten seconds for the port on this machine to accept connections (or to refuse them).
     */
    static boolean waitForPort(int port, boolean listening) throws InterruptedException {
        // 100 tries with 100 ms sleeps make up the ten seconds. Each attempt's socket is closed at
        // once, and false means the wanted state was never reached.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                if (listening) {
                    return true;
                }
            } catch (IOException refused) {
                if (!listening) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
