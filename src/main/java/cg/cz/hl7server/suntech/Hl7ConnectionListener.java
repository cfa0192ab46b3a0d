/*
 * Reports HAPI connection events to both the log and the status writer. A new connection first
 * purges the status buffer through IResetStatusInterface, so the status output shows only activity
 * since the latest connection. A dropped connection just logs and prints the remote address.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.app.ConnectionListener;

import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener for new connections
 */
public class Hl7ConnectionListener implements ConnectionListener {
    private final Logger logger = LoggerFactory.getLogger(Hl7ConnectionListener.class);
    private final PrintWriter statusWriter;
    private final IResetStatusInterface resetStatusInterface;

    public Hl7ConnectionListener(PrintWriter statusWriter, IResetStatusInterface resetStatusInterface) {
        this.statusWriter = statusWriter;
        this.resetStatusInterface = resetStatusInterface;
    }

    /**
     * The purge runs before printing so that the new connection's own line survives the reset.
     */
    public void connectionReceived(Connection theC) {
        resetStatusInterface.purgeBuffer();
        logger.info("New connection received: " + theC.getRemoteAddress().toString());
        statusWriter.println("New connection received: " + theC.getRemoteAddress().toString());
    }

    public void connectionDiscarded(Connection theC) {
        logger.info("Lost connection from: " + theC.getRemoteAddress().toString());
        statusWriter.println("Lost connection from: " + theC.getRemoteAddress().toString());
    }
}
