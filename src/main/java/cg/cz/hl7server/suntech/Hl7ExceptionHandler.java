/*
 * Handles HAPI processing errors by writing the exception's stack trace and the incoming and
 * outgoing messages to the status writer. It returns the outgoing message unchanged, so the
 * response already prepared is still sent.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.protocol.ReceivingApplicationExceptionHandler;

import java.io.PrintWriter;
import java.util.Map;

public class Hl7ExceptionHandler implements ReceivingApplicationExceptionHandler {
    private final PrintWriter statusWriter;

    public Hl7ExceptionHandler(PrintWriter statusWriter) {
        this.statusWriter = statusWriter;
    }


    /**
     * Nothing is sent to the logger here; the status writer is the only record of the failure.
     */
    public String processException(String theIncomingMessage, Map<String, Object> theIncomingMetadata, String theOutgoingMessage, Exception theE) {
        statusWriter.println("*** EXCEPTION ***");
        theE.printStackTrace(statusWriter);
        statusWriter.println("*** INCOMMING MESSAGE ***");
        statusWriter.println(theIncomingMessage);
        statusWriter.println("*** OUTGOING MESSAGE ***");
        statusWriter.println(theOutgoingMessage);
        return theOutgoingMessage;
    }
}
