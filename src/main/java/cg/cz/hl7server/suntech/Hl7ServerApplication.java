/*
 * HAPI receiving application that accepts every message and hands each one to
 * Hl7ServerApplicationCore, which holds the G2 access and the status writer. Keeping the logic in
 * the core leaves this class as a thin adapter to the HAPI interface.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.protocol.ReceivingApplication;
import ca.uhn.hl7v2.protocol.ReceivingApplicationException;

import java.io.PrintWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for creating appropriate responses as the definition requires.
 */
public class Hl7ServerApplication implements ReceivingApplication<Message> {
    private final Logger logger = LoggerFactory.getLogger(Hl7ServerApplication.class);
    Hl7ServerApplicationCore applicationCore;
    public Hl7ServerApplication(IG2Ais g2ais, PrintWriter statusWriter) {
        applicationCore = new Hl7ServerApplicationCore(g2ais, statusWriter);
    }

    /**
     * Returning true for every message routes all types here; the core answers unsupported types
     * with an AE acknowledgement instead of refusing them.
     */
    public boolean canProcess(Message theIn) {
        return true;
    }

    public Message processMessage(Message theIn, Map<String, Object> theMetadata) throws ReceivingApplicationException, HL7Exception {
        Message resultMessage = applicationCore.processMessage(theIn, theMetadata);
        return resultMessage;
    }
}
