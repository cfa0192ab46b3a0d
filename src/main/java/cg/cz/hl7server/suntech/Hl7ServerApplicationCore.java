/*
 * Handles one received HL7 message and builds its reply. It logs and prints the message type and
 * pipe encoding, then sends ORU_R01 results to IG2Ais.storeResult and QBP_Q21 queries to
 * queryPatient. A stored result gets a plain ACK, and a successful query gets an RSP^K22 from
 * PatientLookupResponseBuilder. Any other outcome, including other message types, gets an AE
 * acknowledgement. The reply is echoed to the log and the status writer before it is returned.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.AcknowledgmentCode;
import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v26.message.ORU_R01;
import ca.uhn.hl7v2.parser.PipeParser;
import ca.uhn.hl7v2.protocol.ReceivingApplicationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Hl7ServerApplicationCore {
    private final Logger logger = LoggerFactory.getLogger(Hl7ServerApplicationCore.class);
    private final IG2Ais g2ais;
    private final PrintWriter statusWriter;

    public Hl7ServerApplicationCore(IG2Ais g2ais, PrintWriter statusWriter) {
        this.g2ais = g2ais;
        this.statusWriter = statusWriter;
    }

    public Message processMessage(Message theIn, Map<String, Object> theMetadata) throws ReceivingApplicationException, HL7Exception {
        logger.info(String.format("Received message type: %s", theIn.getClass().toString()));
        statusWriter.println(String.format("Received message type: %s", theIn.getClass().toString()));

        String encodedMessage = new PipeParser().encode(theIn);
        logger.info("Received message:\n" + encodedMessage + "\n\n");
        statusWriter.println("Received message:\n" + encodedMessage + "\n\n");

        Message resultMessage = null;
        try {
            if (theIn instanceof ORU_R01) {
                if (this.g2ais.storeResult((ORU_R01) theIn)) {
                    resultMessage = theIn.generateACK();
                }
            }
            else if (theIn instanceof QBP_Q21) {
                G2PatientLookupResponse g2Response = this.g2ais.queryPatient((QBP_Q21) theIn);
                // The query is parsed again because the builder needs the message id, query tag
                // and facility name from the original message, which G2PatientLookupResponse does
                // not carry.
                PatientLookupRequest rq = PatientLookupRequest.parse(theIn);
                if (rq != null && g2Response != null) {
                    PatientLookupResponseBuilder builder = new PatientLookupResponseBuilder();
                    resultMessage = builder.build(rq, g2Response);
                }
            }
            if (resultMessage == null) {
                // not stored, not looked up or not understood: answer with an application error
                resultMessage = theIn.generateACK(AcknowledgmentCode.AE, new HL7Exception("The message was not processed"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HL7Exception(e);
        }

        // resultMessage cannot be null here, because the fallback above fills it whenever no reply
        // was built.
        statusWriter.println(String.format("Response message type: %s", resultMessage.getClass().toString()));
        String responseEncoded = new PipeParser().encode(resultMessage);
        logger.info("Response message:\n" + responseEncoded + "\n\n");
        statusWriter.println("Response message:\n" + responseEncoded + "\n\n");
        return resultMessage;
    }
}
