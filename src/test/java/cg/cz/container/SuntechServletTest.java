/*
 * Starts the webapp with and without a config file and checks the status page. It also checks that
 * the listener opens on the configured port and that the port is released when the webapp closes.
 */
package cg.cz.container;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The start, the status page and the stop, as web.xml deploys SuntechServlet.
 */
public class SuntechServletTest {

    @Test
    public void enabledListenerRunsOnConfiguredPortShowsStatusAndStopsWithTheWebapp() throws Exception {
        int hl7Port;
        // Binding port 0 and closing the socket yields a free port number for the config; another
        // process could still take it before the listener does.
        try (ServerSocket socket = new ServerSocket(0)) {
            hl7Port = socket.getLocalPort();
        }
        try (Webapp webapp = new Webapp("1", String.valueOf(hl7Port))) {
            String answer = webapp.request("GET", "/", null);
            assertTrue(answer, answer.startsWith("200 Configured port: " + hl7Port));
            assertTrue(answer, answer.contains("Starting server..."));
            assertTrue(Webapp.waitForPort(hl7Port, true));
        }
        // After close the port must refuse connections, and binding a fresh socket there shows it
        // was released; a BindException would fail the test.
        assertTrue(Webapp.waitForPort(hl7Port, false));
        new ServerSocket(hl7Port).close();
    }

    @Test
    public void withoutConfigFileListenerIsDisabled() throws Exception {
        try (Webapp webapp = new Webapp(null, null)) {
            String answer = webapp.request("GET", "/", null);
            // With no config file the listener stays off, and the page answers 405 with the
            // setting to add.
            assertTrue(answer, answer.startsWith("405 HL7 SERVER is disabled"));
            assertTrue(answer, answer.contains("<add key=\"hl7server\" value=\"1\" />"));
        }
    }
}
