/*
 * Extracts the fields a patient lookup reply needs from a QBP_Q21 query: the MSH message control
 * id, the QPD query tag, the sender's facility name and the patient number given as a user
 * parameter. parse is the way these objects are built from messages. G2AisAdaptor uses the patient
 * number for the G2 search, and Hl7ServerApplicationCore passes the whole request to
 * PatientLookupResponseBuilder.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.GenericComposite;
import ca.uhn.hl7v2.model.GenericPrimitive;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Varies;
import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v25.segment.MSH;
import ca.uhn.hl7v2.model.v25.segment.QPD;

import cg.cz.support.Hl7Tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Hl7 patient lookup request wrapper.
 */
public class PatientLookupRequest {
    private final static Logger logger = LoggerFactory.getLogger(PatientLookupRequest.class);
    String messageId;
    String patientno;
    String qpdId;
    String facilityName;

    public PatientLookupRequest(String messageId, String qpdId, String patientno, String facilityName) {
        this.messageId = messageId;
        this.patientno = patientno;
        this.qpdId = qpdId;
        this.facilityName = facilityName;
    }

    public static PatientLookupRequest parse(Message hl7Message) throws HL7Exception {
        PatientLookupRequest result = null;
        if (hl7Message instanceof QBP_Q21) {
            QBP_Q21 qbpMessage = (QBP_Q21) hl7Message;
            MSH msh = qbpMessage.getMSH();
            String facilityName = Hl7Tools.extractFacilityName(msh);
            QPD qpd = qbpMessage.getQPD();
            GenericComposite userParameters = (GenericComposite) qpd.getUserParametersInsuccessivefields().getData();
            Varies firstComponent = (Varies) userParameters.getComponent(0);
            GenericPrimitive firstValue = (GenericPrimitive) firstComponent.getData();
            logger.info(firstValue.getValue());
            Varies secondComponent = (Varies) userParameters.getComponent(1);
            GenericPrimitive secondValue = (GenericPrimitive) secondComponent.getData();
            // getValueOrEmpty gives "" rather than null when MSH-10 or QPD-2 is missing, so the
            // reply's MSA and QAK fields always receive a string.
            String messageId = msh.getMessageControlID().getValueOrEmpty();
            String qpdId = qpd.getQueryTag().getValueOrEmpty();
            String patientno = secondValue.getValue();
            result = new PatientLookupRequest(messageId, qpdId, patientno, facilityName);
        }
        return result;
    }

    public String getFacilityName() {
        return this.facilityName;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getPatientno() {
        return this.patientno;
    }

    public String getQpdId() {
        return this.qpdId;
    }
}
